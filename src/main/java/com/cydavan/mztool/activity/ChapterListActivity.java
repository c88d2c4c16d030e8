/*
 * Shows one book's volumes as an expandable list with chapters, lets the user reorder, expand, add
 * and manage volumes and chapters, and pushes each change to the server. Volumes are read from
 * local storage on the first window focus and rendered by HandlePageData. Popups and the adapter
 * report user actions as Messages to the Handler callback, which reloads the list, restores the
 * volumes that were expanded and uploads the changed item through BatchUploadBookHelp. The
 * server's reply arrives in successbatchbook and is written back to the local records. The screen
 * closes through closepage, either returning a result or opening the editor.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.VolumeListAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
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
import com.cydavan.mztool.popup.AddChapterPopUp;
import com.cydavan.mztool.popup.AddVolumePopUp;
import com.cydavan.mztool.popup.ChapterRecyclePopUp;
import com.cydavan.mztool.popup.LoadingPopUp;
import com.cydavan.mztool.popup.VolumeManagePopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterListActivity extends BaseMvpActivity<MultiPresenter> implements BatchUploadBookCallBack {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_nodata_fmsc)
    LinearLayout ll_nodata;
    @BindView(R.id.tv_add)
    TextView tv_add;
    @BindView(R.id.fl_chapters)
    FrameLayout fl_chapters;
    @BindView(R.id.iv_zhengxu)
    ImageView iv_zhengxu;
    @BindView(R.id.ll_zhengxu)
    LinearLayout ll_zhengxu;
    @BindView(R.id.iv_toright)
    ImageView iv_toright;
    @BindView(R.id.ll_more)
    LinearLayout ll_more;
    /**
     * Guards the one-time first load in onWindowFocusChanged; once false, later focus gains do not
     * reload.
     */
    private Boolean isload = true;
    private String bookuuid;
    /**
     * Volume to expand when the list is built; empty or null means the first row is expanded
     * instead. Updated when a chapter is marked or clicked.
     */
    private String volumeuuid;
    /**
     * Chapter highlighted by the adapter and handed back by closepage.
     */
    private String chapterid;
    /**
     * Chooses the closepage path: true returns a result to the caller, false opens the editor
     * through helper.
     */
    private boolean frommzpage = true;
    /**
     * Current volume rows. The sort click reverses this list in place and then only notifies the
     * adapter, so the rows reorder only while the adapter holds this same list.
     */
    private List<BookVolumeInfo> volumelist = null;
    private VolumeListAdapter adapter = null;
    /**
     * Either "asc" or "desc"; HandlePageData reverses each freshly loaded list when it is "desc",
     * so a reload keeps the order the user chose.
     */
    private String chapterorder = "asc";
    /**
     * Sends BatchBookData to the server; its results come back to successbatchbook or
     * errorbatchbook on this activity.
     */
    private BatchUploadBookHelp batchuploadbookhelp = null;
    /**
     * In-memory book record whose sync times go into every upload and are refreshed by
     * successbatchbook; it must be loaded before any upload or those calls fail on null.
     */
    private BookInfo bookinfo = null;
    private CommandHelper helper = null;
    /**
     * Vertical scroll offset from the intent, applied after each call to HandlePageData.
     */
    private int y = 0;


    @Override
    protected MultiPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapterlist;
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

    @Override
    public void initView() {


    }

    /**
     * Reads the launch extras. Each read is guarded by hasExtra, so an absent key keeps the field
     * default: null ids, frommzpage true, y 0.
     */
    @Override
    public void BeforeLayoutId() {
        if (getIntent().hasExtra("bookuuid")) {
            bookuuid = getIntent().getStringExtra("bookuuid");
        }
        if (getIntent().hasExtra("volumeuuid")) {
            volumeuuid = getIntent().getStringExtra("volumeuuid");
        }
        if (getIntent().hasExtra("chapterid")) {
            chapterid = getIntent().getStringExtra("chapterid");
        }
        if (getIntent().hasExtra("frommzpage")) {
            frommzpage = getIntent().getBooleanExtra("frommzpage", true);
        }
        if (getIntent().hasExtra("y")) {
            y = getIntent().getIntExtra("y", 0);
        }
    }

    @Override
    public void dealBeforeInitView() {

    }

    /**
     * Builds the helpers, loads the book and creates the adapter. The adapter is not attached to
     * the RecyclerView until HandlePageData, and initListener dereferences adapter, so this must
     * run before initListener.
     */
    @Override
    public void dealAfterInitView() {
        //标题栏
        ImmersionBar.setTitleBar(this, toolbar);
        helper = new CommandHelper(ChapterListActivity.this, callback);
        bookinfo = BookInfo.getBookInfo(this, bookuuid);
        batchuploadbookhelp = new BatchUploadBookHelp(this, this);
        //初始化adapter
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutmanager);
        adapter = new VolumeListAdapter(R.layout.item_volumelist, callback);
    }

    /**
     * Loads all volumes of the book with an empty third argument and renders them; each call
     * starts from the stored order and from HandlePageData's default expansion.
     */
    @Override
    protected void initData() {
        volumelist = BookVolumeInfo.getVolumeList(this, bookuuid, "");
        HandlePageData();
    }

    @Override
    public void initListener() {
        //正序
        ll_zhengxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows the flag and icon are left unchanged, so the flag keeps matching
                // the displayed order.
                if (volumelist == null || volumelist.size() == 0) {
                    return;
                }
                // Reversing the current list flips the display without a reload, for example
                // [A,B,C] becomes [C,B,A]; the flag records this so later reloads in
                // HandlePageData reverse again.
                Collections.reverse(volumelist);
                if (chapterorder.equalsIgnoreCase("asc")) {
                    chapterorder = "desc";
                    iv_zhengxu.setImageResource(R.mipmap.ic_daoxu);
                } else {
                    chapterorder = "asc";
                    iv_zhengxu.setImageResource(R.mipmap.ic_zhengxu);
                }
                adapter.notifyDataSetChanged();
            }
        });
        //退出
        iv_toright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //折叠展开
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The item is taken from the adapter's own data, and the lambda parameter shadows the
            // field, so this.adapter is needed to notify.
            BookVolumeInfo item = (BookVolumeInfo) adapter.getData().get(position);
            item.setExpand(!(boolean) item.isExpand());
            this.adapter.notifyDataSetChanged();
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's top edge in screen pixels is passed to the popup to place it next to
                // the pressed volume.
                BookVolumeInfo clickinfo = volumelist.get(position);
                RelativeLayout parentview = (RelativeLayout) view.findViewById(R.id.item_parentview);
                int[] l = new int[2];
                parentview.getLocationOnScreen(l);
                int y = l[1];
                VolumeManagePopUp volumemanagepopup = new VolumeManagePopUp(ChapterListActivity.this, callback, y, clickinfo);
                volumemanagepopup.ShowPopupFromButton(ChapterListActivity.this);
                // Returning true consumes the long press, so the normal item click is not
                // delivered when the finger lifts.
                return true;
            }
        });
        //新建卷
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVolumePopUp addvolumepopup = new AddVolumePopUp(ChapterListActivity.this, callback, bookuuid);
                addvolumepopup.ShowPopupFromButton(ChapterListActivity.this);
            }
        });
        //更多
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen y of the toolbar divider positions the popup just under the title
                // bar; the popup also gets helper and bookinfo for its actions.
                ImageView toolbar_viewline = (ImageView) findViewById(R.id.toolbar_viewline);
                int[] l = new int[2];
                toolbar_viewline.getLocationOnScreen(l);
                int y = l[1];

                ChapterRecyclePopUp popup = new ChapterRecyclePopUp(ChapterListActivity.this, callback, helper, bookinfo, y);
                popup.ShowPopupFromButton(ChapterListActivity.this);
            }
        });
    }

    /**
     * 延迟加载数据
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain loads data, so the list is built once the window is actually
        // shown. isload is cleared before initData so later focus changes, for example after a
        // popup closes, do not rebuild the list.
        if (hasFocus) {
            if (isload) {
                isload = false;
                initData();
            }
        }
        super.onWindowFocusChanged(hasFocus);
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

    /**
     * Renders volumelist: restores the chosen order, toggles the empty view, expands one volume,
     * and attaches the list to the adapter. Callers that keep expansion set the flags on
     * volumelist before calling, and this method adds to them and does not clear any.
     */
    private void HandlePageData() {
        // The list from storage is always in stored order, so "desc" needs one reverse here;
        // callers must pass a fresh list, or a list already in desc order would flip back.
        if (volumelist != null && chapterorder.equalsIgnoreCase("desc")) {
            Collections.reverse(volumelist);
        }
        // With no volumes the add button is hidden too, leaving only the empty view.
        if (volumelist == null || volumelist.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
        } else {
            ll_nodata.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.VISIBLE);
        }

        if (volumelist != null && volumelist.size() != 0) {
            // Expands the volume whose uuid matches case-insensitively; if none matches, this step
            // expands nothing. Without volumeuuid the first row is expanded, which in "desc" order
            // is the last stored volume.
            if (!StringUtility.isNullOrEmpty(volumeuuid)) {
                for (int i = 0; i < volumelist.size(); i++) {
                    if (volumelist.get(i).getUuid().equalsIgnoreCase(volumeuuid)) {
                        volumelist.get(i).setExpand(true);
                        break;
                    }
                }
            } else {
                volumelist.get(0).setExpand(true);
            }
        }

        adapter.setCurrentchapterid(chapterid);
        adapter.setNewData(volumelist);
        // The adapter is attached again on every refresh.
        recyclerview.setAdapter(adapter);
        // Posting the scroll queues it behind the current message, so it runs after the adapter
        // change. y is never reset by HandlePageData, so every refresh scrolls by the same offset
        // again.
        callback.post(new Runnable() {
            @Override
            public void run() {
                recyclerview.smoothScrollBy(0, y);
            }
        });
        // Closes any loading popup left open by the action that led to this refresh.
        LoadingPopUp.HidePopup();
    }

    /**
     * Wraps one volume in a BatchBookData with the book's basic info and its two whole sync times
     * as stored at call time, and starts the upload; the reply is handled in successbatchbook.
     */
    private void uploadVolumeInfo(BookVolumeInfo info) {
        List<BookVolumeInfo> uploadinfo = new ArrayList<>();
        uploadinfo.add(info);

        BatchBookData bbData = new BatchBookData();
        bbData.setBookuuid(bookuuid);
        bbData.setBasicinfo(bookinfo);
        bbData.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bbData.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bbData.setVolumedata(uploadinfo);

        batchuploadbookhelp.batchbookdata(bbData);
    }

    /**
     * Same as uploadVolumeInfo, but the single item goes into the chapter data slot.
     */
    private void uploadChapterInfo(BookChapterInfo info) {
        List<BookChapterInfo> uploadinfo = new ArrayList<>();
        uploadinfo.add(info);

        BatchBookData bbData = new BatchBookData();
        bbData.setBookuuid(bookuuid);
        bbData.setBasicinfo(bookinfo);
        bbData.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bbData.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bbData.setChapterdata(uploadinfo);

        batchuploadbookhelp.batchbookdata(bbData);
    }

    /**
     * Handler created with the activity, on the thread that constructs it, so messages from popups
     * and the adapter run on that thread one at a time. msg.what selects the action and msg.obj
     * carries its data.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //新卷:上传后重新加载
                case 10000016:
                    if (msg.obj != null) {
                        // The volume is uploaded first, then initData reloads even when obj is
                        // null. initData keeps no earlier expansion, only the volumeuuid match or
                        // the first row.
                        BookVolumeInfo volumeinfo = (BookVolumeInfo) msg.obj;
                        uploadVolumeInfo(volumeinfo);
                    }
                    initData();
                    break;
                //在指定卷下新建章节
                case 10000018:
                    if (msg.obj != null) {
                        // This local shadows the field, so choosing a target volume for the new
                        // chapter does not change which volume is expanded later.
                        String volumeuuid = (String) msg.obj;
                        AddChapterPopUp addchapterpopup = new AddChapterPopUp(ChapterListActivity.this, callback, bookuuid, volumeuuid);
                        addchapterpopup.ShowPopupFromButton(ChapterListActivity.this);
                    }
                    break;
                //卷变更:刷新列表后上传该卷
                case 10000035:
                    if (msg.obj != null) {
                        // volumelist is replaced before the expanded rows are read, which still
                        // works because adapter.getData still returns the rows shown before this
                        // refresh.
                        volumelist = BookVolumeInfo.getVolumeList(ChapterListActivity.this, bookuuid, null);

                        List<BookVolumeInfo> expandvolume = new ArrayList<>();
                        List<BookVolumeInfo> listvolume = adapter.getData();
                        if (listvolume != null && listvolume.size() > 0) {
                            for (BookVolumeInfo info : listvolume
                            ) {
                                if (info.isExpand()) {
                                    expandvolume.add(info);
                                }
                            }
                        }

                        // Expansion is carried over by uuid, not by object, because the reload
                        // builds new objects. For example, if B was open and the reload returns A,
                        // B, C, the new B is expanded; a volume missing from the reload simply
                        // loses its state.
                        if (expandvolume.size() > 0) {
                            for (int i = 0; i < volumelist.size(); i++) {
                                BookVolumeInfo v = volumelist.get(i);
                                for (BookVolumeInfo expand : expandvolume
                                ) {
                                    if (v.getUuid().equalsIgnoreCase(expand.getUuid())) {
                                        volumelist.get(i).setExpand(true);
                                    }
                                }
                            }
                        }
                        HandlePageData();
                        // Uploads the object sent with the message, not the reloaded copy.
                        uploadVolumeInfo((BookVolumeInfo) msg.obj);
                    }
                    break;
                //仅刷新列表,保留展开状态
                case 10000029:
                case 10000030:
                case 10000056:
                case 10000057: {
                    // The open rows are collected from the adapter before the reload, then
                    // reapplied by uuid as in the volume case; these four codes only refresh and
                    // never upload.
                    List<BookVolumeInfo> expandvolume3 = new ArrayList<>();
                    List<BookVolumeInfo> listvolume3 = adapter.getData();
                    if (listvolume3 != null && listvolume3.size() > 0) {
                        for (BookVolumeInfo info : listvolume3
                        ) {
                            if (info.isExpand()) {
                                expandvolume3.add(info);
                            }
                        }
                    }

                    volumelist = BookVolumeInfo.getVolumeList(ChapterListActivity.this, bookuuid, null);
                    if (expandvolume3.size() > 0) {
                        for (int i = 0; i < volumelist.size(); i++) {
                            BookVolumeInfo v = volumelist.get(i);
                            for (BookVolumeInfo expand : expandvolume3
                            ) {
                                if (v.getUuid().equalsIgnoreCase(expand.getUuid())) {
                                    volumelist.get(i).setExpand(true);
                                }
                            }
                        }
                    }
                    HandlePageData();
                }
                break;
                //标记当前章节并上传
                case 10000017:
                    if (msg.obj != null) {
                        BookChapterInfo chapterinfo = (BookChapterInfo) msg.obj;
                        // Storing the chapter's volume and id makes later refreshes expand that
                        // volume and highlight the chapter.
                        volumeuuid = chapterinfo.getVolumeuuid();
                        chapterid = chapterinfo.getUuid();

                        adapter.setCurrentchapterid(chapterid);
                        adapter.notifyDataSetChanged();

                        // Highlights the chapter without a reload, then uploads it.
                        uploadChapterInfo(chapterinfo);
                    }
                    break;
                //章节变更:刷新列表后上传该章节
                case 10000028:
                    if (msg.obj != null) {
                        BookChapterInfo chapterinfo = (BookChapterInfo) msg.obj;
                        // Reloads with expansion kept, as in the volume case, then uploads the
                        // changed chapter.
                        volumelist = BookVolumeInfo.getVolumeList(ChapterListActivity.this, bookuuid, null);

                        List<BookVolumeInfo> expandvolume4 = new ArrayList<>();
                        List<BookVolumeInfo> listvolume4 = adapter.getData();
                        if (listvolume4 != null && listvolume4.size() > 0) {
                            for (BookVolumeInfo info : listvolume4
                            ) {
                                if (info.isExpand()) {
                                    expandvolume4.add(info);
                                }
                            }
                        }

                        if (expandvolume4.size() > 0) {
                            for (int i = 0; i < volumelist.size(); i++) {
                                BookVolumeInfo v = volumelist.get(i);
                                for (BookVolumeInfo expand : expandvolume4
                                ) {
                                    if (v.getUuid().equalsIgnoreCase(expand.getUuid())) {
                                        volumelist.get(i).setExpand(true);
                                    }
                                }
                            }
                        }
                        HandlePageData();
                        uploadChapterInfo(chapterinfo);
                    }
                    break;
                //点击章节:记录位置并关闭页面
                case 10000034:
                    if (msg.obj != null) {
                        BookChapterInfo chapterinfo = (BookChapterInfo) msg.obj;
                        // Records the clicked chapter so closepage can return or open it, then
                        // leaves the screen.
                        volumeuuid = chapterinfo.getVolumeuuid();
                        chapterid = chapterinfo.getUuid();

                        adapter.setCurrentchapterid(chapterid);
                        adapter.notifyDataSetChanged();
                        y = chapterinfo.getLocation()[1];
                        closepage();
                    }
                    break;
                //刷新列表后上传所有章节
                case 10000046:
                    // Refreshes with expansion kept, then uploads every chapter of every volume.
                    volumelist = BookVolumeInfo.getVolumeList(ChapterListActivity.this, bookuuid, null);

                    List<BookVolumeInfo> expandvolume6 = new ArrayList<>();
                    List<BookVolumeInfo> listvolume6 = adapter.getData();
                    if (listvolume6 != null && listvolume6.size() > 0) {
                        for (BookVolumeInfo info : listvolume6
                        ) {
                            if (info.isExpand()) {
                                expandvolume6.add(info);
                            }
                        }
                    }

                    if (expandvolume6.size() > 0) {
                        for (int i = 0; i < volumelist.size(); i++) {
                            BookVolumeInfo v = volumelist.get(i);
                            for (BookVolumeInfo expand : expandvolume6
                            ) {
                                if (v.getUuid().equalsIgnoreCase(expand.getUuid())) {
                                    volumelist.get(i).setExpand(true);
                                }
                            }
                        }
                    }
                    HandlePageData();

                    // return ends handleMessage here, which has the same effect as break because
                    // this is the last case.
                    if (volumelist == null || volumelist.size() == 0) {
                        return;
                    }

                    // Each chapter is sent in its own batch request, so a book with 3 volumes of
                    // 10 chapters makes 30 uploads; volumes without chapters are skipped.
                    for (BookVolumeInfo info : volumelist
                    ) {
                        List<BookChapterInfo> chapterlist = BookChapterInfo.getBookChapterList(ChapterListActivity.this, bookuuid, info.getUuid(), null, null);
                        if (chapterlist == null || chapterlist.size() == 0) {
                            continue;
                        }
                        for (BookChapterInfo chapterinfo2 : chapterlist
                        ) {
                            uploadChapterInfo(chapterinfo2);
                        }
                    }
                    break;
            }
        }
    };

    //同步完成
    @Override
    public void successbatchbook(ChangeBookBasicInfo data) {
        // Applies the server's reply. The basic fields are copied onto the existing bookinfo
        // object instead of replacing it, so the next upload sends the new whole sync times, and
        // the record is saved.
        if (data != null) {
            BookInfo changebookinfo = data.getChangebookbasic();
            ChangeWholeData changewholedata = data.getWholedata();

            bookinfo.setUuid(changebookinfo.getUuid());
            bookinfo.setClassuuid(changebookinfo.getClassuuid());
            bookinfo.setBookname(changebookinfo.getBookname());
            bookinfo.setWritername(changebookinfo.getWritername());
            bookinfo.setBookimg(changebookinfo.getBookimg());
            bookinfo.setBookintro(changebookinfo.getBookintro());
            bookinfo.setTaglist(changebookinfo.getTaglist());
            bookinfo.setWordcnt(changebookinfo.getWordcnt());
            bookinfo.setEndstatus(changebookinfo.getEndstatus());
            bookinfo.setIssign(changebookinfo.getIssign());
            bookinfo.setIsdel(changebookinfo.getIsdel());
            bookinfo.setVersionid(changebookinfo.getVersionid());
            bookinfo.setUptime(changebookinfo.getUptime());
            bookinfo.setSynctime(changebookinfo.getSynctime());
            bookinfo.setLogtime(changebookinfo.getLogtime());
            bookinfo.setBasicwholeversionid(changewholedata.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(changewholedata.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(changewholedata.getBasicwholeuptime());
            bookinfo.setChapterwholeversionid(changewholedata.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(changewholedata.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(changewholedata.getChapterwholeuptime());
            BookInfo.UpdateElement(this, bookinfo);

            // Each changed list from the server is saved item by item; null or empty lists are
            // skipped. The local volumelist shadows the field, so the rows on screen are not
            // refreshed here.
            List<OutLineInfo> outlinelist = data.getChangeoutline();
            List<PlotInfo> plotlist = data.getChangeplot();
            List<RoleInfo> roleinfolist = data.getChangerole();
            List<OtherInfo> otherlist = data.getChangeother();
            List<BookVolumeInfo> volumelist = data.getChangevolume();
            List<BookChapterInfo> chapterlist = data.getChapterdata();
            if (outlinelist != null && outlinelist.size() > 0) {
                for (OutLineInfo info : outlinelist
                ) {
                    OutLineInfo.UpdateElement(this, info);
                }
            }
            if (plotlist != null && plotlist.size() > 0) {
                for (PlotInfo info : plotlist
                ) {
                    PlotInfo.UpdateElement(this, info);
                }
            }
            if (roleinfolist != null && roleinfolist.size() > 0) {
                for (RoleInfo info : roleinfolist
                ) {
                    RoleInfo.UpdateElement(this, info);
                }
            }
            if (otherlist != null && otherlist.size() > 0) {
                for (OtherInfo info : otherlist
                ) {
                    OtherInfo.UpdateElement(this, info);
                }
            }
            if (volumelist != null && volumelist.size() > 0) {
                for (BookVolumeInfo info : volumelist
                ) {
                    BookVolumeInfo.UpdateElement(this, info);
                }
            }
            if (chapterlist != null && chapterlist.size() > 0) {
                for (BookChapterInfo info : chapterlist
                ) {
                    // The server's chapter metadata is merged onto the local record, so fields not
                    // copied here keep their local values; when no local chapter exists, the
                    // server's record is saved as it is.
                    BookChapterInfo chapterinfo = BookChapterInfo.getBookChapterInfo(this, bookuuid, info.getUuid());
                    if (chapterinfo != null) {
                        chapterinfo.setUuid(info.getUuid());
                        chapterinfo.setVolumeuuid(info.getVolumeuuid());
                        chapterinfo.setChaptername(info.getChaptername());
                        chapterinfo.setVersionid(info.getVersionid());
                        chapterinfo.setIsdel(info.getIsdel());
                        chapterinfo.setUptime(info.getUptime());
                        chapterinfo.setSynctime(info.getSynctime());
                        chapterinfo.setSortorder(info.getSortorder());
                        chapterinfo.setLogtime(info.getLogtime());
                    } else {
                        chapterinfo = info;
                    }
                    BookChapterInfo.UpdateElement(this, chapterinfo);
                }
            }
        }
    }

    @Override
    public void errorbatchbook(String errormsg) {

    }

    /**
     * With frommzpage the caller gets result code 1002 with the chosen chapterid; otherwise the
     * editor is opened for this book and chapter through helper.ToMaZiActivity. The activity
     * finishes on both paths.
     */
    private void closepage() {
        if (frommzpage) {
            Intent intent = new Intent();
            intent.putExtra("chapterid", chapterid);
            setResult(1002, intent);
        } else {
            helper.ToMaZiActivity(bookuuid, chapterid);
        }
        finish();
    }
}
