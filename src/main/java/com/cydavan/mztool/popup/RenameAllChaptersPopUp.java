/*
 * Shows a full-screen confirmation pop-up that renumbers the chapter names of a whole book. The
 * constructor inflates the layout, configures the window and runs the base class's init steps; the
 * InitPopup methods bind the four text views and the two click handlers. Submit shows a loading
 * pop-up and starts an AsyncTask. The task walks each volume's chapters, renames them in sequence
 * and saves each one. On the UI thread it then stamps the book's update times, sends a code to the
 * caller's Handler and dismisses. The static instance field points at the last pop-up built, and
 * the static HidePopup closes the pop-up through it.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 重新命名所有章节对话框
 */
public class RenameAllChaptersPopUp extends BasePopUp {

    /**
     * Set in the constructor, so building a second pop-up replaces the first one here; HidePopup
     * clears it only after a successful dismiss.
     */
    public static RenameAllChaptersPopUp instance;

    /**
     * 所需要的对象
     */
    private Handler callback;
    /**
     * May be null, in which case rename() returns without starting the background task.
     */
    private BookInfo bookinfo = null;


    /**
     * UI属性表
     */
    private TextView popup_title;
    private TextView popup_intro;
    private TextView popup_cancel;
    private TextView popup_submit;

    public RenameAllChaptersPopUp(Context context, Handler callback, BookInfo bookinfo) {
        super(context);
        Init();
        this.ctx = context;
        this.callback = callback;
        this.bookinfo = bookinfo;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_rename_allchapters, null);
        setContentView(popupview);
        // Registered before the window setup so the static HidePopup can reach this pop-up from
        // anywhere.
        instance = this;
        // Full-screen window with a transparent background; setClippingEnabled(false) lets the
        // window extend past the screen bounds.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        // PopupWindow only dismisses on outside touches when a background drawable is set, which
        // is why the transparent ColorDrawable above is needed.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        InitUI();
        InitData();
        InitListener();
    }

    public void InitPopupUI() {
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);
        popup_intro = (TextView) popupview.findViewById(R.id.popup_intro);
        popup_cancel = (TextView) popupview.findViewById(R.id.popup_cancel);
        popup_submit = (TextView) popupview.findViewById(R.id.popup_submit);
    }

    public void InitPopupData() {

    }

    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading pop-up is shown before rename() is called, so it appears even when
                // bookinfo is null and no task starts.
                LoadingPopUp loadingpopup = new LoadingPopUp(ctx, "正在重命名");
                loadingpopup.ShowPopupFromCenter(ctx);
                rename();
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
     * Static so other code can close the pop-up without holding a reference. A pop-up that is not
     * showing is left in instance. Exceptions from dismiss are printed and swallowed.
     */
    public static void HidePopup() {
        try {
            if (instance != null) {
                if (instance.isShowing()) {
                    instance.dismiss();
                    instance = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全书重命名
     */
    private void rename() {
        if (bookinfo == null) {
            return;
        }
        // doInBackground runs off the main thread and does all the database writes; onPostExecute
        // runs on the UI thread, which is why the Handler message and the dismissal happen there.
        new AsyncTask<Object, Object, List<BookChapterInfo>>() {

            @Override
            protected void onPostExecute(List<BookChapterInfo> bcinfolist) {
                // bcinfolist is not read, so the timestamps are updated and code 10000047 is sent
                // whether the task returned null (no volumes) or the list.
                super.onPostExecute(bcinfolist);
                BookInfo.updatebasicwholeuptime(ctx, bookinfo.getUuid(), DateUtility.getDateString(new Date()));
                BookInfo.updatechapterwholeuptime(ctx, bookinfo.getUuid(), DateUtility.getDateString(new Date()));
                callback.sendEmptyMessage(10000047);
                HideCurrentPopup();
            }

            @Override
            protected List<BookChapterInfo> doInBackground(Object... values) {
                List<BookChapterInfo> result = new ArrayList<BookChapterInfo>();
                try {
                    List<BookVolumeInfo> bvinfolist = null;
                    // Only the per-volume order of chapters affects the result, because numbering
                    // restarts in each volume.
                    bvinfolist = BookVolumeInfo.getVolumeList(ctx, bookinfo.getUuid(), null);
                    if (bvinfolist == null || bvinfolist.size() == 0) {
                        // A book with no volumes ends here with null, and nothing is renamed.
                        return null;
                    }
                    for (BookVolumeInfo bvinfo : bvinfolist) {
                        List<BookChapterInfo> bcinfolist = null;
                        bcinfolist = BookChapterInfo.getBookChapterList(ctx, bookinfo.getUuid(), bvinfo.getUuid(), null, null);
                        if (bcinfolist==null||bcinfolist.size() == 0) {
                            continue;
                        }
                        // The counter is reset for each volume. For example, if volume A has 3
                        // chapters and volume B has 2, this yields 第1章..第3章 and then 第1章, 第2章
                        // again.
                        int chapter_number = 0;
                        for (BookChapterInfo bcinfo : bcinfolist) {
                            chapter_number++;
                            String nowtime = DateUtility.getDateString(new Date());
                            // The whole name is replaced, so any title text after the number is
                            // dropped.
                            String chaptername = "第" + chapter_number + "章";
                            bcinfo.setChaptername(chaptername);
                            bcinfo.setUptime(nowtime);
                            // Each chapter is saved on its own. An exception stops the remaining
                            // chapters, but the ones already saved keep their new names.
                            BookChapterInfo.UpdateElement(ctx, bcinfo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nothing is ever added to result, so this returns an empty list.
                return result;
            }
        }.execute();
    }

}
