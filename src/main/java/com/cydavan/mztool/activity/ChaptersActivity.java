/*
 * Shows one book's volumes and chapters in an expandable list and lets the user add, move and
 * manage them, flip the display order, and pick a chapter to open. Intent extras are read first,
 * and the list is built once, the first time the window gains focus, through initData and
 * HandlePageData. Popups report back by posting codes to the callback Handler. Its cases rebuild
 * or refresh the list and send the changed volume or chapters to BatchUploadBookHelp, whose
 * successbatchbook result is written back to local storage. volumelist, groupposition,
 * chapterorder, chapterid and adapter are shared by the listeners, the Handler and HandlePageData.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ChaptersAdapter;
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
import com.cydavan.mztool.popup.ChapterManageHelpPopUp;
import com.cydavan.mztool.popup.ChapterManagePopUp;
import com.cydavan.mztool.popup.ChapterRecyclePopUp;
import com.cydavan.mztool.popup.LoadingPopUp;
import com.cydavan.mztool.popup.VolumeManagePopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements BatchUploadBookCallBack so the upload helper built in dealAfterInitView can return
 * its results to successbatchbook and errorbatchbook.
 */
public class ChaptersActivity extends BaseMvpActivity<MultiPresenter> implements BatchUploadBookCallBack{

