package com.cydavan.mztool.activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.ActionBean;
import com.cydavan.mztool.bean.ReplaceInfo;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.ExportPopUpPopUp;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements
        ViewPager.OnPageChangeListener,
        WholeVersionInfoChapterContract.View,
        BatchUploadBookCallBack,
        NoticeDialogListener {
    private BookChapterInfo chapterinfo = null;
    private String volumeuuid = "";

    private String chaptercontent = "";


    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;
    @BindView(R.id.mazi_words)
    TextView mazi_words;


    private BookInfo bookinfo = null;
    private String bookuuid = "";
    private String chapterid = "";



    private BatchUploadBookHelp batchuploadbookhelp = null;

    private List<ActionBean> replacelist = null;
    private SpannableStringBuilder builder = null;
    private String oldstr = "";
    private String newstr = "";
    private int index_cx = 0;
    private int index_keyword = 0;
    private List<ActionBean> history = new ArrayList<>();


    private CommandHelper helper = null;
    private boolean openmz = false;
    private boolean isfree = true;
    private int textviewlength = 0;
    private int newlength = 0;
    private int mzwords = 0;
    private int addedwords = 0;
    private int deletewords = 0;
    private int pastewords = 0;
    private long editviewlasttime = 0;


    private boolean ischangechapter = false;
    private boolean ischangechapterend = true;
    private String changechaptercontent = "";
    private String chaperloadcontent = "";

    /**
     * 正文输入监听，统计码字数
     */
    TextWatcher textwatcher = new TextWatcher() {
        // A chapter switch is marked as in progress here, so the next onTextChanged treats the new
        // text as loaded content rather than typing.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (ischangechapter) {
                ischangechapterend = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While a chapter is being loaded, the incoming text is only recorded and never
            // counted, so switching chapters does not add the whole chapter to the typed-word
            // totals.
            if (ischangechapter && !ischangechapterend) {
                changechaptercontent = s.toString();
                return;
            }


            // Text identical to the last loaded or switched-in chapter is skipped, so resetting
            // the editor to that content changes no counters.
            if (s != null && s.toString() != null && s.toString().equals(chaperloadcontent)) {
                return;
            }
            if (s != null && s.toString() != null && s.toString().equals(changechaptercontent)) {
                return;
            }

            //仅在编辑框获得焦点时统计码字数
            if (edittext.hasFocus()) {
                // Each change is compared by word count against the previous count, not by the raw
                // before/count arguments. Growth adds to addedwords and shrinkage adds to
                // deletewords. textviewlength then becomes the new baseline.
                newlength = StringUtility.CountChineseWordCnt(s.toString(), 1);
                if (newlength == 0 && textviewlength == 0) {
                    return;
                }
                if (newlength > textviewlength) {
                    addedwords += (newlength - textviewlength);
                } else {
                    deletewords += (textviewlength - newlength);
                }

                textviewlength = newlength;

                // Net typed words are additions minus deletions minus pasted words, never below
                // zero. For example, 120 added, 30 deleted and 100 pasted gives -10, which is
                // shown as 0.
                mzwords = addedwords - deletewords - pastewords;

                if (mzwords < 0) {
                    mzwords = 0;
                }

                // The last edit time is stored in whole seconds, not milliseconds.
                editviewlasttime = System.currentTimeMillis() / 1000;
                openmz = true;
                isfree = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Finishing a chapter switch stores the loaded text as the baseline the skip checks
            // compare against, then clears both flags so later edits are counted again.
            if (ischangechapter) {
                chaperloadcontent = s.toString();
                ischangechapterend = true;
                ischangechapter = false;
            }


            int wordcnt = StringUtility.CountChineseWordCnt(edittext.getText().toString(), 1);
            mazi_words.setText(wordcnt + "\u5b57");

            // Every edit goes through cacheChapterInfo, which writes to the database only when the
            // visible text actually differs from the stored chapter.
            cacheChapterInfo();


            maketext(s);
        }
    };
    SolveClickTouchConflictLayout.OnSlideListener slideListener = new SolveClickTouchConflictLayout.OnSlideListener() {
        @Override
        public void onLeftToRightSlide() {

        }

        @Override
        public void onRightToLeftSlide() {
            helper.ToChapterListActivity(bookuuid, volumeuuid, chapterid, true);
        }

        @Override
        public void onDownToUpSlide() {
            helper.ToBookPageActivity(bookuuid, true);
        }

        @Override
        public void onUpToDownSlide() {
            helper.ToBookPageActivity(bookuuid, true);
        }
    };

    /**
     * 写入权限申请结果
     */
    private RequestCallback requestcallback = new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            // Result code 1 records that write permission was granted, and the export popup opens.
            // Code 2 records a denial, and a permission popup is shown instead.
            if (allGranted) {
                LocalData.getInstance(MaZiActivity.this).setWritePermissionState(1);
                new ExportPopUpPopUp(MaZiActivity.this, bookinfo, chapterinfo, false).ShowPopupFromButton(MaZiActivity.this);
            } else {
                LocalData.getInstance(MaZiActivity.this).setWritePermissionState(2);
                new PermissionPopUp(MaZiActivity.this, callback).ShowPopupFromButton(MaZiActivity.this);
            }
        }
    };

    private void loadChapterData() {
        if (StringUtility.isNotNull(chapterid)) {
            chapterinfo = BookChapterInfo.getBookChapterInfo(this, bookuuid, chapterid);
        } else {
            // With no chapter id, the chapter edited most recently is opened. Its uuid is copied
            // into chapterid so later saves and navigation target the same chapter.
            chapterinfo = BookChapterInfo.getLastEditBookChapterInfo(this, bookuuid);               //获取当前最大的编辑时间的章节
            if (chapterinfo != null) {
                chapterid = chapterinfo.getUuid();
            }
        }

        HandlePageData();
    }

    /**
     * 缓存章节信息
     */
    private void cacheChapterInfo() {
        if (null == chapterinfo) {
            return;
        } else {         //章节内容发生变化了，更新章节内容
            // The editor HTML and the stored content are compared with tags stripped and case
            // ignored. Markup-only or case-only differences therefore never trigger a save.
            String text = StringUtility.EditorHtmlToServeHtml(edittext.getHtml());
            String txt1 = StringUtility.ChapterContentNoHtml(text);
            String txt2 = StringUtility.ChapterContentNoHtml(chaptercontent);

            if (!txt1.equalsIgnoreCase(txt2)) {
                AsyncTask task = new AsyncTask() {
                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        try {
                            String localversionid = chapterinfo.getVersionid();
                            String localsynctime = chapterinfo.getSynctime();
                            // If the in-memory chapter has neither a version id nor a sync time,
                            // the stored row is read, so a save does not overwrite values already
                            // persisted there.
                            if (StringUtility.isNullOrEmpty(localversionid) && StringUtility.isNullOrEmpty(localsynctime)) {
                                BookChapterInfo info = BookChapterInfo.getBookChapterInfo(MaZiActivity.this, bookuuid, chapterinfo.getUuid());
                                if (info != null && StringUtility.isNotNull(info.getVersionid())) {
                                    localversionid = info.getVersionid();
                                }

                                if (info != null && StringUtility.isNotNull(info.getSynctime())) {
                                    localsynctime = info.getSynctime();
                                }
                            }
                            String htmlcontent = edittext.getHtml();
                            // chaptercontent is updated here, so the next comparison in
                            // cacheChapterInfo runs against the text just saved.
                            chaptercontent = StringUtility.EditorHtmlToServeHtml(htmlcontent);
                            // The chapter and the book get the same update timestamp.
                            String uptime = DateUtility.getDateString(new Date());
                            int wordcnt = StringUtility.CountChineseWordCnt(edittext.getText().toString(), 1);

                            chapterinfo.setVersionid(localversionid);
                            chapterinfo.setSynctime(localsynctime);
                            chapterinfo.setChapterwordcnt(String.valueOf(wordcnt));
                            chapterinfo.setChaptercontent(chaptercontent);
                            chapterinfo.setUptime(uptime);
                            BookChapterInfo.UpdateElement(MaZiActivity.this, chapterinfo);

                            bookinfo.setBasicwholeuptime(uptime);
                            bookinfo.setChapterwholeuptime(uptime);
                            BookInfo.UpdateElement(MaZiActivity.this, bookinfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
                task.execute();
            }
        }
    }

    private void batchbookdata() {
        // No upload happens without a network, a loaded book and a loaded chapter. The call simply
        // returns in those cases.
        if (!NetUtility.isNetworkAvailable(this)) {        //当前处于断网状态，不上传
            return;
        }

        if (bookinfo == null) {
            return;
        }

        if (chapterinfo == null) {
            return;
        }

        String localversionid = chapterinfo.getVersionid();
        String localsynctime = chapterinfo.getSynctime();
        // Both identifiers empty means the in-memory copy has never synced, so the stored row is
        // checked before the chapter is sent.
        if (StringUtility.isNullOrEmpty(localversionid) && StringUtility.isNullOrEmpty(localsynctime)) {    //表示版本为空，而且时间也为空,这样只能查表
            BookChapterInfo info = BookChapterInfo.getBookChapterInfo(this, bookuuid, chapterinfo.getUuid());
            if (info != null && StringUtility.isNotNull(info.getVersionid())) {
                localversionid = info.getVersionid();
            }

            if (info != null && StringUtility.isNotNull(info.getSynctime())) {
                localsynctime = info.getSynctime();
            }
        }
        chapterinfo.setVersionid(localversionid);
        chapterinfo.setSynctime(localsynctime);

        List<BookChapterInfo> chapterinfos = new ArrayList<>();
        chapterinfos.add(chapterinfo);
        BatchBookData bookdata = new BatchBookData();
        bookdata.setBookuuid(bookuuid);
        bookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bookdata.setBasicinfo(bookinfo);
        bookdata.setChapterdata(chapterinfos);

        batchuploadbookhelp.batchbookdata(bookdata);
    }

    private void batchbookdata(List<BookChapterInfo> chapterdata) {
        if (!NetUtility.isNetworkAvailable(this)) {        //当前处于断网状态，不上传
            return;
        }

        // A null or empty chapter list sends nothing. This overload needs bookinfo to be loaded
        // already.
        if (chapterdata == null || chapterdata.size() == 0) {
            return;
        }

        BatchBookData bookdata = new BatchBookData();
        bookdata.setBookuuid(bookinfo.getUuid());
        bookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bookdata.setBasicinfo(bookinfo);
        bookdata.setChapterdata(chapterdata);
        batchuploadbookhelp.batchbookdata(bookdata);
    }

    private void replaceAll(ReplaceInfo info) {
        // oldstr and newstr are used as regular expressions here, and newstr is also used as a
        // replacement string. Regex metacharacters, and '$' or '\' in newstr, take effect rather
        // than matching literally.
        String newContent = builder.toString().replaceAll(oldstr, newstr);
        builder = new SpannableStringBuilder(newContent);
        // The text is searched again for newstr so each replaced occurrence can be coloured. Each
        // one is also recorded in history, with index_cx counting the entries.
        Pattern p = Pattern.compile(newstr);
        Matcher m = p.matcher(newContent);
        while (m.find()) {
            //匹配的关键词开始结束
            int s1 = m.start();
            int e1 = m.end();

            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.touming_background)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //将修改之后的数据在显示
            edittext.setText(builder);
            edittext.setSelection(builder.length()); //光标移到末尾

            ActionBean bean = new ActionBean();
            bean.setStart(s1);
            bean.setEnd(e1);
            bean.setActionstr(m.group());
            history.add(bean);
            index_cx += 1;
        }

        // Type 1 also rewrites every stored chapter of the current volume, and type 2 every
        // chapter of the book, then uploads them. Any other type changes only the text in the
        // editor.
        if (info.type == 1) {       //本卷
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, volumeuuid, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replaceAll(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        } else if (info.type == 2) {         //全文
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, null, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replaceAll(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        }
    }

    private void replaceSingle(ReplaceInfo info) {
        // Returns with a toast when no keyword list exists or every keyword has already been
        // visited.
        if (replacelist == null
                || index_keyword == replacelist.size()) {
            CustomToAst.ShowToast(this, "没有找到要替换的内容");
            return;
        }

        ActionBean firstbean = replacelist.get(index_keyword);       //取关键词
        int star1 = firstbean.getStart();
        int end1 = firstbean.getEnd();
        // Replacing at the recorded offsets can change the text length, so later offsets shift.
        // For example, replacing a 2-char word with a 3-char one moves each later match 1 char
        // right. The list is therefore rebuilt right after the replacement.
        builder.replace(star1, end1, newstr);        //将关键词替换掉
        replacelist = getReplaceList();      //删除或替换一个词后，需要重新获取关键词位置
        //取这个关键词
        ActionBean bean1 = replacelist.get(index_keyword);
        int s1 = bean1.getStart();
        int e1 = bean1.getEnd();

        //加入撤销链表
        history.add(bean1);
        index_cx += 1;

        //颜色为蓝色，以示区分
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.touming_background)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //将修改之后的数据在显示
        edittext.setText(builder);
        edittext.setSelection(builder.length()); //光标移到末尾

        index_keyword += 1;      //获取下一个关键词
        if (index_keyword < replacelist.size()) {
            ActionBean bean2 = replacelist.get(index_keyword);
            String str = bean2.getActionstr();
            // If the next match is itself a copy of newstr, it is skipped so the cursor lands on
            // an unreplaced keyword.
            if (str.equalsIgnoreCase(newstr)) {     //下一个是刚才替换的词
                index_keyword++;      //直接跳过
            }
        }

        // Past the end, the cursor wraps to the first match. In either case only entries still
        // equal to oldstr are recoloured, with the current one marked differently.
        if (index_keyword >= replacelist.size()) {      //重置重头替换
            index_keyword = 0;
            for (int i = 0; i < replacelist.size(); i++) {     //重新设置原有关键词的颜色
                if (i == index_keyword) {       //当前项
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_s));
                    }
                } else {
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_n));
                    }
                }
            }
        } else {
            for (int i = 0; i < replacelist.size(); i++) {     //重新设置原有关键词的颜色
                if (i == index_keyword) {       //当前项
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_s));
                    }
                } else {
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_n));
                    }
                }
            }
        }

        if (info.type == 1) {       //本卷
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, volumeuuid, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replaceAll(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        } else if (info.type == 2) {         //全文
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, null, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replaceAll(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        }
    }

    /**
     * 关键词位置颜色设置
     *
     * @param position
     * @param color
     */
    private void setTextHighLight(int position, int color) {
        // position must be a valid index into replacelist. Each call pushes the whole builder back
        // into the editor and moves the cursor to the end.
        if (replacelist == null || replacelist.size() == 0) {
            return;
        }

        ActionBean bean0 = replacelist.get(position);      //获取当前词语的开始位置和结束位置
        int s1 = bean0.getStart();
        int e1 = bean0.getEnd();
        builder.setSpan(new BackgroundColorSpan(color), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //将修改之后的数据在显示
        edittext.setText(builder);
        edittext.setSelection(builder.length()); //光标移到末尾
    }

    /**
     * 获取关键词的Y值
     *
     * @param offset
     * @return
     */
    private int getkeywordy(int offset) {
        // The editor must already be laid out, because getLayout() is used without a check. The
        // returned value is the pixel top of the line containing offset.
        Layout layout0 = edittext.getLayout();
        Rect bound = new Rect();
        int line = layout0.getLineForOffset(offset);
        layout0.getLineBounds(line, bound);

        return bound.top;
    }

    private List<ActionBean> getReplaceList() {
        List<ActionBean> BeanList = new ArrayList<>();
        if (builder == null) {
            return BeanList;
        }

        String oldstr_1 = oldstr;
        // Once a replacement text is set, matches of either word are collected. Offsets then
        // follow the text as it stands after earlier single replacements.
        if (StringUtility.isNotNull(newstr)) {      //说明已经替换过
            oldstr_1 = oldstr + "|" + newstr;
        }


        Pattern p_oldstr = Pattern.compile(oldstr_1);
        Matcher m_oldstr = p_oldstr.matcher(builder.toString());
        while (m_oldstr.find()) {
            ActionBean bean = new ActionBean();
            int start = m_oldstr.start();
            int end = m_oldstr.end();           //关键词开始位置和结束位置
            bean.setStart(start);
            bean.setEnd(end);
            bean.setActionstr(m_oldstr.group());
            bean.setY(getkeywordy(end));
            BeanList.add(bean);
        }

        return BeanList;
    }

    private List<ActionBean> getOldKeyWordList() {
        // Starting a new search clears the undo history and the keyword cursor.
        history = new ArrayList<>();
        index_keyword = 0;

        // The builder is rebuilt from plain text, dropping any earlier spans. The first match gets
        // one background colour and the rest another.
        builder = new SpannableStringBuilder(edittext.getText().toString());
        List<ActionBean> BeanList = new ArrayList<>();
        if (builder == null) {
            return BeanList;
        }
        Pattern p_oldstr = Pattern.compile(oldstr);
        Matcher m_oldstr = p_oldstr.matcher(builder.toString());
        int oldindex = 0;
        while (m_oldstr.find()) {
            ActionBean bean = new ActionBean();
            int start = m_oldstr.start();
            int end = m_oldstr.end();           //关键词开始位置和结束位置

            if (oldindex == 0) {
                builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FFF1E3")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //第一个为橙色
            } else {
                builder.setSpan(new BackgroundColorSpan(Color.parseColor("#A8C6F8")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //非第一个为蓝色
            }

            oldindex++;
            edittext.setText(builder);
            bean.setStart(start);
            bean.setEnd(end);
            bean.setActionstr(m_oldstr.group());
            bean.setY(getkeywordy(end));
            BeanList.add(bean);
        }

        return BeanList;
    }
}
