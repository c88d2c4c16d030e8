/*
 * Shows a full-screen confirmation popup for deleting either one chapter or one volume of a book,
 * chosen by the ischapter flag. On submit it soft-deletes the item with the current timestamp,
 * saves it locally, stamps the book's basic and chapter whole-update times, signals the handler,
 * sends a broadcast and then uploads the item through BatchUploadBookHelp. When the upload
 * succeeds, successbatchbook writes the returned book record, its whole-sync data and any changed
 * outlines, plots, roles, others, volumes and chapters back into local storage. InitPopupData
 * relies on popup_title, and the submit path relies on batchuploadbookhelp, both of which are set
 * in InitPopupUI.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

/**
 * Implements BatchUploadBookCallBack so that the helper created in InitPopupUI reports upload
 * results back to this popup.
 */
public class DeleteChapterPopUp extends BasePopUp implements BatchUploadBookCallBack
{
    private TextView                    popup_title;
    private TextView                    popup_cancel;
    private TextView                    popup_submit;

    /**
     * Receives one empty message after a delete: 10000030 for a chapter, 10000058 for a volume.
     */
    private Handler                     callback;

    /**
     * When true, only chapterinfo is read; when false, only volumeinfo is read, so the other
     * argument is not touched.
     */
    private boolean                     ischapter;
    private BookVolumeInfo              volumeinfo;
    private BookChapterInfo             chapterinfo;

    /**
     * Holds the most recently constructed popup so the static HidePopup can dismiss it without a
     * reference; ClearInstance and HidePopup reset it to null.
     */
    public static DeleteChapterPopUp    instance;

    /**
     * Loaded in InitPopupData from the chosen item's book uuid, sent with every upload, and
     * overwritten in place by successbatchbook.
     */
    private BookInfo                    bookinfo         = null;
    private BatchUploadBookHelp         batchuploadbookhelp = null;

    /**
     * Builds a transparent, full-screen, focusable popup from popup_delete_style1, then runs UI,
     * data and listener setup in that order.
     */
    public DeleteChapterPopUp(Context ctx,Handler callback,boolean ischapter, BookVolumeInfo volumeinfo, BookChapterInfo chapterinfo)
    {
        super(ctx);
        super.Init();

        this.ctx = ctx;
        this.callback = callback;
        this.ischapter = ischapter;
        this.volumeinfo = volumeinfo;
        this.chapterinfo = chapterinfo;

        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style1,null);
        setContentView(popupview);

        instance = this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
    public void                         InitPopupUI()
    {
        popup_title = (TextView)popupview.findViewById(R.id.popup_title);

        popup_cancel = (TextView)popupview.findViewById(R.id.popup_cancel);
        popup_submit = (TextView)popupview.findViewById(R.id.popup_submit);

        // Passing this as the callback routes successbatchbook and errorbatchbook to this
        // instance.
        batchuploadbookhelp = new BatchUploadBookHelp(ctx,this);
    }

