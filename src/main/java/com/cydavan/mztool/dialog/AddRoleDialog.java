/*
 * Shows a full-screen form for creating or editing a RoleInfo that belongs to one book.
 * newInstance stores the book uuid and an optional existing role in the arguments, and
 * onCreateView reads them back before filling the fields and wiring the handlers. Submit validates
 * the form, checks for a duplicate name, saves the role, stamps the book's update time and
 * refreshes the floating info if it shows this role. It then dismisses and passes the role to the
 * host activity through NoticeDialogListener. Back with changed content opens an ExitDialog, whose
 * confirmation comes back through the shared handler and closes both dialogs.
 */
package com.cydavan.mztool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.FloatInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.SoftInputManager;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

//Dialog思路，使用DialogFragment
public class AddRoleDialog extends DialogFragment {
	/**
	 * Host activity, cast in onAttach; it receives the saved role after a successful submit.
	 */
	private NoticeDialogListener mListener;
	/**
	 * Kept across onCreateView calls so the layout is inflated once per fragment instance, while
	 * the child views are looked up again each time.
	 */
	private View view;

	private EditText et_title;
    private EditText et_content;
    private ImageView iv_close;
    private TextView popup_title;
    private TextView tv_words_title;
    private TextView tv_words_content;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private LinearLayout layout_xuanfu;

	/**
	 * Null means a new role is being created; it is set from the arguments when editing and
	 * created on the first submit otherwise.
	 */
	private RoleInfo info=null;
	private String bookuuid="";
	/**
	 * Empty until an existing role supplies one or submit generates one; an empty value marks the
	 * record as new for the duplicate-name check.
	 */
	private String uuid="";
	private SoftInputManager manager=null;
	/**
	 * Created in onCreateView with this fragment's handler so its exit choice reaches
	 * handleMessage.
	 */
	private ExitDialog dialog=null;

