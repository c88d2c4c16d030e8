/*
 * Shows a full-screen notice that a category could not be deleted. The category's name is
 * highlighted in blue inside the title. A fixed explanation says the category still holds entries
 * that must be moved elsewhere first. The name comes from the first list entry whose isdel flag is
 * "1". The only button closes the popup through the static HidePopup without messaging the
 * Handler, and the static instance field tracks only the latest popup, as in the other popups.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
 * 删除分类 样式2
 */
public class ClassDeleteStyle2PopUp extends BasePopUp {

    /**
     * 按钮
     */
    private TextView popup_intro;
    private TextView popup_submit;
    private TextView popup_title;
    /**
     * 当前页面实例
     */
    public static ClassDeleteStyle2PopUp instance;
    private Handler callback;
    private List<IdeaClassInfo> classlist = null;
    private int ideacnt = 0;

    /**
     * 初始化显示新建视图
     *
     * @param context
     */
    public ClassDeleteStyle2PopUp(Context context, Handler mHandler, List<IdeaClassInfo> classlist, int ideacnt) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = mHandler;
        this.classlist = classlist;
        this.ideacnt = ideacnt;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style2, null);
        setContentView(popupview);
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.bantouming_background)));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
        popup_submit = (TextView) popupview.findViewById(R.id.popup_submit);
    }

    @Override
    public void InitPopupData() {
        if (classlist == null || classlist.size() == 0) {
            return;
        }
        String classname = "";
        // The title is set inside the loop. If no entry is flagged "1", the title keeps its layout
        // text and classname stays empty.
        for (IdeaClassInfo info : classlist) {
            if (info.getIsdel().equalsIgnoreCase("1")) {
                classname = info.getClassname();
                popup_title.setText("删除 " + classname + " 失败");
                break;
            }
        }
        // The offset 3 is the length of the prefix "删除 " (two characters plus a space), and end
        // adds the name's length. For the name "工作", the title "删除 工作 失败" gets a span from 3 to 5,
        // covering exactly the name.
        int start = 3;
        int end = 3 + classname.length();
        // The builder copies the current title text so the colour span can be applied to it and
        // set back.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(popup_title.getText());
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span from taking the
        // colour.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee)), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        popup_title.setText(spannableStringBuilder);

        // The explanation is the same for every category.
        popup_intro.setText("该分类下还有灵感，无法删除，请将灵感移动到其它分类后再删除");
    }

    @Override
    public void InitPopupListener() {

        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single button only closes the popup; nothing is sent to the Handler.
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
     * 隐藏当前视图
     */
    public static void HidePopup() {
        // The isShowing guard makes repeated calls harmless. Exceptions from dismiss are printed
        // and not rethrown.
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