    @Override
    public void                         InitPopupData()
    {
        String                          temp = "";

        if (ischapter)
        {
            // The book is looked up through the item's own book uuid, so the chapter and volume
            // branches fill bookinfo the same way.
            bookinfo = BookInfo.getBookInfo(ctx,chapterinfo.getBookuuid());
            temp = chapterinfo.getChaptername();
            popup_title.setText("是否删除 "+temp+" ?");
        }else
        {
            bookinfo = BookInfo.getBookInfo(ctx,volumeinfo.getBookuuid());
            temp = volumeinfo.getVolumename();
            popup_title.setText("是否删除 "+temp+" ?");
        }

        // highlight the name that follows the 5-character prefix
        int end = 5 + temp.length();
        SpannableStringBuilder ss = new SpannableStringBuilder(popup_title.getText());
        // The prefix "是否删除 " is five characters, so with the name "第一章" (length 3) the span covers
        // indices 5 to 8 exclusive and colours only the name, leaving " ?" in the default colour.
        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee)), 5, end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popup_title.setText(ss);
    }

    @Override
    public void                         InitPopupListener()
    {
        popup_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HideCurrentPopup();
            }
        });

        popup_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One timestamp is shared by the item's uptime and both book whole-uptime fields,
                // so all three records carry the same time.
                String                  sync = DateUtility.getDateString(new Date());

                if (ischapter)
                {
                    // This is a soft delete: the record is flagged "1" and saved, not removed, so
                    // it can still be uploaded as a deletion.
                    chapterinfo.setIsdel("1");
                    chapterinfo.setUptime(sync);
                    BookChapterInfo.DelChapter(ctx,chapterinfo);

                    BookInfo.updatebasicwholeuptime(ctx,chapterinfo.getBookuuid(),sync);
                    BookInfo.updatechapterwholeuptime(ctx,chapterinfo.getBookuuid(),sync);

                    callback.sendEmptyMessage(10000030);

                    // The local save and the handler message come before the upload, so the local
                    // state already reflects the delete whatever the upload result is.
                    uploadChapterInfo(chapterinfo);
                }else
                {
                    volumeinfo.setIsdel("1");
                    volumeinfo.setUptime(sync);
                    // Volumes have no separate delete call here, so the flagged volume is saved
                    // through the normal update.
                    BookVolumeInfo.UpdateElement(ctx,volumeinfo);

                    BookInfo.updatebasicwholeuptime(ctx,volumeinfo.getBookuuid(),sync);
                    BookInfo.updatechapterwholeuptime(ctx,volumeinfo.getBookuuid(),sync);

                    callback.sendEmptyMessage(10000058);

                    uploadVolumeInfo(volumeinfo);
                }

                // Sent for both chapters and volumes after the local changes, and before the popup
                // closes.
                ctx.sendBroadcast(new Intent("android.intent.action.update.mazi"));

                HideCurrentPopup();
            }
        });
    }

    @Override
    public BasePopUp                    GetInstance()
    {
        return instance;
    }

    @Override
    public void                         ClearInstance()
    {
        instance = null;
    }

    @Override
    public void                         HideCurrentPopup()
    {
        HidePopup();
    }

    /**
     * Dismisses only when an instance exists and is showing, then clears it. Any exception from
     * dismiss is printed and swallowed, so calling this twice or after the window is gone does
     * nothing.
     */
    public static void                  HidePopup()
    {
        try
        {
            if (instance != null && instance.isShowing())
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
     * Wraps the single chapter in a list and bundles it with the book record and the book's last
     * basic and chapter whole-sync times for the batch upload.
     */
    private void                        uploadChapterInfo(BookChapterInfo chapterinfo)
    {
        List<BookChapterInfo>           chapterinfos = new ArrayList<BookChapterInfo>();
        chapterinfos.add(chapterinfo);

        BatchBookData                   data = new BatchBookData();
        data.setBookuuid(bookinfo.getUuid());
        data.setBasicinfo(bookinfo);
        data.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        data.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        data.setChapterdata(chapterinfos);

        batchuploadbookhelp.batchbookdata(data);
    }

    /**
     * Builds the same bundle as uploadChapterInfo, but fills volumedata instead of chapterdata.
     */
    private void                        uploadVolumeInfo(BookVolumeInfo volumeinfo)
    {
        List<BookVolumeInfo>            volumeinfos = new ArrayList<BookVolumeInfo>();
        volumeinfos.add(volumeinfo);

        BatchBookData                   data = new BatchBookData();
        data.setBookuuid(bookinfo.getUuid());
        data.setBasicinfo(bookinfo);
        data.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        data.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        data.setVolumedata(volumeinfos);

        batchuploadbookhelp.batchbookdata(data);
    }

    /**
     * Applies the upload result to local storage. The book fields and whole-sync data are copied
     * into the existing bookinfo and saved, and then each returned list of changes is saved
     * element by element.
     */
    @Override
    public void                         successbatchbook(ChangeBookBasicInfo changebookbasicinfo)
    {
        // A null result means there is nothing to apply, so local data stays as the submit handler
        // left it.
        if (changebookbasicinfo != null)
        {
            BookInfo                    bookinfo1 = changebookbasicinfo.getChangebookbasic();
            ChangeWholeData             wholedata1 = changebookbasicinfo.getWholedata();

            // Copying into the existing object keeps bookinfo referring to the same instance, so
            // later uploads from this popup carry the returned values.
            bookinfo.setUuid(bookinfo1.getUuid());
            bookinfo.setClassuuid(bookinfo1.getClassuuid());
            bookinfo.setBookname(bookinfo1.getBookname());
            bookinfo.setWritername(bookinfo1.getWritername());
            bookinfo.setBookimg(bookinfo1.getBookimg());
            bookinfo.setBookintro(bookinfo1.getBookintro());
            bookinfo.setTaglist(bookinfo1.getTaglist());
            bookinfo.setWordcnt(bookinfo1.getWordcnt());
            bookinfo.setEndstatus(bookinfo1.getEndstatus());
            bookinfo.setIssign(bookinfo1.getIssign());
            bookinfo.setIsdel(bookinfo1.getIsdel());
            bookinfo.setVersionid(bookinfo1.getVersionid());
            bookinfo.setUptime(bookinfo1.getUptime());
            bookinfo.setSynctime(bookinfo1.getSynctime());
            bookinfo.setLogtime(bookinfo1.getLogtime());

            // The whole version ids and sync/up times from the response replace the local ones,
            // and the next upload sends the sync times read back from here.
            bookinfo.setBasicwholeversionid(wholedata1.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(wholedata1.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(wholedata1.getBasicwholeuptime());
            bookinfo.setChapterwholeversionid(wholedata1.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(wholedata1.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(wholedata1.getChapterwholeuptime());

            BookInfo.UpdateElement(ctx,bookinfo);

            List<OutLineInfo>           changeoutline = changebookbasicinfo.getChangeoutline();
            List<PlotInfo>              changeplot = changebookbasicinfo.getChangeplot();
            List<RoleInfo>              changerole = changebookbasicinfo.getChangerole();
            List<OtherInfo>             changeother = changebookbasicinfo.getChangeother();
            List<BookVolumeInfo>        changevolume = changebookbasicinfo.getChangevolume();
            List<BookChapterInfo>       chapterdata = changebookbasicinfo.getChapterdata();

            // Each returned list is skipped when it is null or empty, and otherwise every element
            // is saved through its own UpdateElement.
            if (changeoutline != null && changeoutline.size() > 0)
            {
                for (OutLineInfo bookoutline : changeoutline)
                    OutLineInfo.UpdateElement(ctx,bookoutline);
            }

            if (changeplot != null && changeplot.size() > 0)
            {
                for (PlotInfo bookplot : changeplot)
                    PlotInfo.UpdateElement(ctx,bookplot);
            }

            if (changerole != null && changerole.size() > 0)
            {
                for (RoleInfo bookrole : changerole)
                    RoleInfo.UpdateElement(ctx,bookrole);
            }

            if (changeother != null && changeother.size() > 0)
            {
                for (OtherInfo bookother : changeother)
                    OtherInfo.UpdateElement(ctx,bookother);
            }

            if (changevolume != null && changevolume.size() > 0)
            {
                for (BookVolumeInfo bookvolume : changevolume)
                    BookVolumeInfo.UpdateElement(ctx,bookvolume);
            }

            if (chapterdata != null && chapterdata.size() > 0)
            {
                for (BookChapterInfo bookchapter : chapterdata)
                {
                    // Looks up the local copy of each returned chapter by book and chapter uuid.
                    // If one exists, only the listed server fields are copied onto it, so any
                    // other fields keep their local values. If none exists, the returned object is
                    // saved as it is.
                    BookChapterInfo     tempInfo = BookChapterInfo.getBookChapterInfo(ctx,bookinfo.getUuid(),bookchapter.getUuid());

                    if (tempInfo != null)
                    {
                        tempInfo.setUuid(bookchapter.getUuid());
                        tempInfo.setVolumeuuid(bookchapter.getVolumeuuid());
                        tempInfo.setChaptername(bookchapter.getChaptername());
                        tempInfo.setVersionid(bookchapter.getVersionid());
                        tempInfo.setIsdel(bookchapter.getIsdel());
                        tempInfo.setUptime(bookchapter.getUptime());
                        tempInfo.setSynctime(bookchapter.getSynctime());
                        tempInfo.setSortorder(bookchapter.getSortorder());
                        tempInfo.setLogtime(bookchapter.getLogtime());

                        bookchapter = tempInfo;
                    }

                    BookChapterInfo.UpdateElement(ctx,bookchapter);
                }
            }
        }
    }

    /**
     * A failed upload leaves the local soft delete and timestamps from the submit handler in
     * place, and nothing is rolled back.
     */
    @Override
    public void                         errorbatchbook(String errormessage)
    {

    }
}
