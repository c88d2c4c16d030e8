/*
 * Shows a small menu for a whole book, placed just below a caller-given offset, with two actions:
 * rename all chapters, and open the chapter recycle screen. The constructor stores the Handler,
 * the CommandHelper, the book and the offset, inflates the layout, then runs InitUI, InitData and
 * InitListener in that order. Renaming opens a RenameAllChaptersPopUp for the book and hides this
 * menu. The recycle action hands the book to the helper and leaves the menu showing. Tapping the
 * surrounding parent view closes the menu.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.DisplayUtility;

public class ChapterRecyclePopUp extends BasePopUp {

    /**
     * Holds the newest menu built. HidePopup nulls it only after dismissing one that is showing.
     */
    public static ChapterRecyclePopUp instance = null;
    private RelativeLayout parentview = null;
    private LinearLayout ll_parentview = null;
    private TextView tv_renamechapters = null;
    private TextView tv_chapterrecycle = null;
    /**
     * Supplied by the caller and used only to navigate to the chapter recycle screen for the book.
     */
    private CommandHelper helper = null;
    private int topMargin = 0;
    private BookInfo bookinfo = null;
    private Handler callback = null;

    public ChapterRecyclePopUp(Context ctx, Handler callback, CommandHelper helper, BookInfo bookinfo, int topMargin) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.helper = helper;
        this.bookinfo = bookinfo;
        this.topMargin = topMargin;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = this.inflater.inflate(R.layout.popup_chapterrecycle, null);
        this.setContentView(this.popupview);
        instance = this;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00));
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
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
        parentview = (RelativeLayout) popupview.findViewById(R.id.parentview);
        ll_parentview = (LinearLayout) popupview.findViewById(R.id.ll_parentview);
        tv_renamechapters = (TextView) popupview.findViewById(R.id.tv_renamechapters);
        tv_chapterrecycle = (TextView) popupview.findViewById(R.id.tv_chapterrecycle);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_parentview.getLayoutParams();
        // Adds 1/1280 of the real screen height to the caller's offset. Integer division makes
        // this 1 px on a 1920 px tall screen and 0 on any screen shorter than 1280 px.
        params.topMargin = topMargin + DisplayUtility.getScreenRealHeight(ctx) * 1 / 1280;
        ll_parentview.setLayoutParams(params);
    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {
        // The parent view covers the whole window, so a tap outside the inner menu closes it.
        parentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });

        tv_renamechapters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rename popup is shown before this menu hides, so the static hide below
                // affects only this menu.
                RenameAllChaptersPopUp popup = new RenameAllChaptersPopUp(ctx, callback, bookinfo);
                popup.ShowPopupFromButton(ctx);
                HideCurrentPopup();
            }
        });

        tv_chapterrecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No HideCurrentPopup call follows, so the menu stays open while the helper
                // navigates.
                helper.ToChapterRecycleActivity(bookinfo);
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
        ChapterRecyclePopUp.HidePopup();
    }

    /**
     * Dismisses and clears only a showing menu. Errors from dismiss are printed and not passed on.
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
