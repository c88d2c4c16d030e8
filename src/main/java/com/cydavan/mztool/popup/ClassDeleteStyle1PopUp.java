/*
 * Shows a full-screen popup that asks whether to delete a category. The constructor inflates the
 * layout, stores itself in the static instance field and sets up the window. It then finds the
 * views, builds the title from the first entry of the passed list whose isdel flag is "1", and
 * wires the two buttons. Cancel closes the popup through the static HidePopup. Confirm only sends
 * an empty message with what 10000004 to the caller's Handler and leaves the popup open.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;

import java.util.List;

/**
 * 删除分类 样式1
 */
public class ClassDeleteStyle1PopUp extends BasePopUp {

    /**
     * 按钮
     */
    private TextView popup_cancel;
    private TextView popup_submit;
    private TextView popup_title;
    /**
     * 当前页面实例
     */
    public static ClassDeleteStyle1PopUp instance;
    /**
     * Handler supplied by the caller; it receives the confirm message.
     */
    private Handler callback;
    /**
     * The caller's category list; this popup only reads it to pick the name shown in the title.
     */
    private List<IdeaClassInfo> classlist = null;

    /**
     * 初始化显示新建视图
     *
     * @param context
     */
    public ClassDeleteStyle1PopUp(Context context, Handler mHandler, List<IdeaClassInfo> classlist) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = mHandler;
        this.classlist = classlist;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style1, null);
        setContentView(popupview);
        // It is published before the views are set up, so GetInstance and HidePopup see this popup
        // as soon as construction returns.
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.bantouming_background)));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With clipping disabled, the full-screen window may extend beyond the screen bounds.
        setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // These calls come after setContentView because the overrides below look their views up in
        // popupview, and data binding and listeners both need the TextViews found first.
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        popup_cancel = (TextView) popupview.findViewById(R.id.popup_cancel);
        popup_submit = (TextView) popupview.findViewById(R.id.popup_submit);
    }

    @Override
    public void InitPopupData() {
        // If the list is null or empty, the title keeps the text defined in the layout.
        if (classlist == null || classlist.size() == 0) {
            return;
        }
        boolean isFind = false;
        String classname = "";
        // Only the first entry flagged "1" is used. For example, flags "0","1","1" put the second
        // entry's name in the title.
        for (IdeaClassInfo info : classlist) {
            if (info.getIsdel().equalsIgnoreCase("1")) {
                classname = info.getClassname();
                isFind = true;
                break;
            }
        }
        if (isFind) {
            popup_title.setText("是否删除" + classname + "?");
        }
    }

    @Override
    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the popup; the static HidePopup lets the receiving side
                // close it.
                callback.sendEmptyMessage(10000004);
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
     * 隐藏当前视图
     */
    public static void HidePopup() {
        // The isShowing guard makes a second call, or a call before showing, do nothing. Any
        // exception from dismiss is printed and swallowed.
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                // Clearing the field makes later HidePopup calls no-ops and releases the static
                // reference.
                instance = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
