/*
 * Shows an action menu for one chapter, with rename, move and delete, positioned near the row that
 * opened it. Each action builds the next popup with the same Handler and chapter, shows it, and
 * then hides this menu through the static instance. Delete first loads every chapter of the book:
 * when the book has exactly one chapter it opens a centered hint popup, and otherwise it opens the
 * delete popup. The constructor stores its arguments before InitUI, InitData and InitListener run
 * in that order.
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

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

public class ChapterManagePopUp extends BasePopUp {

    /**
     * Holds the newest menu built. HidePopup clears it only after dismissing one that is showing.
     */
    public static ChapterManagePopUp instance = null;
    private LinearLayout header = null;
    private LinearLayout ll_chaptermanage = null;
    private LinearLayout ll_rename = null;
    private LinearLayout ll_move = null;
    private LinearLayout ll_delete = null;
    private Handler callback = null;
    private int topMargin = 0;
    /**
     * The chapter every action works on. The delete handler reads its book UUID, so it must not be
     * null when delete is tapped.
     */
    private BookChapterInfo chapterinfo = null;

    public ChapterManagePopUp(Context ctx, Handler callback, int topMargin, BookChapterInfo chapterinfo) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.topMargin = topMargin;
        this.chapterinfo = chapterinfo;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = this.inflater.inflate(R.layout.popup_chaptermanage, null);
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
        header = (LinearLayout) popupview.findViewById(R.id.header);
        ll_chaptermanage = (LinearLayout) popupview.findViewById(R.id.ll_chaptermanage);
        ll_rename = (LinearLayout) popupview.findViewById(R.id.ll_rename);
        ll_move = (LinearLayout) popupview.findViewById(R.id.ll_move);
        ll_delete = (LinearLayout) popupview.findViewById(R.id.ll_delete);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_chaptermanage.getLayoutParams();
        // Lifts the menu by 30/1280 of the real screen height above the caller's offset and
        // indents it by 162/720 of the width, all in integer math. On a 1080 x 1920 screen, a
        // topMargin of 500 becomes 500 - 45 = 455 and the left margin becomes 243 px.
        params.topMargin = topMargin - DisplayUtility.getScreenRealHeight(ctx) * 30 / 1280;
        params.leftMargin = DisplayUtility.getScreenRealWidth(ctx) * 162 / 720;
        ll_chaptermanage.setLayoutParams(params);
    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {
        // The header area works as a tap-outside region that closes the menu without taking any
        // action.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterManagePopUp.HidePopup();
            }
        });

        ll_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next popup is shown before this menu hides, so the static HidePopup call
                // below closes only this menu and not the new one.
                RenameChapterPopUp popup = new RenameChapterPopUp(ctx, callback, true, null, chapterinfo);
                popup.ShowPopupFromButton(ctx);
                HideCurrentPopup();
            }
        });

        ll_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveChapterPopUp popup = new MoveChapterPopUp(ctx, callback, chapterinfo);
                popup.ShowPopupFromButton(ctx);
                HideCurrentPopup();
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three null arguments fetch the book's full chapter list without further
                // filtering, and the size of that list picks the delete path.
                List<BookChapterInfo> list = BookChapterInfo.getBookChapterList(ctx, chapterinfo.getBookuuid(), null, null, null);
                // When no chapters are found, nothing is shown and the menu stays open.
                if (list == null || list.size() == 0) {
                    return;
                }
                // A book that would be left with no chapters gets the hint popup, shown from the
                // center rather than from the bottom.
                if (list.size() == 1) {
                    DeleteHintPopUp popup = new DeleteHintPopUp(ctx, callback, chapterinfo);
                    popup.ShowPopupFromCenter(ctx);
                    HideCurrentPopup();
                    return;
                }
                DeleteChapterPopUp popup = new DeleteChapterPopUp(ctx, callback, true, null, chapterinfo);
                popup.ShowPopupFromButton(ctx);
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
        ChapterManagePopUp.HidePopup();
    }

    /**
     * Dismisses and forgets only a showing menu. Exceptions from dismiss are printed and
     * swallowed.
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
