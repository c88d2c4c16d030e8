/*
 * Shows the chapters of one book whose delete flag is set and lets the user select some of them
 * and restore them. The book arrives as a serialized intent extra, and the list is read from local
 * storage on the first window focus and again after each restore. Restoring a chapter stamps the
 * book's whole-update times, restores the chapter's volume if that volume is flagged, clears the
 * chapter's flag, and renumbers the chapters of that volume. Each changed record is uploaded on
 * its own through the batch upload helper when the network is available, and successbatchbook
 * writes the server's reply back into bookinfo and local storage.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ChapterRecycleAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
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
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChapterRecycleActivity extends BaseMvpActivity<MultiPresenter> implements BatchUploadBookCallBack {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_checkall)
    TextView tv_checkall;
    @BindView(R.id.tv_bookrecover)
    TextView tv_bookrecover;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    @BindView(R.id.bottom)
    RelativeLayout bottom;


    /**
     * True until the window first gains focus; onWindowFocusChanged clears it so the list is
     * loaded only once there, and later focus changes do not reload it.
     */
    private Boolean isload = true;
    /**
     * Stays null when the intent has no "info" extra; getchapterlist then shows only the empty
     * view, and every sync and upload method returns early.
     */
    private BookInfo bookinfo = null;
    private ChapterRecycleAdapter adapter = null;
    private List<BookChapterInfo> chapterlist = null;
    /**
     * Tracks whether every chapter is selected; the check-all button reads it to decide between
     * selecting all and clearing all, and to pick its background.
     */
    private boolean selectall = false;
    /**
     * Created in dealBeforeInitView; both upload methods send their batches through it.
     */
    private BatchUploadBookHelp batchuploadbookhelp = null;

    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookrecycle;
    }

    @Override
    public void BeforeLayoutId() {
        if (getIntent().hasExtra("info")) {
            bookinfo = (BookInfo) getIntent().getSerializableExtra("info");
        }
    }

    @Override
    public void dealBeforeInitView() {
        // Built with the activity passed twice, before the views are set up, so it exists before
        // any upload can run.
        batchuploadbookhelp = new BatchUploadBookHelp(this, this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("章节回收站");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayout);
        // Starts without data; getchapterlist fills it and attaches it to the RecyclerView on each
        // load.
        adapter = new ChapterRecycleAdapter(R.layout.item_chapterrecyclelist, null);
        tv_nodata.setText("还没有任何回收章节\n您的作品章节删除后会出现在这里");
    }

    @Override
    protected void initData() {
        getchapterlist();
    }

    /**
     * Reloads the deleted chapters and switches between the list with its bottom bar and the
     * empty-state text. chapterlist is replaced by the new result each time, so the click handlers
     * always work on the latest load.
     */
    private void getchapterlist() {
        if (bookinfo == null) {
            tv_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
            return;
        }
        // chapters of this book whose delete flag is "1"
        chapterlist = BookChapterInfo.getBookChapterList(this, bookinfo.getUuid(), null, null, "1");
        if (chapterlist == null || chapterlist.size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        }
        // This also runs on the empty branch, so the rows of an earlier load are replaced even
        // when nothing is returned.
        adapter.setNewData(chapterlist);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the tapped chapter: the flag is read through the adapter's data and written
        // through chapterlist at the same position, then the rows and the check-all state are
        // refreshed.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (!((BookChapterInfo) adapter1.getData().get(position)).isIsselect()) {
                chapterlist.get(position).setIsselect(true);
            } else {
                chapterlist.get(position).setIsselect(false);
            }
            adapter.notifyDataSetChanged();
            updateSelectAllUI();
        });
        tv_checkall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterlist == null || chapterlist.size() == 0) {
                    return;
                }
                // Flips between two states: if all are selected, each is cleared; otherwise each
                // is selected, even when only some were selected before.
                if (selectall) {
                    for (int i = 0; i < chapterlist.size(); i++) {
                        chapterlist.get(i).setIsselect(false);
                    }
                    selectall = false;
                    tv_checkall.setBackgroundResource(R.drawable.bg_bookrecycle_n);
                } else {
                    for (int j = 0; j < chapterlist.size(); j++) {
                        chapterlist.get(j).setIsselect(true);
                    }
                    selectall = true;
                    tv_checkall.setBackgroundResource(R.mipmap.select_s);
                }
                adapter.setNewData(chapterlist);
            }
        });
        tv_bookrecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterlist == null || chapterlist.size() == 0) {
                    CustomToAst.ShowToast(ChapterRecycleActivity.this, "暂无要恢复的章节！");
                    return;
                }
                List<BookChapterInfo> delchapterlist = new ArrayList<>();
                for (BookChapterInfo info : chapterlist) {
                    if (info.isIsselect()) {
                        delchapterlist.add(info);
                    }
                }
                if (delchapterlist.size() == 0) {
                    CustomToAst.ShowToast(ChapterRecycleActivity.this, "暂无要恢复的章节！");
                    return;
                }
                // Runs in a fixed order for each selected chapter: save the book with fresh basic
                // and chapter whole-update times, restore the volume, save the chapter with flag 0
                // and a new update time, renumber its volume, and then upload the chapter. The
                // chapter is saved before sortBookChapterList runs, so the renumbering query reads
                // its stored restored state.
                for (BookChapterInfo chapterInfo : delchapterlist) {
                    String nowuptime = DateUtility.getDateString(new Date());
                    bookinfo.setBasicwholeuptime(nowuptime);
                    bookinfo.setChapterwholeuptime(nowuptime);
                    BookInfo.UpdateElement(ChapterRecycleActivity.this, bookinfo);
                    // the chapter's volume may itself be deleted, restore it first
                    recoverBookVolumeInfo(chapterInfo.getVolumeuuid());
                    chapterInfo.setIsdel("0");
                    chapterInfo.setUptime(nowuptime);
                    BookChapterInfo.UpdateElement(ChapterRecycleActivity.this, chapterInfo);
                    sortBookChapterList(chapterInfo.getVolumeuuid());
                    uploadChapterInfo(chapterInfo);
                }
                // Reloading drops the restored chapters from the list; result code 1001 tells the
                // starting activity that chapters were restored.
                initData();
                setResult(1001);
                CustomToAst.ShowToast(ChapterRecycleActivity.this, "章节已恢复！");
            }
        });
    }

    /**
     * Recomputes selectall and the button background from the running count on every pass, so the
     * state after the last pass is the one that stays. With three chapters, all selected, count
     * reaches 3 on the third pass and selectall ends true; with one of them unselected, it ends
     * false. With an empty list the loop does not run and nothing changes.
     */
    private void updateSelectAllUI() {
        int count = 0;
        for (int i = 0; i < chapterlist.size(); i++) {
            if (chapterlist.get(i).isIsselect()) {
                count++;
            }
            if (count == chapterlist.size()) {
                selectall = true;
                tv_checkall.setBackgroundResource(R.mipmap.select_s);
            } else {
                selectall = false;
                tv_checkall.setBackgroundResource(R.drawable.bg_bookrecycle_n);
            }
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus triggers the initial load, which then waits until the window is shown.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    // renumbers the chapters of a volume from 1 and uploads each one
    private void sortBookChapterList(String volume) {
        // With chapters returned in order A, B, C, their sortorder becomes "1", "2", "3" as
        // strings. Each one is saved through MoveChapter and uploaded on its own, so a volume of n
        // chapters makes n upload calls.
        if (bookinfo == null || StringUtility.isNullOrEmpty(volume)) {
            return;
        }
        List<BookChapterInfo> chapterList = BookChapterInfo.getBookChaptersByOrder(this, bookinfo.getUuid(), volume);
        if (chapterList == null || chapterList.size() == 0) {
            return;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            String nowuptime = DateUtility.getDateString(new Date());
            BookChapterInfo chapterInfo = chapterList.get(i);
            chapterInfo.setSortorder((i + 1) + "");
            chapterInfo.setUptime(nowuptime);
            BookChapterInfo.MoveChapter(this, chapterInfo);
            uploadChapterInfo(chapterInfo);
        }
    }

    private void recoverBookVolumeInfo(String volumeuuid) {
        if (bookinfo == null || StringUtility.isNullOrEmpty(volumeuuid)) {
            return;
        }
        // Only a volume whose flag is "1" is loaded; if no flagged volume is found, nothing is
        // changed or uploaded.
        BookVolumeInfo volumeInfo = BookVolumeInfo.getVolumeInfoById(this, bookinfo.getUuid(), volumeuuid, "1");
        if (volumeInfo == null) {
            return;
        }
        String nowuptime = DateUtility.getDateString(new Date());
        volumeInfo.setIsdel("0");
        volumeInfo.setUptime(nowuptime);
        BookVolumeInfo.UpdateElement(this, volumeInfo);
        uploadVolumeInfo(volumeInfo);
    }

    private void uploadVolumeInfo(BookVolumeInfo volumeInfo) {
        if (bookinfo == null || volumeInfo == null) {
            return;
        }
        // When offline the upload is skipped without notice; the local change stays saved but is
        // not sent from here.
        if (!NetUtility.isNetworkAvailable(this)) {
            return;
        }
        List<BookVolumeInfo> volumelist = new ArrayList<>();
        volumelist.add(volumeInfo);
        // The batch carries the book's basic info and both whole sync times along with a single
        // volume.
        BatchBookData bookData = new BatchBookData();
        bookData.setBookuuid(bookinfo.getUuid());
        bookData.setBasicinfo(bookinfo);
        bookData.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bookData.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bookData.setVolumedata(volumelist);
        batchuploadbookhelp.batchbookdata(bookData);
    }

    private void uploadChapterInfo(BookChapterInfo chapterInfo) {
        if (bookinfo == null || chapterInfo == null) {
            return;
        }
        // Offline, the chapter is only saved locally, the same as for volumes.
        if (!NetUtility.isNetworkAvailable(this)) {
            return;
        }
        List<BookChapterInfo> chapterlist = new ArrayList<>();
        chapterlist.add(chapterInfo);
        // The same batch shape as uploadVolumeInfo, but with one chapter in the chapter data.
        BatchBookData bookData = new BatchBookData();
        bookData.setBookuuid(bookinfo.getUuid());
        bookData.setBasicinfo(bookinfo);
        bookData.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bookData.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bookData.setChapterdata(chapterlist);
        batchuploadbookhelp.batchbookdata(bookData);
    }

    @Override
    public void successbatchbook(ChangeBookBasicInfo changeBookBasicInfo) {
        if (changeBookBasicInfo == null) {
            return;
        }
        BookInfo changebookbasic = changeBookBasicInfo.getChangebookbasic();
        ChangeWholeData wholedata = changeBookBasicInfo.getWholedata();
        // bookinfo is updated field by field instead of being replaced, so any fields not copied
        // here keep their local values.
        bookinfo.setUuid(changebookbasic.getUuid());
        bookinfo.setClassuuid(changebookbasic.getClassuuid());
        bookinfo.setBookname(changebookbasic.getBookname());
        bookinfo.setWritername(changebookbasic.getWritername());
        bookinfo.setBookimg(changebookbasic.getBookimg());
        bookinfo.setBookintro(changebookbasic.getBookintro());
        bookinfo.setTaglist(changebookbasic.getTaglist());
        bookinfo.setWordcnt(changebookbasic.getWordcnt());
        bookinfo.setEndstatus(changebookbasic.getEndstatus());
        bookinfo.setIssign(changebookbasic.getIssign());
        bookinfo.setIsdel(changebookbasic.getIsdel());
        bookinfo.setVersionid(changebookbasic.getVersionid());
        bookinfo.setUptime(changebookbasic.getUptime());
        bookinfo.setSynctime(changebookbasic.getSynctime());
        bookinfo.setLogtime(changebookbasic.getLogtime());

        bookinfo.setBasicwholeversionid(wholedata.getBasicwholeversionid());
        bookinfo.setBasicwholesynctime(wholedata.getBasicwholesynctime());
        bookinfo.setBasicwholeuptime(wholedata.getBasicwholeuptime());
        bookinfo.setChapterwholeversionid(wholedata.getChapterwholeversionid());
        bookinfo.setChapterwholesynctime(wholedata.getChapterwholesynctime());
        bookinfo.setChapterwholeuptime(wholedata.getChapterwholeuptime());
        BookInfo.UpdateElement(this, bookinfo);

        List<OutLineInfo> changeoutline = changeBookBasicInfo.getChangeoutline();
        List<PlotInfo> changeplot = changeBookBasicInfo.getChangeplot();
        List<RoleInfo> changerole = changeBookBasicInfo.getChangerole();
        List<OtherInfo> changeother = changeBookBasicInfo.getChangeother();
        List<BookVolumeInfo> changevolume = changeBookBasicInfo.getChangevolume();
        List<BookChapterInfo> chapterdata = changeBookBasicInfo.getChapterdata();
        // Null or empty lists are skipped, so a reply may carry any subset of record types.
        if (changeoutline != null && changeoutline.size() > 0) {
            for (OutLineInfo info : changeoutline) {
                OutLineInfo.UpdateElement(this, info);
            }
        }
        if (changeplot != null && changeplot.size() > 0) {
            for (PlotInfo info : changeplot) {
                PlotInfo.UpdateElement(this, info);
            }
        }
        if (changerole != null && changerole.size() > 0) {
            for (RoleInfo info : changerole) {
                RoleInfo.UpdateElement(this, info);
            }
        }
        if (changeother != null && changeother.size() > 0) {
            for (OtherInfo info : changeother) {
                OtherInfo.UpdateElement(this, info);
            }
        }
        if (changevolume != null && changevolume.size() > 0) {
            for (BookVolumeInfo info : changevolume) {
                BookVolumeInfo.UpdateElement(this, info);
            }
        }
        if (chapterdata != null && chapterdata.size() > 0) {
            for (BookChapterInfo info : chapterdata) {
                // merge the server's fields into the stored chapter so local-only data is kept
                BookChapterInfo oldinfo = BookChapterInfo.getBookChapterInfo(ChapterRecycleActivity.this, bookinfo.getUuid(), info.getUuid());
                if (oldinfo != null) {
                    oldinfo.setUuid(info.getUuid());
                    oldinfo.setVolumeuuid(info.getVolumeuuid());
                    oldinfo.setChaptername(info.getChaptername());
                    oldinfo.setVersionid(info.getVersionid());
                    oldinfo.setIsdel(info.getIsdel());
                    oldinfo.setUptime(info.getUptime());
                    oldinfo.setSynctime(info.getSynctime());
                    oldinfo.setSortorder(info.getSortorder());
                    oldinfo.setLogtime(info.getLogtime());
                    info = oldinfo;
                }
                // A chapter not found locally is stored exactly as the server sent it.
                BookChapterInfo.UpdateElement(ChapterRecycleActivity.this, info);
            }
        }
    }

    /**
     * Upload errors are ignored; the local changes made before the upload stay saved.
     */
    @Override
    public void errorbatchbook(String error) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

}
