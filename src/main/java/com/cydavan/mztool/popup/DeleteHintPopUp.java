/*
 * Shows a full-screen notice when the user tries to delete a book's only chapter or only volume.
 * When a chapter is given, confirming resets that chapter to "第1章" with empty content and a zero
 * word count, and saves it locally. It then stamps the book's update times, signals the caller's
 * handler, and sends a broadcast. Finally it uploads the chapter with the book's basic info
 * through BatchUploadBookHelp. The upload result returns in successbatchbook, which writes the
 * server's book, whole-data and changed child records back to local storage.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeleteHintPopUp extends BasePopUp implements BatchUploadBookCallBack {
    private Handler callback;
    /**
     * Static handle shared by every DeleteHintPopUp: each new popup overwrites it, and HidePopup
     * dismisses whichever one it points to.
     */
    public static DeleteHintPopUp instance;
    private TextView popup_title,popup_intro,popup_cancel,popup_submit;
    /**
     * Null means the volume case: an information-only notice with nothing to reset or upload.
     */
    private BookChapterInfo chapterInfo = null;
    private BookInfo bookinfo = null;
    private BatchUploadBookHelp batchuploadbookhelp = null;

    public DeleteHintPopUp(Context context, Handler callback,BookChapterInfo chapterInfo) {
        super(context);
        super.Init();

        ctx = context;
        this.callback = callback;
        this.chapterInfo = chapterInfo;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style1,null);
        setContentView(popupview);

        // Fields are assigned before InitUI, InitData and InitListener run, so the overridden init
        // methods can read them.
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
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
        popup_cancel = popupview.findViewById(R.id.popup_cancel);
        popup_submit = popupview.findViewById(R.id.popup_submit);

        // The popup passes itself as the callback, so upload results come back to successbatchbook
        // or errorbatchbook.
        batchuploadbookhelp = new BatchUploadBookHelp(ctx,this);

        popup_intro.setVisibility(View.VISIBLE);
    }

    @Override
    public void InitPopupData() {
        popup_title.setText("提示");
        if(chapterInfo != null)
        {
            // Loaded only on the chapter path; uploadChapterInfo and successbatchbook both
            // dereference bookinfo, and only this path reaches them.
            bookinfo = BookInfo.getBookInfo(ctx,chapterInfo.getBookuuid());
            popup_intro.setText("当前章节为作品唯一章节，为保证作品数据完整，无法删除唯一章节，如需清空作品内容，您可以选择重置章节，重置章节将会清空选中章节标题以及内容，是否确认重置？");
            popup_submit.setText("确定重置章节");
        }else
        {
            // With no chapter, cancel is hidden and submit only closes the popup.
            popup_cancel.setVisibility(View.GONE);
            popup_intro.setText("当前卷为作品唯一卷，为保证作品数据完整，无法删除唯一卷。");
            popup_submit.setText("确定");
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
                if(chapterInfo != null)
                {
                    // One timestamp is used for the chapter and for both book-level update times,
                    // so all three match.
                    Date date = new Date();
                    String uptime = DateUtility.getDateString(date);

                    chapterInfo.setChaptername("第1章");
                    chapterInfo.setChaptercontent("");
                    chapterInfo.setChapterwordcnt("0");
                    chapterInfo.setUptime(uptime);
                    // Saved locally before uploading, so the reset stays on the device even if the
                    // upload fails.
                    BookChapterInfo.UpdateElement(ctx,chapterInfo);

                    BookInfo.updatebasicwholeuptime(ctx,chapterInfo.getBookuuid(),uptime);
                    BookInfo.updatechapterwholeuptime(ctx,chapterInfo.getBookuuid(),uptime);

                    // Tells the caller's handler that the chapter changed; the code is defined by
                    // whoever owns the handler.
                    callback.sendEmptyMessage(10000030);
                    uploadChapterInfo(chapterInfo);
                    // Lets any registered receivers refresh their views after the reset.
                    ctx.sendBroadcast(new Intent("android.intent.action.update.mazi"));
                }
                // Runs in both branches, so submit always closes the popup.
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
     * Static, so it can close the current popup without a reference to it; it clears instance only
     * when the popup was showing.
     */
    public static void HidePopup()
    {
        try {
            if(instance == null)
                return;
            if(instance != null && instance.isShowing())
            {
                instance.dismiss();
                instance = null;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-chapter batch that carries the book and the sync times held in bookinfo since
     * the popup opened.
     */
    private void uploadChapterInfo(BookChapterInfo info)
    {
        List<BookChapterInfo> chapterinfolist = new ArrayList<>();
        chapterinfolist.add(info);

        BatchBookData batchbookdata = new BatchBookData();
        batchbookdata.setBookuuid(bookinfo.getUuid());
        batchbookdata.setBasicinfo(bookinfo);
        batchbookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        batchbookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        batchbookdata.setChapterdata(chapterinfolist);

        batchuploadbookhelp.batchbookdata(batchbookdata);
    }

    @Override
    public void successbatchbook(ChangeBookBasicInfo changebookbasicinfo) {
        if(changebookbasicinfo != null)
        {
            BookInfo uploadbookinfo = changebookbasicinfo.getChangebookbasic();
            ChangeWholeData changewholedata = changebookbasicinfo.getWholedata();

            // Server values are copied onto the local object, not swapped in, so BookInfo fields
            // not listed here keep their local values.
            bookinfo.setUuid(uploadbookinfo.getUuid());
            bookinfo.setClassuuid(uploadbookinfo.getClassuuid());
            bookinfo.setBookname(uploadbookinfo.getBookname());
            bookinfo.setWritername(uploadbookinfo.getWritername());
            bookinfo.setBookimg(uploadbookinfo.getBookimg());
            bookinfo.setBookintro(uploadbookinfo.getBookintro());
            bookinfo.setTaglist(uploadbookinfo.getTaglist());
            bookinfo.setWordcnt(uploadbookinfo.getWordcnt());
            bookinfo.setEndstatus(uploadbookinfo.getEndstatus());
            bookinfo.setIssign(uploadbookinfo.getIssign());
            bookinfo.setIsdel(uploadbookinfo.getIsdel());
            bookinfo.setVersionid(uploadbookinfo.getVersionid());
            bookinfo.setUptime(uploadbookinfo.getUptime());
            bookinfo.setSynctime(uploadbookinfo.getSynctime());
            bookinfo.setLogtime(uploadbookinfo.getLogtime());

            // changewholedata is dereferenced without a check, so a response with book data must
            // also carry whole-data times.
            bookinfo.setBasicwholeversionid(changewholedata.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(changewholedata.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(changewholedata.getBasicwholeuptime());

            bookinfo.setChapterwholeversionid(changewholedata.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(changewholedata.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(changewholedata.getChapterwholeuptime());

            // The book row is saved before its child records; each list below is skipped when null
            // or empty.
            BookInfo.UpdateElement(ctx,bookinfo);

            List<OutLineInfo> outlineinfolist = changebookbasicinfo.getChangeoutline();
            List<PlotInfo> plotinfolist = changebookbasicinfo.getChangeplot();
            List<RoleInfo> roleinfolist = changebookbasicinfo.getChangerole();
            List<OtherInfo> otherinfolist = changebookbasicinfo.getChangeother();
            List<BookVolumeInfo> bookvolumeinfolist = changebookbasicinfo.getChangevolume();
            List<BookChapterInfo> bookchapterinfolist = changebookbasicinfo.getChapterdata();

            if(outlineinfolist != null)
            {
                if(outlineinfolist.size() > 0)
                {
                    for (OutLineInfo info : outlineinfolist)
                    {
                        OutLineInfo.UpdateElement(ctx,info);
                    }
                }
            }

            if(plotinfolist != null)
            {
                if(plotinfolist.size() > 0)
                {
                    for (PlotInfo info : plotinfolist)
                    {
                        PlotInfo.UpdateElement(ctx,info);
                    }
                }
            }

            if(roleinfolist != null)
            {
                if(roleinfolist.size() > 0)
                {
                    for (RoleInfo info : roleinfolist)
                    {
                        RoleInfo.UpdateElement(ctx,info);
                    }
                }
            }

            if(otherinfolist != null)
            {
                if(otherinfolist.size() > 0)
                {
                    for (OtherInfo info : otherinfolist)
                    {
                        OtherInfo.UpdateElement(ctx,info);
                    }
                }
            }

            if(bookvolumeinfolist != null)
            {
                if(bookvolumeinfolist.size() > 0)
                {
                    for (BookVolumeInfo info : bookvolumeinfolist)
                    {
                        BookVolumeInfo.UpdateElement(ctx,info);
                    }
                }
            }

            if(bookchapterinfolist != null)
            {
                if(bookchapterinfolist.size() > 0)
                {
                    for (BookChapterInfo info : bookchapterinfolist)
                    {
                        // The existing chapter is looked up by book and chapter uuid. When found,
                        // only its metadata is overwritten, so its stored content and word count
                        // are kept. Otherwise the server record is saved as received.
                        BookChapterInfo chapterinfo = BookChapterInfo.getBookChapterInfo(ctx,bookinfo.getUuid(),info.getUuid());
                        if(chapterinfo != null)
                        {
                            chapterinfo.setUuid(info.getUuid());
                            chapterinfo.setVolumeuuid(info.getVolumeuuid());
                            chapterinfo.setChaptername(info.getChaptername());
                            chapterinfo.setVersionid(info.getVersionid());
                            chapterinfo.setIsdel(info.getIsdel());
                            chapterinfo.setUptime(info.getUptime());
                            chapterinfo.setSynctime(info.getSynctime());
                            chapterinfo.setSortorder(info.getSortorder());
                            chapterinfo.setLogtime(info.getLogtime());
                        }else
                        {
                            chapterinfo = info;
                        }

                        BookChapterInfo.UpdateElement(ctx,chapterinfo);
                    }
                }
            }
        }
    }

    @Override
    public void errorbatchbook(String msg) {

    }
}