	/**
	 * The role goes into the bundle only when non-null, so onCreateView's containsKey check leaves
	 * info null for a new role.
	 */
	public static AddRoleDialog newInstance(String bookuuid,RoleInfo info){
		AddRoleDialog dialog = new AddRoleDialog();
		Bundle bundle=new Bundle();
		if (info!=null){
			bundle.putSerializable("info",info);
		}
		bundle.putString("bookuuid",bookuuid);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is applied in onCreate, before the dialog is built, so the dialog picks it up.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view==null){
			view = inflater.inflate(R.layout.popup_addoutline, container);
		}
		et_title=(EditText)view.findViewById(R.id.et_title);
        et_content=(EditText)view.findViewById(R.id.et_content);
        iv_close=(ImageView)view.findViewById(R.id.iv_close);
        popup_title=(TextView)view.findViewById(R.id.popup_title);
        tv_words_title=(TextView)view.findViewById(R.id.tv_words_title);
        tv_words_content=(TextView)view.findViewById(R.id.tv_words_content);
        tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);
        tv_sumbit=(TextView)view.findViewById(R.id.tv_sumbit);
        layout_xuanfu=(LinearLayout)view.findViewById(R.id.layout_xuanfu);

		// Arguments are expected to come from newInstance; the bundle is used without a null
		// check.
		Bundle bundle=getArguments();
		if(bundle.containsKey("info")){
			info=(RoleInfo)bundle.getSerializable("info");
		}
		if(bundle.containsKey("bookuuid")){
			bookuuid=bundle.getString("bookuuid");
		}

		manager= SoftInputManager.from(et_title);
		manager= SoftInputManager.from(et_content);

		// InitData runs before InitListener, so prefilled text does not fire the text watchers and
		// InitData sets the counters itself.
		InitData();
		InitListener();

		dialog=new ExitDialog(getActivity(),handler);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back is consumed only when the content differs from the role's
				// saved content, or from empty for a new role. Title edits alone let Back close
				// the dialog at once.
				if (keyCode==KeyEvent.KEYCODE_BACK){
					// Example: editing a role saved with content "abc" and typing "abcd" makes
					// Back open the ExitDialog, while restoring "abc" lets Back close the dialog.
					if(!et_content.getText().toString().equals(info!=null?info.getContent():"")){
						customDialog();
						return true;
					}else{
						return false;
					}
				}				
				return false;
			}
		});
		
		return view;
	}

	/**
	 * Shows the confirmation only when it exists and is not already visible, so repeated Back
	 * presses do not re-show it.
	 */
	private void customDialog(){
		if(dialog!=null&&!dialog.isShowing()){
			dialog.show();
		}
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

	/**
	 * Hints are always set; names, counters and uuid are filled only for an existing role.
	 * Example: a saved name "Li" shows "2/25".
	 */
	private void InitData(){
		popup_title.setText("人物设定");
        et_title.setHint("请设定人物设定");
        et_content.setHint("请添加人物设定（10000字以内）");
		if(info==null){
			return;
		}
		if (StringUtility.isNotNull(info.getName())){
			et_title.setText(info.getName());
		}
		if (StringUtility.isNotNull(info.getContent())){
			et_content.setText(info.getContent());
		}

		tv_words_title.setText(et_title.getText().length()+"/25");
		tv_words_content.setText(et_content.getText().length()+"/10000");
		if (StringUtility.isNotNull(info.getUuid())){
			uuid=info.getUuid();
		}
	}
	
	private void InitListener(){
		//取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard for both fields before closing, since either may hold focus.
				AppUtility.hideKeyboard(getContext(),et_title.getWindowToken());
				AppUtility.hideKeyboard(getContext(),et_content.getWindowToken());
				dismiss();
			}
		});
		//提交
		tv_sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String name=et_title.getText().toString();
				String content=et_content.getText().toString();

				// Name is validated before content; the first failure shows a toast and returns
				// without saving anything.
				if (StringUtility.isNullOrEmpty(name)){
					CustomToAst.ShowToast(getContext(),"人物设定名称不能为空！");
					return;
				}
				if (StringUtility.isNullOrEmpty(content)){
					CustomToAst.ShowToast(getContext(),"人物设定不能为空！");
					return;
				}
				// The duplicate-name check runs for new roles and for renamed roles; an edited role
				// that keeps its name skips it.
				if (StringUtility.isNullOrEmpty(uuid) || !name.equals(info.getName())){
					if (RoleInfo.CheckExist(getContext(), name, bookuuid, uuid)){
						CustomToAst.ShowToast(getContext(),"人物设定名称已存在，请勿重复添加！");
						return;
					}
				}

				if (StringUtility.isNullOrEmpty(uuid)){
					// A new uuid is generated only when none exists, so an edited role keeps its
					// identity.
					uuid=AppUtility.getUuid();
				}
				// One timestamp is shared by uptime, logtime and the book's update time.
				String uptime= DateUtility.getDateString(new Date());
				// An existing role is changed in place; the object passed through the arguments is
				// the one saved and returned.
				if(info==null){
					info=new RoleInfo();
				}

				info.setUuid(uuid);
				info.setBookuuid(bookuuid);
				info.setName(name);
				info.setContent(content);
				info.setUptime(uptime);
				info.setLogtime(uptime);

				RoleInfo.UpdateElement(getContext(),info);

				BookInfo.updatebasicwholeuptime(getContext(),bookuuid,uptime);

				manager.hide();

				// If the floating info currently shows this role (uuid compared ignoring case), it
				// is replaced with the saved values and an edit broadcast is sent so the float can
				// refresh.
				if (LocalData.getInstance(getContext()).getFloatInfo()!=null&&
						LocalData.getInstance(getContext()).getFloatInfo().getUuid().equalsIgnoreCase(info.getUuid())){
					FloatInfo floatInfo=new FloatInfo();
					floatInfo.setType("3");
					floatInfo.setUuid(info.getUuid());
					floatInfo.setBookuuid(info.getBookuuid());
					floatInfo.setTitle(info.getName());
					floatInfo.setContent(info.getContent());
					LocalData.getInstance(getContext()).setFloatInfo(floatInfo);
					Intent intent=new Intent("android.intent.action.editfloat.receive");
					getContext().sendBroadcast(intent);
				}

				// The dialog closes before the callback; the listener gets the role as its third
				// argument and null for the others.
				dismiss();
				if (mListener!=null){
					mListener.onSubmit(null,null,info,null);
				}

			}
		});
		//清空按钮
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the title is cleared; afterTextChanged then hides this button and resets
				// the counter to "0/25".
				et_title.setText("");				
			}
		});	
		//有内容时显示清空按钮
		et_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the EditText still handles the touch for focus and cursor
				// placement.
				if (StringUtility.isNotNull(et_title.getText().toString())) {
					iv_close.setVisibility(View.VISIBLE);
				} else {
					iv_close.setVisibility(View.GONE);
				}
				return false;
			}
		});	
		et_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 25, for example "12/25"; the watcher only
				// reports the length and does not cut the text.
				tv_words_title.setText(s.toString().length()+"/"+25);
				if (StringUtility.isNotNull(s.toString())) {
					iv_close.setVisibility(View.VISIBLE);
				} else {
					iv_close.setVisibility(View.GONE);
				}
			}
		});	
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_words_content.setText(s.toString().length()+"/"+10000);
			}
		});	
		// Pins the role's stored values to the float, not unsaved edits in the fields. It does
		// nothing for a new role and sends an update broadcast rather than an edit one.
		layout_xuanfu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(info==null){
					return;
				}
				FloatInfo floatInfo=new FloatInfo();
				floatInfo.setType("3");
				floatInfo.setUuid(info.getUuid());
				floatInfo.setBookuuid(info.getBookuuid());
				floatInfo.setTitle(info.getName());
				floatInfo.setContent(info.getContent());

				LocalData.getInstance(getContext()).setFloatInfo(floatInfo);
				Intent intent=new Intent("android.intent.action.updatefloat.receive");
				getContext().sendBroadcast(intent);
				
				dismiss();
			}
		});
	}

	/**
	 * Receives the exit choice from ExitDialog.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// sent by ExitDialog when the user confirms leaving
				case 10000083:{
					// The ExitDialog is closed first so it does not outlive the fragment that is
					// dismissed next.
					if (dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					dismiss();
					break;
				}				
			}
		}		
	};		
}
