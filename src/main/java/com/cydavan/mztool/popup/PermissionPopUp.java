/*
 * Shows a permission prompt over a full-screen background from the bantouming_background color
 * resource, using the popup_delete_style1 layout with its message forced visible. The submit
 * button opens this app's page in the system application settings through gotoAppDetailIntent and
 * then hides the popup; cancel only hides it. Hiding goes through the static instance field, which
 * holds the most recently constructed popup and is cleared when a showing popup is dismissed.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;

/**
 * 权限引导
 */
public class PermissionPopUp extends BasePopUp {

    private Handler callback = null;

    private TextView popup_title = null;
    private TextView popup_intro = null;
    private TextView popup_submit = null;
    private TextView popup_cancel = null;
    public static PermissionPopUp instance = null;


    public PermissionPopUp(Context ctx, Handler callback) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = callback;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style1, null);
        setContentView(popupview);
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the transparent ColorDrawable(0) of the other popups here, this fills the screen
        // with a color resource, so content behind is covered or tinted depending on that color's
        // alpha.
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.bantouming_background)));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();

    }

    @Override
    public void InitPopupUI() {

        popup_title = popupview.findViewById(R.id.popup_title);
        popup_intro = popupview.findViewById(R.id.popup_intro);
        popup_submit = popupview.findViewById(R.id.popup_submit);
        popup_cancel = popupview.findViewById(R.id.popup_cancel);
        // Forced visible whatever the layout sets, because the message text below must be seen.
        popup_intro.setVisibility(View.VISIBLE);

    }

    @Override
    public void InitPopupData() {

        popup_title.setText("提示");
        popup_intro.setText("您没有授权应用所需要得权限，部分功能无法正常运行，如需使用，可再次授权。");
        popup_submit.setText("去授权");
    }

    /**
     * Opens the system settings screen for this app. The data URI is "package:" plus the package
     * name, so package com.example.app gives package:com.example.app. startActivity throws
     * ActivityNotFoundException if nothing handles the action.
     */
    public static void gotoAppDetailIntent(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(localIntent);
    }

    @Override
    public void InitPopupListener() {

        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires ctx to be an Activity; the settings screen is started before
                // the popup is hidden.
                PermissionPopUp.gotoAppDetailIntent((Activity)ctx);
                HideCurrentPopup();
            }
        });

        popup_cancel.setOnClickListener(new View.OnClickListener() {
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


    public static void HidePopup() {
        try {
            if(instance != null) {
                // The field is cleared only inside this branch, so a never-shown popup stays
                // referenced.
                if (instance.isShowing()) {
                    instance.dismiss();
                    instance = null;
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }



}
