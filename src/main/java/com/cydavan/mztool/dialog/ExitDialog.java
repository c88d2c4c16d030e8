/*
 * Full-screen confirmation dialog with two choices. ll_exit posts message code 10000083 to the
 * handler supplied by the caller and leaves closing to that handler. ll_sumbit only closes this
 * dialog, so the caller stays open. onCreate sets the content view before the window setup and
 * view lookups that depend on it.
 */
package com.cydavan.mztool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cydavan.mztool.R;

/**
 * 
 * 类说明:退出Dialog
 */
public class ExitDialog extends Dialog {
	private Activity mActivity;
	private LinearLayout ll_exit;
	private LinearLayout ll_sumbit;
	private Handler handler=null;

	/**
	 * The handler must be non-null, because the exit click calls it without a check.
	 */
	public ExitDialog(Activity activity,Handler handler) {
		super(activity, R.style.CustomDialog);
		this.mActivity = activity;
		this.handler=handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_exit);
		ButterKnife.bind(this);
		setUpWindow();
		initView();
		initData();
		initWidget();
		initClick();
	}

	private void setUpWindow() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Matches the parent in both dimensions and centres the content, so the dialog covers the
		// screen.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	private void initView() {
		this.ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
		this.ll_sumbit = (LinearLayout) findViewById(R.id.ll_sumbit);
	}
	
	private void initClick(){
		ll_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does not dismiss itself; the handler's owner closes this dialog along with its
				// own.
				handler.sendEmptyMessage(10000083);
			}
		});
		ll_sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initData() {

	}

	private void initWidget() {

	}

}
