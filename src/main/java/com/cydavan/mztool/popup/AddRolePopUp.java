/*
 * Shows a full-screen popup for entering or editing a book's role setting, made up of a name field
 * and a content field. When a RoleInfo is passed in, its name, content and id fill the fields.
 * Submit checks that both fields are filled and that the name is not a duplicate, then saves the
 * role, updates the book's time and sends the role to the caller's Handler. The static instance
 * tracks the popup most recently built, and HidePopup dismisses it and clears it.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

/**
 * 添加人物设定弹窗
 */
public class AddRolePopUp extends BasePopUp {
    /**
     * Receives the saved RoleInfo as Message.obj, with what set to 10000014, after a submit
     * succeeds.
     */
    private Handler callback;
    /**
     * Static reference set by every constructor call, so building a second popup replaces the
     * reference to the first; HidePopup acts only on this reference.
     */
    public static AddRolePopUp instance;

    private String bookuuid = "";
    /**
     * Role being edited; null means a new role, and the first submit then creates one and keeps it
     * here.
     */
    private RoleInfo info = null;
    /**
     * Id of the role record; it stays empty for a new role until submit generates one, and an
     * empty value is what marks the role as new.
     */
    private String uuid = "";

    // region 控件定义
    private ImageView iv_close;
    private TextView popup_title;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_words_title;
    private TextView tv_words_content;
    private TextView tv_cancel;
    private TextView tv_sumbit;

    // endregion

    public AddRolePopUp(Context ctx, Handler callback, String bookuuid, RoleInfo info) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.bookuuid = bookuuid;
        this.info = info;
        inflater = LayoutInflater.from(ctx);
        // The outline layout is reused; InitPopupData sets the title and hints that make it a role
        // popup.
        this.popupview = inflater.inflate(R.layout.popup_addoutline, null);
        setContentView(this.popupview);
        this.instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background is set along with outside-touchable and focusable, so outside
        // touches can dismiss the popup while it shows nothing behind the layout.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // Resize mode lets the layout shrink above the soft keyboard instead of being covered by
        // it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();

        // Tints the status bar while the popup is open; the dismiss listener below puts the other
        // colour back.
        AppUtility.setStatusBarColor((Activity) ctx, R.color.bantouming_background);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtility.setStatusBarColor((Activity) ctx, R.color.touming_background);
            }
        });
    }
    // region PopUp重写方法

    @Override
    public void InitPopupUI() {
        iv_close = popupview.findViewById(R.id.iv_close);
        popup_title = popupview.findViewById(R.id.popup_title);
        et_title = popupview.findViewById(R.id.et_title);
        et_content = popupview.findViewById(R.id.et_content);
        tv_words_title = popupview.findViewById(R.id.tv_words_title);
        tv_words_content = popupview.findViewById(R.id.tv_words_content);
        tv_cancel = popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = popupview.findViewById(R.id.tv_sumbit);
    }

    @Override
    public void InitPopupData() {
        popup_title.setText("人物设定");
        et_title.setHint("请设定人物设定");
        et_content.setHint("请添加人物设定（1000字以内）");
        // With no role given, the fields stay empty and uuid stays empty, so submit treats the
        // entry as new.
        if (info == null) {
            return;
        }
        if (StringUtility.isNotNull(info.getName())) {
            et_title.setText(info.getName());
        }
        if (StringUtility.isNotNull(info.getContent())) {
            et_content.setText(info.getContent());
        }
        // Counters show the prefilled lengths, e.g. a stored name "Alice" gives "5/25".
        tv_words_title.setText(et_title.getText().length() + "/25");
        tv_words_content.setText(et_content.getText().length() + "/1000");
        // Adopting the stored id makes submit update this record rather than create another.
        if (StringUtility.isNotNull(info.getUuid())) {
            uuid = info.getUuid();
        }
    }

    @Override
    public void InitPopupListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.hideKeyboard(ctx, et_title.getWindowToken());
                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());
                HideCurrentPopup();
            }
        });
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_title.getText().toString();
                String content = et_content.getText().toString();
                // Name is checked before content, so only one toast shows even when both are
                // empty; whitespace-only text is decided by StringUtility.
                if (StringUtility.isNullOrEmpty(title)) {
                    CustomToAst.ShowToast(ctx, "人物设定名称不能为空！");
                    return;
                }
                if (StringUtility.isNullOrEmpty(content)) {
                    CustomToAst.ShowToast(ctx, "人物设定不能为空！");
                    return;
                }
                // The duplicate-name check runs for a new role (uuid empty) or a renamed one.
                // Editing an existing role without renaming skips it.
                if ((StringUtility.isNullOrEmpty(uuid) || !title.equals(info.getName())) &&
                        RoleInfo.CheckExist(ctx, title, bookuuid, uuid)) {
                    CustomToAst.ShowToast(ctx, "人物设定名称已存在，请勿重复添加！");
                    return;
                }

                // The generated id stays in the field, so another submit from this popup updates
                // the same record and skips the duplicate check unless the name changes.
                if (StringUtility.isNullOrEmpty(uuid)) {
                    uuid = AppUtility.getUuid();
                }
                // One timestamp is shared by the role's uptime and logtime and by the book's
                // update time, so all three match.
                String time = DateUtility.getDateString(new Date());
                if (info == null) {
                    info = new RoleInfo();
                }
                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setName(title);
                info.setContent(content);
                // Logtime is overwritten on every save, not only on creation.
                info.setUptime(time);
                info.setLogtime(time);


                // The role is written first and the book's time is updated after it.
                RoleInfo.UpdateElement(ctx, info);
                BookInfo.updatebasicwholeuptime(ctx, bookuuid, time);

                // 隐藏键盘
                AppUtility.hideKeyboard(ctx, et_title.getWindowToken());
                AppUtility.hideKeyboard(ctx, et_content.getWindowToken());
                // 回调修改
                Message msg = new Message();
                // The same RoleInfo object is passed to the caller, which also keeps being edited
                // if the popup is submitted again.
                msg.obj = info;
                msg.what = 10000014;
                callback.sendMessage(msg);

                HideCurrentPopup();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the title triggers the title watcher, which resets the counter to
                // "0/25" and hides this icon.
                et_title.setText("");
            }
        });

        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the clear icon on touch only when the title has text.
                if (StringUtility.isNotNull(et_title.getText().toString())) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counters only display the length and do not cap it; typing 30 characters shows
                // "30/25".
                tv_words_title.setText(s.toString().length() + "/25");
                if (StringUtility.isNotNull(s.toString())) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same display-only counter for the content, e.g. 1200 characters shows
                // "1200/1000".
                tv_words_content.setText(s.toString().length() + "/1000");
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        // May be null once the popup has been dismissed through HidePopup.
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        // Dismisses whatever the static instance points to, which is the most recently built popup
        // and not always this one.
        HidePopup();
    }

    public static void HidePopup() {
        try {
            if (instance != null) {
                // The reference is cleared only when the popup is showing; a popup that was built
                // but never shown keeps it.
                if (instance.isShowing()) {
                    instance.dismiss();
                    instance = null;
                }
            }
        } catch (Exception e) {
            // Failures while dismissing are printed and not rethrown, so callers are never
            // interrupted.
            e.printStackTrace();
        }
    }

    // endregion
}
