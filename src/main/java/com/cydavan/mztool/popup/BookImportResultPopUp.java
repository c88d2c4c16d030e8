/*
 * Shows the result of a book import as a full-screen, focusable dialog with a title and intro text
 * from the caller. The title sets the look: the success title fills the progress bar to 100% and
 * puts a finished icon before the title, while any other title gets a tip icon and leaves the bar
 * unchanged. The OK button closes the popup through the static instance, in the same way HidePopup
 * is used by the other popups.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.widget.progress.TextSeekBar;

public class BookImportResultPopUp extends BasePopUp {

    /**
     * Holds the latest popup for the static HidePopup. It is reset to null once dismiss succeeds.
     */
    public static BookImportResultPopUp instance = null;
    private TextView tv_ok,tv_intro,tv_title;
    private TextSeekBar seekbar;
    private EditText et_content;

    /**
     * title must be non-null, because InitPopupData calls equalsIgnoreCase on it.
     */
    private String title,intro;
    private Handler callback = null;

    public BookImportResultPopUp(Context ctx,Handler callback,String title, String intro) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.title = title;
        this.intro = intro;
        inflater = (LayoutInflater) LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_bookimportresult, null);
        this.setContentView(popupview);

        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        tv_title = (TextView) popupview.findViewById(R.id.tv_title);
        tv_intro = (TextView) popupview.findViewById(R.id.tv_intro);
        tv_ok = (TextView) popupview.findViewById(R.id.tv_ok);
        seekbar = (TextSeekBar) popupview.findViewById(R.id.seekbar);
    }

    @Override
    public void InitPopupData() {
        tv_title.setText(title);
        tv_intro.setText(intro);
        // A text match on the exact success literal. Ignoring case changes nothing for these
        // characters, so a title with any extra text or spaces takes the tip branch.
        if (title.equalsIgnoreCase("导入成功")){
            seekbar.setProgress(100);
            seekbar.setText("100%");
            // Intrinsic bounds use the icon's own size. The padding of 10 is in pixels, not dp.
            Drawable drawable= ctx.getResources().getDrawable((R.mipmap.ic_finished));
            tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            tv_title.setCompoundDrawablePadding(10);
        }else {
            Drawable drawable= ctx.getResources().getDrawable((R.mipmap.tip));
            tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            tv_title.setCompoundDrawablePadding(10);
        }
    }

    @Override
    public void InitPopupListener() {
        // OK only closes the popup; nothing is sent to the Handler here.
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Does nothing when no popup is showing. Errors from dismiss are printed and ignored, and
     * instance is then left unchanged.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
