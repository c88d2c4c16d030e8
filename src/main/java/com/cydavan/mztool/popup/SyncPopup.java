/*
 * Displays a sync progress panel with a spinning icon, a circular arc with a percentage, a title
 * and a short explanation. The constructor inflates the layout and configures a window that
 * ignores outside touches and takes no focus. It then runs the UI, data and listener setup, which
 * starts the spin animation and sets the arc to start at 270 with a maximum of 100. Callers then
 * drive the panel through updateProgress: 0 means failure, 100 means completion and any other
 * value means still running. Only the first two reveal the close button, the one dismiss route
 * wired here.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.progress.ArcProView;

public class SyncPopup extends BasePopUp {
    // 单例
    public static SyncPopup instance = null;

    // 窗口控件
    private TextView popup_title, popup_intro;
    private ImageView popup_close;
    private LinearLayout parentview;
    private ImageView iv_tongbuzhong;
    private ArcProView arc_view;

    // 动画
    private Animation operatingAnim = null;

    /**
     * Takes no handler; all later state changes arrive through updateProgress.
     */
    public SyncPopup(Context ctx) {
        super(ctx);
        Init();
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_sync, null);
        this.setContentView(popupview);
        instance = this;

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //当弹出软键盘后，避免顶起pop布局
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置点击窗外不消失
        this.setClippingEnabled(false);
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        // Neither focusable nor outside-touchable, so tapping elsewhere does not close the panel.
        this.setFocusable(false);

        // 初始化UI
        InitUI();
        // 初始化数据
        InitData();
        // 初始化监听器
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        parentview = (LinearLayout) popupview.findViewById(R.id.parentview);
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
        iv_tongbuzhong = (ImageView) popupview.findViewById(R.id.iv_tongbuzhong);
        arc_view = (ArcProView) popupview.findViewById(R.id.arc_view);
        popup_close = (ImageView) popupview.findViewById(R.id.popup_close);

        // 加载动画
        operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.anim_loading);
        // The animation starts as soon as the views are found, before any progress is reported.
        // InitPopupUI is the only place that starts it.
        iv_tongbuzhong.startAnimation(operatingAnim);
    }

    @Override
    public void InitPopupData() {
        arc_view.setStartAngle(270);
        arc_view.setMaxProgress(100.0);
    }

    // 更新进度
    public void updateProgress(int progress, String msg) {
        arc_view.setProgress(progress);
        if (progress == 0) {
            iv_tongbuzhong.clearAnimation();
            arc_view.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            popup_title.setText("同步失败");
            if (StringUtility.isNotNull(msg)) {
                popup_intro.setText(msg);
            } else {
                popup_intro.setText("网络已断开，请在网络恢复后再次\n尝试同步");
            }
            popup_title.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            iv_tongbuzhong.setImageResource(R.mipmap.ic_tip);
            popup_close.setVisibility(View.VISIBLE);
        } else if (progress == 100) {
            // The spin is cleared before the icon is swapped for the finished image. The
            // in-progress branch never restarts it, so after a 0 or 100 call, a later middle value
            // shows a still icon.
            iv_tongbuzhong.clearAnimation();
            arc_view.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
            popup_title.setText("同步完成");
            popup_intro.setText("APP端内容已同步至云端");
            popup_title.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            iv_tongbuzhong.setImageResource(R.mipmap.ic_finished);
            popup_close.setVisibility(View.VISIBLE);
        } else {
            arc_view.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
            popup_title.setText("同步中···");
            popup_intro.setText("正在同步，请稍等");
            popup_title.setTextColor(ctx.getResources().getColor(R.color.color_888888));
            iv_tongbuzhong.setImageResource(R.mipmap.ic_tongbuzhong);
            // While syncing, the panel offers no visible way to close itself.
            popup_close.setVisibility(View.GONE);
        }

        // The label reads the value back from arc_view instead of using the progress argument, so
        // it shows whatever arc_view stored from the call above.
        arc_view.setText(arc_view.getProgress() + "%");
    }

    @Override
    public void InitPopupListener() {
        popup_close.setOnClickListener(new View.OnClickListener() {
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
     * 关闭窗口(静态)
     */
    public static void HidePopup() {
        // Dismisses only a showing instance and then forgets it; errors from dismiss are printed
        // and swallowed.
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