    @BindView(R.id.fl_chapters)
    FrameLayout fl_chapters;

    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.iv_toright)
    ImageView iv_toright;

    @BindView(R.id.tv_add)
    TextView tv_add;

    @BindView(R.id.ll_zhengxu)
    LinearLayout ll_zhengxu;

    @BindView(R.id.ll_more)
    LinearLayout ll_more;

    @BindView(R.id.ll_left)
    LinearLayout ll_left;

    /**
     * Empty-state placeholder, shown instead of listview and tv_add when the book has no volumes.
     */
    @BindView(R.id.ll_nodata_fmsc)
    LinearLayout ll_nodata_fmsc;

    @BindView(R.id.iv_zhengxu)
    ImageView iv_zhengxu;

    @BindView(R.id.listview)
    ExpandableListView listview;


    /**
     * Book whose volumes are listed; while it is null or empty, HandlePageData returns at once and
     * nothing is shown.
     */
    private String bookuuid;
    /**
     * Volume to keep expanded; group clicks update it, and after each rebuild or reorder it is
     * looked up again to find groupposition.
     */
    private String volumeuuid;
    /**
     * True until the first window focus, so the initial load in onWindowFocusChanged runs only
     * once.
     */
    private Boolean isload=true;

    /**
     * Stays null until a non-empty volume list has been loaded; case 10000047 checks this to
     * choose between a full build and a refresh.
     */
    private ChaptersAdapter adapter=null;
    /**
     * Kept in display order: it is reversed in place whenever chapterorder is "desc", so its
     * indexes match the adapter's group positions.
     */
    private List<BookVolumeInfo> volumelist;
    /**
     * Chapters of the expanded volume, in the same order as the adapter, used only to find the
     * index of the current chapter.
     */
    private List<BookChapterInfo> chapters=null;
    /**
     * Group index in the current display order; a reorder must recompute it, since the same volume
     * moves to a different index.
     */
    private int groupposition;
    private int childposition;
    /**
     * Volume index from the last add-chapter request (10000018), reused by 10000017 to re-expand
     * that volume after the chapter is created.
     */
    private int position=0;
    /**
     * Current chapter: highlighted by the adapter and passed back or forward by finishActivity.
     */
    private String chapterid;
    private String chapterorder="asc";                              //章节排序

    private BatchUploadBookHelp batchuploadbookhelp = null;         //批量上传
    private BookInfo bookinfo=null;                                 //书籍详情
    /**
     * Set on every long click: false for a volume row, true for a chapter row.
     */
    private Boolean ischapter;

    /**
     * Stays true unless the intent says otherwise, and decides in finishActivity whether to return
     * a result or open the writing screen.
     */
    private Boolean frommzpage = true;
    /**
     * Built before the views, because ChapterRecyclePopUp and finishActivity both use it.
     */
    private CommandHelper helper = null;


    @Override
    public int getLayoutId() { return R.layout.activity_chapters; }

    /**
     * Extras that are absent leave their fields unchanged, so bookuuid, volumeuuid and chapterid
     * stay null and frommzpage stays true.
     */
    @Override
    public void BeforeLayoutId() {

        if(getIntent().hasExtra("bookuuid")){
            bookuuid = getIntent().getStringExtra("bookuuid");
        }

        if(getIntent().hasExtra("volumeuuid")){
            volumeuuid = getIntent().getStringExtra("volumeuuid");
        }

        if(getIntent().hasExtra("chapterid")){
            chapterid = getIntent().getStringExtra("chapterid");
        }

        if (getIntent().hasExtra("frommzpage")) {
            frommzpage = getIntent().getBooleanExtra("frommzpage", true);
        }
    }

    @Override
    public void dealBeforeInitView() {
        helper = new CommandHelper(ChaptersActivity.this, callback);
    }

    @Override
    public void initView() {

    }

    /**
     * The upload helper must exist before any message reaches uploadVolumeInfo or
     * uploadChapterInfo; both call it without a null check.
     */
    @Override
    public void dealAfterInitView() {
        //处理状态栏
        ImmersionBar.setTitleBar(ChaptersActivity.this,toolbar);

        //处理批量上传操作
        batchuploadbookhelp=new BatchUploadBookHelp(ChaptersActivity.this,this);
    }

    /**
     * Every call does a full rebuild through HandlePageData: on first focus, after a volume is
     * added, and on request 1000 with result 1001.
     */
    @Override
    protected void initData() {
        HandlePageData();
    }

    /**
     * Loads the book and its volumes, builds a new adapter in the current order, expands the
     * remembered volume and selects the current chapter; it also refreshes bookinfo, which the
     * upload methods read.
     */
    private void HandlePageData(){
        if(StringUtility.isNullOrEmpty(bookuuid))return;

        bookinfo=BookInfo.getBookInfo(ChaptersActivity.this,bookuuid);
        volumelist= BookVolumeInfo.getVolumeList(ChaptersActivity.this,bookuuid,null);
        // A null or empty volume list takes the else branch, which swaps in the empty placeholder
        // and leaves adapter as it was.
        if(volumelist!=null&&volumelist.size()!=0){
            ll_nodata_fmsc.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.VISIBLE);

            // Reverses in place before the adapter is made, so with "desc" volumes [A,B,C] are
            // shown as [C,B,A].
            if(chapterorder.equalsIgnoreCase("desc"))Collections.reverse(volumelist);
            adapter=new ChaptersAdapter(volumelist,ChaptersActivity.this,callback,bookuuid);
            adapter.setCurrentchapterid(chapterid);
            adapter.setChapterorder(chapterorder);
            listview.setAdapter(adapter);
            // The loop runs only when volumeuuid is set; if it is unset or matches no volume,
            // groupposition keeps its previous value, which is 0 on the first build.
            for (int i=0;i<volumelist.size()&&!StringUtility.isNullOrEmpty(volumeuuid);i++){

                if(volumelist.get(i).getUuid().equalsIgnoreCase(volumeuuid)){
                    groupposition=i;
                    break;
                }
            }
            // Example: volumeuuid matches the third volume in ascending order, so groupposition is
            // 2; in "desc" the same volume is found at index 0.
            listview.expandGroup(groupposition);

            //当前卷的章列表
            if(groupposition<volumelist.size()){
                // Chapters are loaded for the expanded volume only and reversed for "desc", so
                // their indexes line up with the adapter's child rows.
                chapters=BookChapterInfo.getBookChapterList(ChaptersActivity.this,
                        bookuuid,volumelist.get(groupposition).getUuid(),null,null);
                if(chapterorder.equalsIgnoreCase("desc"))Collections.reverse(chapters);
            }

            //得到子选中项
            childposition=0;
            // Counts rows until the uuid equals chapterid; a match on the third chapter gives
            // childposition 2, which is then selected. With no match, nothing is selected.
            for(BookChapterInfo info:chapters){
                if(info.getUuid().equalsIgnoreCase(chapterid)){
                    listview.setSelectedChild(groupposition,childposition,true);
                    break;
                }
                childposition+=1;
            }
        } else {
            ll_nodata_fmsc.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
        }
    }


    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button opens the help popup, which posts its actions to the same
                // callback.
                new ChapterManageHelpPopUp(ChaptersActivity.this,callback).ShowPopupFromCenter(ChaptersActivity.this);
            }
        });

        iv_toright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddVolumePopUp posts 10000016 with the new volume, which is then uploaded and
                // followed by a rebuild.
                new AddVolumePopUp(ChaptersActivity.this,callback,bookuuid).ShowPopupFromButton(ChaptersActivity.this);
            }
        });

        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The chapter is taken from the adapter, so it is the row shown in either order.
                chapterid=((BookChapterInfo)adapter.getChild(groupPosition,childPosition)).getUuid();

                // Picking a chapter ends the screen at once, returning chapterid or opening it,
                // depending on frommzpage.
                finishActivity();

                return false;
            }
        });

        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Remembers the volume so that the next rebuild or reorder expands it again.
                volumeuuid=volumelist.get(groupPosition).getUuid();

                // Returning false lets the list carry out its own expand or collapse for the
                // click.
                return false;
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int flatPosition, long l) {

                //判断点击的是组还是子项
                long pos = listview.getExpandableListPosition(flatPosition);
                // For a volume row, getPackedPositionChild returns -1; this value is how ischapter
                // is decided below.
                int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                int childPosition = ExpandableListView.getPackedPositionChild(pos);

                // The row's item_parentview screen position gives the y offset used to place the
                // management popup next to the pressed row.
                RelativeLayout layout_father= view.findViewById(R.id.item_parentview);
                int[] position=new int[2];
                layout_father.getLocationOnScreen(position);

                //依附在章节管理弹窗的位置
                int yoff= position[1];
                BookVolumeInfo volume=volumelist.get(groupPosition);
                // Recording the pressed volume's index lets case 10000047 collapse and re-expand
                // that group after the recycle-bin refresh.
                groupposition=groupPosition;
                BookChapterInfo chapterinfo = null;
                if (childPosition == -1) {
                    ischapter = false;
                } else {
                    ischapter = true;
                    chapterinfo = (BookChapterInfo) adapter.getChild(groupPosition, childPosition);
                }

                if (ischapter) {
                    new ChapterManagePopUp(ChaptersActivity.this,callback,yoff,chapterinfo).ShowPopupFromButton(ChaptersActivity.this);
                } else {
                    new VolumeManagePopUp(ChaptersActivity.this,callback,yoff,volume).ShowPopupFromButton(ChaptersActivity.this);
                }

                // Returning true consumes the long press, so no child or group click follows it.
                return true;
            }
        });

        ll_zhengxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no volumes the adapter may still be null, so the toggle does nothing.
                if (volumelist == null || volumelist.size() == 0) {
                    return;
                }
                // The shared list is reversed in place and handed back to the adapter; reversing
                // twice restores the original order.
                Collections.reverse(volumelist);
                adapter.setlist(volumelist);
                adapter.setCurrentchapterid(chapterid);
                // chapterorder flips between "asc" and "desc", the icon is swapped to match, and
                // the new order is passed to the adapter for its child lists.
                if(chapterorder.equalsIgnoreCase("asc")){
                    chapterorder="desc";
                    iv_zhengxu.setImageResource(R.mipmap.ic_daoxu);
                } else {
                    chapterorder="asc";
                    iv_zhengxu.setImageResource(R.mipmap.ic_zhengxu);
                }
                adapter.setChapterorder(chapterorder);
                // Setting the adapter again rebuilds the list with its groups collapsed, which is
                // why the remembered volume is looked up and expanded below.
                listview.setAdapter(adapter);
                // The remembered volume has moved: in [A,B,C] flipped to [C,B,A], A goes from
                // index 0 to 2. Matching by volumeuuid keeps the same volume open.
                for (int i=0;i<volumelist.size()&&!StringUtility.isNullOrEmpty(volumeuuid);i++){

                    if(volumelist.get(i).getUuid().equalsIgnoreCase(volumeuuid)){
                        groupposition=i;
                        break;
                    }
                }

                listview.expandGroup(groupposition);

            }
        });

        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] position=new int[2];
                // The toolbar divider's screen y is the vertical offset for the recycle-bin popup.
                ImageView iv_viewline=findViewById(R.id.toolbar_viewline);
                iv_viewline.getLocationOnScreen(position);
                //依附在章节管理弹窗的位置
                int yoff= position[1];
                // ChapterRecyclePopUp receives the helper and bookinfo and reports back to the
                // callback.
                new ChapterRecyclePopUp(ChaptersActivity.this,callback,helper,bookinfo,yoff).ShowPopupFromButton(ChaptersActivity.this);
            }
        });
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f) //状态栏深色字体
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loading waits for window focus, and isload is cleared first so later focus changes do
        // not reload the list.
        if (hasFocus && isload) {
            //窗口首次获得焦点时加载数据
            isload = false;
            initData();
        }
        // The super call is made after the load check.
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Central dispatcher for the popups: each what code marks a finished action and chooses how
     * the list is refreshed and what is uploaded. It is created with the no-argument Handler
     * constructor, so it runs on the looper of the thread that builds the activity.
     */
    private Handler callback = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //执行添加卷
                case 10000016:
                    // The new volume is uploaded only when one is attached, but the list is
                    // rebuilt in both cases.
                    if(msg.obj!=null){
                        //卷信息
                        BookVolumeInfo bookvolume=(BookVolumeInfo) msg.obj;

                        //上传卷信息
                        uploadVolumeInfo(bookvolume);
                    }
                    //刷新页面
                    initData();

                    break;
                //执行添加章
                case 10000018: {
                    // msg.obj carries the volume's group index; without it, the index from the
                    // previous request is used to choose the volume for AddChapterPopUp.
                    if(msg.obj!=null){
                        //卷的位置
                        position=(int)msg.obj;
                        //展开分组
                        listview.expandGroup(position);
                    }
                    //卷信息
                    BookVolumeInfo bookvolume=volumelist.get(position);
                    //弹出框
                    new AddChapterPopUp(ChaptersActivity.this,callback,bookuuid,bookvolume.getUuid()).ShowPopupFromButton(ChaptersActivity.this);
                    // The new chapter arrives later as 10000017, which relies on position still
                    // naming this volume.
                    break;
                }

                //添加章后刷新页面
                case 10000017:
                    // The new chapter becomes current, and the adapter is told to reload child
                    // lists before its list is reset.
                    if(msg.obj!=null){
                        //章信息
                        BookChapterInfo bookchapter=(BookChapterInfo)msg.obj;
                        chapterid= bookchapter.getUuid();
                        //刷新adapter
                        adapter.setneedchapterlistupdate(true);
                        adapter.setlist(volumelist);
                        adapter.setCurrentchapterid(chapterid);

                        //刷新收缩分组操作
                        listview.collapseGroup(position);
                        // Collapsing and then expanding the same group forces its child rows to be
                        // rebuilt, so the new chapter appears highlighted.
                        listview.expandGroup(position);

                        //上传章信息
                        List<BookChapterInfo> chapterlist=new ArrayList<BookChapterInfo>();
                        chapterlist.add(bookchapter);
                        // Only the new chapter is uploaded, wrapped in a one-item list.
                        uploadChapterInfo(chapterlist);
                    }
                    break;

                //点击章节弹窗中的移动
                case 10000028:
                    //执行移动的list
                    if(msg.obj!=null){
                        // After a chapter move, the list is rebuilt from storage first, so the
                        // screen shows the moved chapter before its upload starts.
                        BookChapterInfo moveinfo=(BookChapterInfo)msg.obj;
                        //重新读取卷列表
                        volumelist=BookVolumeInfo.getVolumeList(ChaptersActivity.this,bookuuid,null);
                        //处理页面逻辑
                        HandlePageData();
                        //上传章信息
                        List<BookChapterInfo> chapterlist=new ArrayList<BookChapterInfo>();
                        chapterlist.add(moveinfo);
                        uploadChapterInfo(chapterlist);
                    }
                    break;

                //章节、卷管理操作完成
                case 10000029:
                // These codes share one handler: the loading popup is closed, the list is rebuilt,
                // and the adapter is flagged to reload its child lists.
                case 10000030:
                case 10000057:
                // The flag is set on the adapter that HandlePageData just built, or on the
                // previous one if no volumes were found.
                case 10000058:
                    //关闭Loading弹窗
                    LoadingPopUp.HidePopup();
                    //处理页面逻辑
                    HandlePageData();

                    adapter.setneedchapterlistupdate(true);
                    break;

                //点击卷弹窗中的移动
                case 10000035:
                    // For a moved volume, the screen is rebuilt before the volume is uploaded.
                    if(msg.obj!=null){
                        //卷信息
                        BookVolumeInfo bookvolume=(BookVolumeInfo) msg.obj;

                        //处理页面逻辑
                        HandlePageData();
                        //上传卷信息
                        uploadVolumeInfo(bookvolume);
                    }
                    break;


                //点击回收站时候做的操作
                case 10000047:
                    //关闭Loading弹窗
                    LoadingPopUp.HidePopup();
                    //卷列表
                    volumelist=BookVolumeInfo.getVolumeList(ChaptersActivity.this,bookuuid,null);
                    // With no adapter yet, a full build runs. Otherwise the reloaded list is put
                    // into the current order and handed to the existing adapter.
                    if(adapter==null){
                        HandlePageData();
                    } else {
                    //刷新adapter
                    if(chapterorder.equalsIgnoreCase("desc"))Collections.reverse(volumelist);
                    adapter.setneedchapterlistupdate(true);
                    adapter.setlist(volumelist);

                    //刷新收缩分组操作
                    listview.collapseGroup(groupposition);
                    // groupposition is the group from the last long press or build, collapsed and
                    // expanded again to refresh its rows.
                    listview.expandGroup(groupposition);
                    }

                    //章列表不能为空 本地章列表
                    List<BookChapterInfo> chapterlist= BookChapterInfo.getBookChapterList(
                            ChaptersActivity.this,bookuuid,null,null,null);
                    // The chapter list is loaded with no volume filter, so every local chapter of
                    // the book is uploaded. The Handler returns early when there are none.
                    if(chapterlist==null||chapterlist.size()==0)return;

                    //上传章信息
                    uploadChapterInfo(chapterlist);
                    break;

            }
        }
    };

    /**
     * Wraps the single volume in a list and adds the book's basic info and both whole-sync times;
     * bookinfo must already be loaded by HandlePageData.
     */
    private void uploadVolumeInfo(BookVolumeInfo bookvolume){
        List<BookVolumeInfo> volumelist=new ArrayList<>();
        volumelist.add(bookvolume);

        BatchBookData batach=new BatchBookData();
        batach.setBookuuid(bookuuid);
        batach.setBasicinfo(bookinfo);
        batach.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        batach.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        batach.setVolumedata(volumelist);
        batchuploadbookhelp.batchbookdata(batach);
    }

    /**
     * Same payload as uploadVolumeInfo, but with chapter data; callers pass one chapter or every
     * local chapter.
     */
    private void uploadChapterInfo(List<BookChapterInfo> chapterlist){
        BatchBookData batach=new BatchBookData();
        batach.setBookuuid(bookuuid);
        batach.setBasicinfo(bookinfo);
        batach.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        batach.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        batach.setChapterdata(chapterlist);
        batchuploadbookhelp.batchbookdata(batach);
    }

    /**
     * Applies the server's changes: the basic fields are copied into the in-memory bookinfo and
     * saved, and then each changed outline, plot, role, other, volume and chapter record is
     * written. A null result writes nothing.
     */
    @Override
    public void successbatchbook(ChangeBookBasicInfo basicinfo) {
        //处理全部逻辑
        if(basicinfo!=null){

            //基础信息
            BookInfo changebookbasic=basicinfo.getChangebookbasic();
            // The whole-data version, sync and update times are stored on bookinfo, so later
            // uploads send the new sync times.
            ChangeWholeData  wholedata=basicinfo.getWholedata();     //上述数据整体数据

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

            BookInfo.UpdateElement(ChaptersActivity.this,bookinfo);

            List<OutLineInfo> changeoutline=basicinfo.getChangeoutline();
            List<PlotInfo> changeplot=basicinfo.getChangeplot();
            List<RoleInfo> changerole=basicinfo.getChangerole();
            List<OtherInfo> changeother=basicinfo.getChangeother();

            List<BookVolumeInfo> changevolume=basicinfo.getChangevolume();
            List<BookChapterInfo> chapterdata=basicinfo.getChapterdata();

            // Each list is written only when it is non-null and non-empty; records are saved one
            // by one through their type's UpdateElement.
            if(changeoutline!=null&&changeoutline.size()>0){
                for(OutLineInfo lineinfo:changeoutline){
                    OutLineInfo.UpdateElement(ChaptersActivity.this,lineinfo);
                }
            }

            if(changeplot!=null&&changeplot.size()>0){
                for(PlotInfo plotinfo:changeplot){
                    PlotInfo.UpdateElement(ChaptersActivity.this,plotinfo);
                }
            }

            if(changerole!=null&&changerole.size()>0){
                for(RoleInfo roleinfo:changerole){
                    RoleInfo.UpdateElement(ChaptersActivity.this,roleinfo);
                }
            }

            if(changeother!=null&&changeother.size()>0){
                for(OtherInfo otherinfo:changeother){
                    OtherInfo.UpdateElement(ChaptersActivity.this,otherinfo);
                }
            }

            //更新卷
            if(changevolume!=null&&changevolume.size()>0){
                for(BookVolumeInfo volumeinfo:changevolume){
                    BookVolumeInfo.UpdateElement(ChaptersActivity.this,volumeinfo);
                }
            }


            //更新章
            if(chapterdata!=null&&chapterdata.size()>0)
            {
                for(BookChapterInfo chapterinfo:chapterdata){
                    // When the chapter exists locally, only the listed metadata fields are copied
                    // onto the local record, so other local fields of that chapter are kept.
                    // Otherwise the received object is saved as it is.
                    BookChapterInfo chapter=BookChapterInfo.getBookChapterInfo(ChaptersActivity.this,bookuuid,chapterinfo.getUuid());
                    if(chapter!=null){
                        chapter.setUuid(chapterinfo.getUuid());
                        chapter.setVolumeuuid(chapterinfo.getVolumeuuid());
                        chapter.setChaptername(chapterinfo.getChaptername());
                        chapter.setVersionid(chapterinfo.getVersionid());
                        chapter.setIsdel(chapterinfo.getIsdel());
                        chapter.setUptime(chapterinfo.getUptime());
                        chapter.setSynctime(chapterinfo.getSynctime());
                        chapter.setSortorder(chapterinfo.getSortorder());
                        chapter.setLogtime(chapterinfo.getLogtime());
                        chapterinfo=chapter;
                    }
                    BookChapterInfo.UpdateElement(ChaptersActivity.this,chapterinfo);
                }
            }

            //逻辑操作处理
            LoadingPopUp.HidePopup();
        }
    }

    @Override
    public void errorbatchbook(String res) {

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

    /**
     * With frommzpage true, chapterid is returned under result code 1002. Otherwise the helper
     * opens the writing screen for this book and chapter, and in both cases this screen is closed.
     */
    private void finishActivity() {
        if (frommzpage) {
            //需要返回章节ID给上一个页面
            Intent backintent = new Intent();
            backintent.putExtra("chapterid",chapterid);
            setResult(1002,backintent);
        } else {
            helper.ToMaZiActivity(bookuuid,chapterid);
        }
        ChaptersActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1000 returning result 1001 triggers a full reload; other results are
        // ignored.
        if (requestCode == 1000 && resultCode == 1001) {
            initData();
        }
    }

    /**
     * No presenter is created; data is read and written directly through the bean classes and the
     * upload helper.
     */
    @Override
    protected MultiPresenter createPresenter() {
        return null;
    }
}
