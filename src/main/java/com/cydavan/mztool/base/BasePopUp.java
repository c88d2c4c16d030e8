/*
 * Base PopupWindow whose subclasses manage a single current popup through GetInstance,
 * HideCurrentPopup and ClearInstance. The public ShowPopupFrom methods check that an instance
 * exists and is not showing, then call private helpers on that instance, which hide any current
 * popup and show it at the centre, top or bottom-right of a window. A dismiss listener set in
 * InitListener clears the instance, so the next GetInstance call sees null. The notshowtohide flag
 * makes every show path return without showing anything.
 */
package com.cydavan.mztool.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.cydavan.mztool.R;
import com.cydavan.mztool.utility.DisplayUtility;

public abstract class BasePopUp extends PopupWindow {

    protected Context ctx;
    protected LayoutInflater inflater;
    protected View popupview;
    protected CustumApplication application = null;
    /**
     * When true, every show method returns immediately, so the popup never appears while the flag
     * is set.
     */
    protected Boolean notshowtohide = false;

    public BasePopUp(Context context) {
        super(context);
        application = (CustumApplication) context.getApplicationContext();
    }

    //初始化Popupwindow的初始化
    public void Init() {
        // Hides a popup already held by the subclass before a new one is set up; exceptions are
        // printed, not rethrown.
        try {
            if (GetInstance() != null) {
                HideCurrentPopup();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化UI
    public void InitUI() {
        InitPopupUI();
    }

    //初始化数据
    public void InitData() {
        InitPopupData();
    }

    //初始化事件
    public void InitListener() {
        //初始化Popupwindow的事件
        InitPopupListener();
        //设置关闭事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing on dismiss lets the subclass build a fresh instance for the next show.
                if (GetInstance() != null) {
                    ClearInstance();
                }
            }
        });
    }

    /**
     * 显示popupwindow
     */
    private void ShowPopup(View parent) {
        // The flag is checked again in each private helper as well as in the public entry points.
        if (notshowtohide)
            return;
        ShowPopup(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示popupwindow
     */
    private void ShowPopupFormButtom(View parent) {
        if (notshowtohide)
            return;
        ShowPopup(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    /**
     * 显示popupwindow
     */
    private void ShowPopup(View parent, Integer gravity, Integer x, Integer y) {
        // The previous popup is hidden first so that only one is on screen at a time.
        if (notshowtohide)
            return;
        //隐藏上一个Popupwindow
        HideCurrentPopup();
        //显示抽屉
        this.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 从中间显示
     */
    public void ShowPopupFromCenter(Context context) {
        try {
            if (notshowtohide)
                return;
            // Showing is skipped when there is no instance or it is already visible, so repeated
            // calls do not stack popups; the context must be an Activity, or the cast throws and
            // the exception is printed.
            if (GetInstance() != null && !GetInstance().isShowing()) {
                GetInstance().ShowPopup(((Activity) context).getWindow().getDecorView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从顶部显示
     */
    public void ShowPopupFromTop(Context context) {
        try {
            if (notshowtohide)
                return;
            if (GetInstance() != null && !GetInstance().isShowing()) {
                GetInstance().ShowPopupFormTop(((Activity) context).getWindow().getDecorView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示popupwindow
     */
    private void ShowPopupFormTop(View parent) {
        if (notshowtohide)
            return;
        ctx.getResources().getDimension(R.dimen.divisionline_height);
        // The y offset below the top edge is the status bar height plus 50dp plus 0.5dp, each
        // converted to pixels by DisplayUtility.
        ShowPopup(parent, Gravity.TOP, 0, DisplayUtility.getStatusBarHeight(ctx) + DisplayUtility.dip2px(ctx, 50)
                + DisplayUtility.dip2px(ctx, 0.5f));
    }

    /**
     * 从底部显示
     */
    public void ShowPopupFromButton(Context context) {
        try {
            if (notshowtohide)
                return;
            if (GetInstance() != null && !GetInstance().isShowing()) {
                // Bottom display uses Gravity.BOTTOM | Gravity.RIGHT with zero offsets, placing
                // the popup at the bottom-right of the window.
                GetInstance().ShowPopupFormButtom(((Activity) context).getWindow().getDecorView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据视图显示
     */
    public void ShowPopupFromView(View view) {
        try {
            if (notshowtohide)
                return;
            if (GetInstance() != null && !GetInstance().isShowing()) {
                // showAtLocation takes only the window token from the view passed, so the popup
                // still goes to the bottom-right of that view's window, not next to the view.
                GetInstance().ShowPopupFormButtom(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取当前popupWindow
     */
    public abstract BasePopUp GetInstance();

    /**
     * 隐藏当前popupWindow
     */
    public abstract void HideCurrentPopup();

    /**
     * 清理当前Instance
     */
    public abstract void ClearInstance();

    /**
     * 初始化Popupwindow的UI
     */
    public abstract void InitPopupUI();

    /**
     * 初始化Popupwindow的数据
     */
    public abstract void InitPopupData();

    /**
     * 初始化Popupwindow的事件
     */
    public abstract void InitPopupListener();
}
