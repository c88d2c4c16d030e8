/*
 * Shows the local backups of one book, read from a per-book folder on external storage that holds
 * a "book" folder of whole-book zips and a "chapter" folder of dated change folders, and can
 * upload a set of them. initData runs once, on the first window focus. It picks the newest zip,
 * then uses that zip's last-modified date to load the matching whole-book zip (grouped by volume)
 * and the matching dated change folder (grouped by timestamp). It then fills the count text and
 * renders whichever of the two tabs `index` selects. The Handler `callback` is shared with the
 * helper and the popups: it re-runs the same load when a File is delivered, and it updates or
 * closes the upload popup. Submitting queues up to three newest book zips plus up to three freshly
 * zipped chapter date folders. These are sent one at a time, each upload started from the previous
 * one's onPostExecute, with `current` as the shared cursor.
 */
package com.cydavan.mztool.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.BackUpBookAdapter;
import com.cydavan.mztool.adapter.BackUpChapterAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.ChangeChapterBackUpData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.popup.BackUpPointPopUp;
import com.cydavan.mztool.popup.BackUpingPopUp;
import com.cydavan.mztool.popup.FilterBackUpDatePopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.ZipUtility;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class BackUpDetailsActivity extends BaseMvpActivity<MultiPresenter> {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.tv_backupintro)
    TextView tv_backupintro;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.drop_down_date)
    RelativeLayout drop_down_date;
    @BindView(R.id.tv_backupdate)
    TextView tv_backupdate;
    @BindView(R.id.tab_bookbackup)
    LinearLayout tab_bookbackup;
    @BindView(R.id.tv_tab_bookbackup)
    TextView tv_tab_bookbackup;
    @BindView(R.id.viewline_bookbackup)
    View viewline_bookbackup;
    @BindView(R.id.tab_chapterbackup)
    LinearLayout tab_chapterbackup;
    @BindView(R.id.tv_tab_chapterbackup)
    TextView tv_tab_chapterbackup;
    @BindView(R.id.viewline_chapterbackup)
    View viewline_chapterbackup;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.part_nomsg_parentview)
    LinearLayout part_nomsg_parentview;
    @BindView(R.id.part_nomsg_contentview)
    LinearLayout part_nomsg_contentview;
    @BindView(R.id.tv_intro)
    TextView tv_intro;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.rl_contentview)
    RelativeLayout rl_contentview;

    /**
     * Lets initData run only on the first focus gain; it is cleared before initData is called, so
     * later focus changes do nothing.
     */
    private Boolean isload = true;
    /**
     * Zips in the book folder, sorted by listSorting so that get(0) is the one with the largest
     * name number; handed to the date popup as its choices.
     */
    private List<File> ziplist = null;
    /**
     * The chosen backup zip. Only its last-modified date is used afterwards: that date picks both
     * the whole-book zip name and the chapter date folder.
     */
    private File selectfile = null;
    private BookInfo bookInfo = null;

    private BackUpBookAdapter backUpBookAdapter = null;
    private BackUpChapterAdapter backUpChapterAdapter = null;

    /**
     * Both lists are rebuilt on every load. A null or empty list makes the matching tab show its
     * empty message instead of the RecyclerView.
     */
    private List<ChangeChapterBackUpData> bookBackUpDataList = null;
    private List<ChangeChapterBackUpData> chapterBackUpDataList = null;

    /**
     * Counts shown in tv_backupintro. The read methods set them only when they find data, so
     * callers reset both to 0 before each load.
     */
    private int backupchaptersize = 0;
    private int backupchangechaptersize = 0;

    /**
     * 0 selects the whole-book tab and 1 the chapter-change tab; it survives date changes, so a
     * reload re-renders the tab the user last chose.
     */
    private int index = 0;
    private CommandHelper helper = null;

    /**
     * Upload queue and the index of the file being sent. `current` is read in doInBackground and
     * advanced only in onPostExecute, after the previous task has finished.
     */
    private List<File> uplist = new ArrayList<File>();
    private int current = 0;
    private BackUpingPopUp backUpingPopUp = null;

    /**
     * Message 10000074 with a File in obj reloads everything for that file. 10000067 refreshes the
     * upload progress from current/uplist. 10000068 closes the progress popup and opens
     * BackUpPointPopUp. Other codes are ignored.
     */
    private Handler callback = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10000074:
                    if (msg.obj != null) {
                        selectfile = (File) msg.obj;
                        tv_date.setText(FileUtility.getFileLastModifiedTimeyyyymmdd(selectfile));
                        // Reset before reading, because getbookwholebackup and getchapterchange
                        // leave the counts untouched when nothing is found.
                        backupchaptersize = 0;
                        backupchangechaptersize = 0;

                        // Re-applies the tab highlight for the current index, so the tab header
                        // matches the list rendered below.
                        if (index == 0) {
                            tv_tab_bookbackup.setTextColor(getResources().getColor(R.color.color_2571ee));
                            tv_tab_chapterbackup.setTextColor(getResources().getColor(R.color.color_999999));
                            viewline_bookbackup.setVisibility(View.VISIBLE);
                            viewline_chapterbackup.setVisibility(View.GONE);
                        } else {
                            tv_tab_bookbackup.setTextColor(getResources().getColor(R.color.color_999999));
                            tv_tab_chapterbackup.setTextColor(getResources().getColor(R.color.color_2571ee));
                            viewline_bookbackup.setVisibility(View.GONE);
                            viewline_chapterbackup.setVisibility(View.VISIBLE);
                        }
                        getbookwholebackup();
                        getchapterchange();
                        String str = "共有 " + backupchaptersize +" 章整体备份，"+ backupchangechaptersize  + " 章章节变动备份";
                        SpannableStringBuilder strb = new SpannableStringBuilder(str);
                        // "共有 " is 3 characters, so the first span starts at 3 and covers the
                        // digits of backupchaptersize. With 12, it covers indices 3 to 5. The
                        // second span starts after "共有 12 章整体备份，" (3+2+7 = 12 characters). With a
                        // change count of 4, it covers 12 to 13.
                        strb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), 3, 3 + String.valueOf(backupchaptersize).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        strb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), ("共有 " + backupchaptersize +" 章整体备份，").length(), String.valueOf(backupchangechaptersize).length() + ("共有 " + backupchaptersize +" 章整体备份，").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_backupintro.setText(strb);

                        if (index == 0) {
                            HandlePageBookWholeBackUpData();
                        }else {
                            HandlePageChangeBackUpData();
                        }
                    }
                    break;
                case 10000067:
                    // Rounds up, so 1 of 3 gives ceil(33.3) = 34. It reads current when the
                    // message is handled, after onPostExecute has already advanced it; after the
                    // last file current equals the size, giving 100.
                    int progress = (int) Math.ceil ((double) current / uplist.size() * 100);
                    backUpingPopUp.updateProgress(progress);
                    break;
                case 10000068:
                    if (backUpingPopUp != null && backUpingPopUp.isShowing()){
                        backUpingPopUp.HideCurrentPopup();
                    }
                    // The new popup gets the same handler, so any message it sends comes back
                    // through this switch.
                    BackUpPointPopUp popUp =  new BackUpPointPopUp(BackUpDetailsActivity.this, callback);
                    popUp.ShowPopupFromCenter(BackUpDetailsActivity.this);
                    break;
            }
        }
    };

    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(this);
    }

    @Override
    public void BeforeLayoutId() {
        // A missing "info" extra leaves bookInfo null, and initData then shows only the no-data
        // view.
        if (getIntent().hasExtra("info")) {
            bookInfo = (BookInfo) getIntent().getSerializableExtra("info");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_backupdetails;
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);

        // One helper, built around the shared handler, is given to both adapters; both adapters
        // also use the same item layout.
        helper = new CommandHelper(BackUpDetailsActivity.this, callback);
        backUpBookAdapter = new BackUpBookAdapter(R.layout.item_backupchapterchangelist, helper);
        backUpChapterAdapter = new BackUpChapterAdapter(R.layout.item_backupchapterchangelist, helper);

    }

    @Override
    protected void initData() {
        // Without a book there is no folder to read, so the content area is hidden and the method
        // stops before any path is built.
        if (bookInfo == null) {
            part_nomsg_contentview.setVisibility(View.VISIBLE);
            rl_contentview.setVisibility(View.GONE);
            return;
        }

        center_title.setText(bookInfo.getBookname());
        // Whole-book zips live under <external storage>/<app name>/码字备份/<book uuid>/book/.
        // getbookwholebackup and userbackup rebuild the same prefix.
        String bookbackupdirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +getResources().getString(R.string.app_name) + "/码字备份/" + bookInfo.getUuid() + "/book/";
        File bookfile =  new File(bookbackupdirpath);
        if (!bookfile.exists()){
            part_nomsg_contentview.setVisibility(View.VISIBLE);
            rl_contentview.setVisibility(View.GONE);
            return;
        }

        part_nomsg_contentview.setVisibility(View.GONE);
        rl_contentview.setVisibility(View.VISIBLE);

        // After the descending sort, get(0) is the newest backup. A folder without zips shows the
        // no-backup view.
        ziplist = FileUtility.getAllZipFile(bookbackupdirpath);
        if (ziplist == null || ziplist.size() == 0){
            part_nomsg_contentview.setVisibility(View.VISIBLE);
            rl_contentview.setVisibility(View.GONE);
            return;
        }
        // Must precede get(0): listSorting parses the number between the first '_' and the first
        // '.' of each name and orders largest first.
        ziplist = listSorting(ziplist);
        selectfile = ziplist.get(0);
        backupchaptersize = 0;
        backupchangechaptersize = 0;
        tv_date.setText(FileUtility.getFileLastModifiedTimeyyyymmdd(selectfile));

        // Both loads must finish before the intro text is built, since they set the two counts it
        // prints.
        getbookwholebackup();
        getchapterchange();

        String str = "共有 " + backupchaptersize +" 章整体备份，"+ backupchangechaptersize  + " 章章节变动备份";
        SpannableStringBuilder strb = new SpannableStringBuilder(str);
        strb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), 3, 3 + String.valueOf(backupchaptersize).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), ("共有 " + backupchaptersize +" 章整体备份，").length(), String.valueOf(backupchangechaptersize).length() + ("共有 " + backupchaptersize +" 章整体备份，").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_backupintro.setText(strb);

        // Renders only the active tab; the other list is ready and is shown when its tab is
        // clicked.
        if (index == 0) {
            HandlePageBookWholeBackUpData();
        }else {
            HandlePageChangeBackUpData();
        }


    }

    /**
     * The whole-book zip is found again by name: "<uuid>_<date>.zip" in the book folder. The date
     * is the selected file's last-modified yyyy-mm-dd with the dashes removed. A zip whose name
     * does not match its modified date is not found, and the whole-book list is left empty.
     */
    private void  getbookwholebackup(){
        // Cleared first, so a date with no matching zip, or an unreadable one, leaves the
        // whole-book tab empty rather than showing the previous selection.
        bookBackUpDataList = null;
        String date = FileUtility.getFileLastModifiedTimeyyyymmdd(selectfile);
        date = date.replaceAll("-","");

        File zipfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +getResources().getString(R.string.app_name) + "/码字备份/" + bookInfo.getUuid() + "/book/"  + bookInfo.getUuid() + "_" + date +".zip");
        if (zipfile.exists()){
            // Each map value is only the last line of that entry, so every JSON document is
            // expected to sit on its final line.
            Map<String, String> map = readzipfile(zipfile);
            if (map!= null && map.size()>0){
                List<BookChapterInfo> chaper_list = new ArrayList<BookChapterInfo>();
                List<BookVolumeInfo> volume_list = null;

                bookBackUpDataList = new ArrayList<ChangeChapterBackUpData>();
                for (String s : map.keySet()) {
                    // Entries are matched by substring of their path. If several names contain
                    // "volumnlist.json", the one visited last in HashMap order wins.
                    if (s.contains("volumnlist.json")){
                        volume_list = JSONObject.parseArray(map.get(s), BookVolumeInfo.class);
                    }
                }
                for (String s : map.keySet()) {
                    if (s.contains("chapter_")){
                        try {
                            // A chapter entry that fails to parse is logged and skipped; the
                            // remaining chapters still load.
                            BookChapterInfo info = JSONObject.parseObject(map.get(s),BookChapterInfo.class);
                            chaper_list.add(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Each volume becomes one group holding the chapters whose volume uuid equals the
                // volume's uuid, ignoring case. A chapter with no matching volume appears in no
                // group.
                for (BookVolumeInfo info : volume_list) {
                    ChangeChapterBackUpData data = new ChangeChapterBackUpData();
                    data.setTitle(info.getVolumename());

                    // With no parsed chapters no group is added, so the list stays empty and the
                    // tab shows its empty message.
                    if (chaper_list.size() == 0){
                        continue;
                    }

                    List<BookChapterInfo> chapterInfos = new ArrayList<BookChapterInfo>();
                    for (BookChapterInfo chapter : chaper_list) {
                        if (chapter.getVolumeuuid().equalsIgnoreCase(info.getUuid())){
                            chapterInfos.add(chapter);
                        }
                    }
                    data.setList(chapterInfos);
                    bookBackUpDataList.add(data);
                }
                // Counts every parsed chapter, including any that were not placed under a volume.
                backupchaptersize = chaper_list.size();
            }
        }
    }

    /**
     * Loads chapter change backups from chapter/<yyyymmdd of selectfile>. Each entry of that
     * folder becomes one group of chapters, read from its files whose names contain "chapter_".
     */
    private void  getchapterchange(){
        String date = FileUtility.getFileLastModifiedTimeyyyymmdd(selectfile);
        date = date.replaceAll("-","");

        // Created before the existence checks, so a missing date folder yields an empty, non-null
        // list.
        chapterBackUpDataList = new ArrayList<ChangeChapterBackUpData>();
        String bookbackupdirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +getResources().getString(R.string.app_name) + "/码字备份/" + bookInfo.getUuid() + "/chapter/" + date;
        File bookfile =  new File(bookbackupdirpath);
        if (!bookfile.exists()){
            return;
        }

        List<File> fileList = FileUtility.orderByDate(bookbackupdirpath,null);
        if (fileList == null || fileList.size() <= 0)
            return;
        for (File file : fileList) {
            List<File> fileList1 = getFileList(file);
            // A folder with no "chapter_" files adds no group, but it is still counted below.
            if (fileList1 == null || fileList1.size() == 0){
                continue;
            }

            List<BookChapterInfo> chapterInfos = new ArrayList<BookChapterInfo>();

            ChangeChapterBackUpData data = new ChangeChapterBackUpData();
            // The title is the number after "chapter_" in the folder name, read as a millisecond
            // timestamp. For example, "x_chapter_123" gives the substring "123", which is parsed
            // as 123L and formatted. A name without digits there throws NumberFormatException.
            data.setTitle(DateUtility.timestampToStr(Long.parseLong(file.getName().substring(file.getName().indexOf("chapter_") + 8, file.getName().length()))));

            for (File file1 : fileList1) {
                // Each file holds one chapter as JSON text; files that read back empty are
                // skipped.
                String str = ReadTxtContent(file1.getPath(),"utf-8");
                if (StringUtility.isNullOrEmpty(str))
                    continue;

                BookChapterInfo info = JSONObject.parseObject(str, BookChapterInfo.class);
                chapterInfos.add(info);
            }

            data.setList(chapterInfos);
            chapterBackUpDataList.add(data);

        }

        // Counts folder entries, not chapters, and includes entries skipped above.
        backupchangechaptersize = fileList.size();

    }

    /**
     * Reads a whole file with the given charset and appends "\r\n" after every line, the last one
     * included: "a\nb" becomes "a\r\nb\r\n". On a read error it logs and returns whatever was read
     * so far, or "".
     */
    public static String ReadTxtContent(String filePath,String format) {
        String content = "";
        try {
            File file = new File(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), format));
            String line = null;
            while ((line = reader.readLine()) != null) {
                content += line+"\r\n";
            }
            reader.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * A fresh vertical layout manager is set on each call because both tabs share one
     * RecyclerView.
     */
    private void HandlePageBookWholeBackUpData(){
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);

        // The empty state also hides the submit button, so an upload cannot be started from an
        // empty tab.
        if (bookBackUpDataList == null || bookBackUpDataList.size() == 0){
            tv_intro.setText("暂无书籍整体备份");
            part_nomsg_parentview.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            return;
        }
        part_nomsg_parentview.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.VISIBLE);

        // The adapter is re-attached each time, since the other tab may have replaced it on the
        // shared RecyclerView.
        backUpBookAdapter.setNewData(bookBackUpDataList);
        recyclerview.setAdapter(backUpBookAdapter);
        backUpBookAdapter.notifyDataSetChanged();
    }

    private void HandlePageChangeBackUpData(){
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);

        if (chapterBackUpDataList == null || chapterBackUpDataList.size() == 0){
            tv_intro.setText("暂无章节变动备份");
            part_nomsg_parentview.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            return;
        }
        part_nomsg_parentview.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.VISIBLE);
        backUpChapterAdapter.setNewData(chapterBackUpDataList);
        recyclerview.setAdapter(backUpChapterAdapter);
        backUpChapterAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place and returns the same list. The order is descending by the
     * integer between the first '_' and the first '.' of each name, so "u_12.zip" comes before
     * "u_3.zip". A name without a numeric part there throws.
     */
    public static List<File> listSorting(List<File> filelist){
        Collections.sort(filelist, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String filename_one = o1.getName();
                String filename_tow = o2.getName();

                String str_one = filename_one.substring(filename_one.indexOf("_") + 1, filename_one.indexOf("."));
                String str_tow = filename_tow.substring(filename_tow.indexOf("_") + 1, filename_tow.indexOf("."));
                return Integer.compare(Integer.parseInt(str_tow), Integer.parseInt(str_one));
            }
        });

        return filelist;
    }


    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //备份时间下拉
        drop_down_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // measure(0, 0) asks for an unspecified size, giving the natural heights and
                // widths before layout. These place the popup below the toolbar and indented by
                // the label width plus 15dp.
                toolbar.measure(0, 0);
                int toolbarheight = toolbar.getMeasuredHeight();

                tv_backupdate.measure(0 ,0);
                int measuredWidth = tv_backupdate.getMeasuredWidth();

                int  X = measuredWidth + DisplayUtility.dip2px(BackUpDetailsActivity.this, 15);

                // The popup receives the current list and selection plus the handler; the
                // handler's 10000074 case is where a chosen File is applied.
                FilterBackUpDatePopUp filterBackUpDatePopUp = new FilterBackUpDatePopUp(BackUpDetailsActivity.this, callback, ziplist, selectfile, toolbarheight, X);
                filterBackUpDatePopUp.ShowPopupFromCenter(BackUpDetailsActivity.this);
            }
        });

        //整体备份
        tab_bookbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tab_bookbackup.setTextColor(getResources().getColor(R.color.color_2571ee));
                tv_tab_chapterbackup.setTextColor(getResources().getColor(R.color.color_999999));
                viewline_bookbackup.setVisibility(View.VISIBLE);
                viewline_chapterbackup.setVisibility(View.GONE);
                // Stored so that a later date change re-renders this tab.
                index = 0;
                HandlePageBookWholeBackUpData();
            }
        });
        //章节变动备份
        tab_chapterbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                tv_tab_bookbackup.setTextColor(getResources().getColor(R.color.color_999999));
                tv_tab_chapterbackup.setTextColor(getResources().getColor(R.color.color_2571ee));
                viewline_bookbackup.setVisibility(View.GONE);
                viewline_chapterbackup.setVisibility(View.VISIBLE);
                HandlePageChangeBackUpData();
            }
        });

        //提交备份
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads are built from the backup folders on disk, not from the list currently
                // shown.
                userbackup();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Data loading waits for the first focus gain. isload is cleared before initData so the
        // load cannot run twice.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onError(Throwable e) {

    }

    // 每个文件条目只保留其最后一行内容
    private Map<String, String> readzipfile(File zipfile){
        Map<String, String> map = new HashMap<String, String>();
        ZipFile z = null;
        InputStream input = null;
        try {
            // The file is opened twice: the ZipInputStream only walks the entry list, while the
            // ZipFile reads each entry's content by random access.
            z = new ZipFile(zipfile);
            input = new BufferedInputStream(new FileInputStream(zipfile));
            ZipInputStream zipInputStream = new ZipInputStream(input);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String last = "";
                if (!zipEntry.isDirectory()) {
                    // Uses the platform default charset, unlike ReadTxtContent, which takes an
                    // explicit one.
                    BufferedReader br = new BufferedReader(new InputStreamReader(z.getInputStream(zipEntry)));
                    String line;
                    while ((line = br.readLine()) != null) {
                        last = line;
                    }
                    // A repeated entry name overwrites the earlier value.
                    map.put(zipEntry.getName(), last);
                    br.close();
                }
            }
            zipInputStream.closeEntry();
            input.close();
            return map;

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (input != null) input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (z != null) z.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception, it returns the entries collected before the failure,
        // possibly none. Callers check the size.
        return map;
    }

    /**
     * Returns the direct children whose names contain "chapter_", without recursing. A null
     * listing (not a directory, or an I/O error) gives an empty list.
     */
    public static List<File> getFileList(File file) {

        List<File> fileList = new ArrayList<File>();
        // 取得目录下的文件

        File[] tmpList = file.listFiles();

        if (tmpList == null) {
            return fileList;
        }

        for (int i = 0; i < tmpList.length; i++) {
            File file1 = tmpList[i];
            if (file1.getName().contains("chapter_")) {
                fileList.add(file1);
            }

        }
        return fileList;
    }


    //备份
    private void userbackup(){
        if (bookInfo == null)
            return;

        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String book_backup_folderPath = sdpath + "/" + getResources().getString(R.string.app_name) + "/码字备份/" + bookInfo.getUuid() + "/book/";
        String chapter_backup_folderPath = sdpath + "/" + getResources().getString(R.string.app_name) + "/码字备份/" + bookInfo.getUuid() + "/chapter/";

        File backupbookfile = new File(book_backup_folderPath);
        // Both checks need the book folder with at least one zip; chapter backups alone are not
        // enough to upload.
        if (!backupbookfile.exists()){
            CustomToAst.ShowToast(this, "暂无数据，无法发送本地备份至客服");
            return;
        }

        List<File> ziplist = FileUtility.getAllZipFile(book_backup_folderPath);
        if (ziplist == null || ziplist.size() == 0){
            CustomToAst.ShowToast(this, "暂无数据，无法发送本地备份至客服");
            return;
        }

        // A fresh queue and cursor for this run; the handler's progress math reads both.
        uplist = new ArrayList<File>();
        current = 0;

        // Book zips come first in the queue, then the chapter zips created just now.
        List<File> bookbackupzip =  getbookbackupzipfile(book_backup_folderPath);
        List<File> chapterzipfile = getchapterbackupzipfile(chapter_backup_folderPath);

        uplist.addAll(bookbackupzip);
        uplist.addAll(chapterzipfile);

        if (uplist == null || uplist.size() == 0)
            return;

        // The popup is shown before the first upload so that progress messages have a target.
        backUpingPopUp = new BackUpingPopUp(this, uplist);
        backUpingPopUp.ShowPopupFromCenter(this);
        uploadZip(uplist);

    }

    /**
     * Sends uplist.get(current) in the background. A reply whose "code" is "0" either ends the run
     * (last file: sends 10000068 and sets current to the size) or advances current and starts the
     * next task. A null result, an unparsable result or any other code hides the popup, shows a
     * toast and stops the chain.
     */
    public void uploadZip(final List<File> uplist){
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (StringUtility.isNotNull(result)){
                    JSONObject res = null;
                    try {
                        res = JSONObject.parseObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (res != null && "0".equalsIgnoreCase(res.getString("code"))){
                        if (current == uplist.size() - 1)
                        {
                            callback.sendEmptyMessage(10000068);
                            current = uplist.size();
                        }
                        else{
                            current = current + 1;
                            uploadZip(uplist);
                        }

                        // Sent on every success, after current has changed, so the progress
                        // reflects the files done.
                        callback.sendEmptyMessage(10000067);
                    }else {
                        if (backUpingPopUp != null && backUpingPopUp.isShowing()){
                            backUpingPopUp.HideCurrentPopup();
                        }
                        CustomToAst.ShowToast(BackUpDetailsActivity.this, "发送本地备份失败，请稍后重试！");
                    }
                }else {
                    if (backUpingPopUp != null && backUpingPopUp.isShowing()){
                        backUpingPopUp.HideCurrentPopup();
                    }
                    CustomToAst.ShowToast(BackUpDetailsActivity.this, "发送本地备份失败，请稍后重试！");
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                try {
                    // Reads `current` off the main thread. It is safe here because only
                    // onPostExecute changes it, and each new task starts after the previous one
                    // has returned.
                    File file = uplist.get(current);
                    // The URL is the base URL plus "file/" and the signed parameter string for the
                    // "userbackup" action.
                    String str = SignUtility.GetRequestParams(BackUpDetailsActivity.this, "userbackup", "");
                    String url = application.GetBaseUrl(BackUpDetailsActivity.this) + "file/" + str;
                    Uri ur = Uri.parse(file.getPath());
                    String realPath = FileUtility.getRealFilePath(BackUpDetailsActivity.this, ur);
                    String uploadedString = NetUtility.post_zipfile(url, realPath);
                    return uploadedString;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }.execute();


    }

    //获取最近的3次整体备份文件
    public List<File> getbookbackupzipfile(String path){
        List<File> filelist = new ArrayList<File>();
        if (!new File(path).exists())
            return filelist;

        filelist = FileUtility.getAllZipFile(path);
        if (filelist== null || filelist.size() == 0)
            return new ArrayList<File>();

        Collections.sort(filelist, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String filename_one = o1.getName();
                String filename_tow = o2.getName();

                String str_one = filename_one.substring(filename_one.indexOf("_") + 1, filename_one.indexOf("."));
                String str_tow = filename_tow.substring(filename_tow.indexOf("_") + 1, filename_tow.indexOf("."));
                return Integer.compare(Integer.parseInt(str_tow), Integer.parseInt(str_one));
            }
        });

        if (filelist.size() > 3){
            filelist = filelist.subList(0,3);
        }
        return filelist;
    }

    //获取最近的3次章节变动备份至zip
    public List<File> getchapterbackupzipfile(String path){
        List<File> zipfilelist = new ArrayList<File>();
        if (!new File(path).exists())
            return zipfilelist;

        List<File> filelist = FileUtility.orderByDate(path,null);
        if (filelist == null || filelist.size() == 0)
            return zipfilelist;


        Collections.sort(filelist, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String filename_one = o1.getName();
                String filename_tow = o2.getName();

                // The whole name must parse as an int, such as a yyyymmdd folder name; any other
                // name throws NumberFormatException.
                return Integer.compare(Integer.parseInt(filename_tow), Integer.parseInt(filename_one));
            }
        });

        List<File> zipFileList = new ArrayList<File>();
        if (filelist.size() > 3){
            filelist = filelist.subList(0,3);
        }
        if (filelist== null || filelist.size() == 0)
            return zipFileList;

        for (File file : filelist) {
            // `path` already ends in "/", so the zip is written inside the chapter folder, next to
            // the folders it packs.
            String filename = path + bookInfo.getUuid() + "_chapter_" + file.getName() +".zip";
            ZipUtility.ZipFolder(file.getPath(), filename);
            zipFileList.add(new File(filename));
        }

        return zipFileList;

    }


}
