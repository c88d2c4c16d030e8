/*
 * Shows the user's book list on the main writing page and keeps it in step with the server.
 * LoadMzt runs on pull-to-refresh, on an EventBus message, or when the application's refresh flag
 * is set; it opens a sync pop-up and fires three signed requests, whose answers arrive in the
 * onSuccess callbacks. Banner data is held in mztdata, system data is saved locally, and the
 * version list drives a book-by-book sync, either through SyncBook or through the local upload
 * chain in this class. Background tasks report through the handler's message codes, which advance
 * the progress bar and, at the end, either open the clash list or redraw the page from the local
 * database. Grid taps open a book after a storage-permission check and a backup, and long taps
 * open an edit pop-up.
 */
package com.cydavan.mztool.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.BookListAdapter;
import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseMvpFragment;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.bean.WriteTimeInfo;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookSystemData;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfo;
import com.cydavan.mztool.bean.mzt.MaZiTaiDataBean;
import com.cydavan.mztool.contract.BookSystemDataContract;
import com.cydavan.mztool.contract.MaZiTaiDataContract;
import com.cydavan.mztool.contract.WholeVersionInfoContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.eventbus.MztEventMessage;
import com.cydavan.mztool.popup.DeleteLocalPopUp;
import com.cydavan.mztool.popup.EditBookPopUp;
import com.cydavan.mztool.popup.MztActionPopUp;
import com.cydavan.mztool.popup.NoNetPopUp;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.BookBasicInfoPresenter;
import com.cydavan.mztool.presenter.BookSystemDataPresenter;
import com.cydavan.mztool.presenter.MaZiTaiDataPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.WholeVersionInfoPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.PermissionUtility;
import com.cydavan.mztool.utility.ReportWriteDataHelp;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncBook;
import com.cydavan.mztool.widget.noscroll.NoScrollGridView;
import com.cydavan.mztool.widget.textview.ADTextView;
import com.cydavan.mztool.widget.textview.OnAdChangeListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for three presenter contracts. Every request goes through the specific
 * sub-presenters registered in createPresenter.
 */
public class WorksFragment extends BaseMvpFragment<MultiPresenter> implements MaZiTaiDataContract.View, WholeVersionInfoContract.View, BookSystemDataContract.View {

    @BindView(R.id.iv_toppic)
    ImageView iv_toppic;
    @BindView(R.id.gridview)
    NoScrollGridView gridview;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.toolbar_viewline)
    ImageView toolbar_viewline;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.mzt_newbook)
    RelativeLayout mzt_newbook;
    @BindView(R.id.tv_words_today)
    TextView tv_words_today;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.adtv_notice)
    ADTextView adtv_notice;
    @BindView(R.id.rl_topcontent)
    RelativeLayout rl_topcontent;
    @BindView(R.id.toprecom)
    RelativeLayout toprecom;

    /**
     * Built in dealBeforeInitView. It performs screen changes and is handed to the pop-ups so
     * their actions can do the same.
     */
    private CommandHelper helper=null;
    /**
     * Created lazily the first time a book list is shown, by HandlePageData, refreshbooklist or a
     * NewWork event. After that, only its list is swapped and the grid is notified.
     */
    private BookListAdapter adapter=null;
    /**
     * Replaced wholesale from BookInfo.getMztList on each redraw, so a grid tap indexes into
     * whatever list was loaded last.
     */
    private List<BookInfo> booklist=new ArrayList<>();
    private MaZiTaiDataPresenter maZiTaiDataPresenter=null;
    private WholeVersionInfoPresenter wholeVersionInfoPresenter=null;
    private BookSystemDataPresenter booksystemdataPresenter=null;
    private BookBasicInfoPresenter bookBasicInfoPresenter=null;
    /**
     * Versions handled in the current sync run: the server's entries followed by local books never
     * uploaded, or only the local books when the server answers code 999.
     */
    private List<WholeVersionInfo>  wholeversion_list_online=new ArrayList<>();
    /**
     * Cursor into wholeversion_list_online for the local upload chain; uploadNextLocalBook
     * advances it by one per book.
     */
    private int index=0;
    /**
     * A new instance is made by each online LoadMzt, and the field stays null until the first one.
     */
    private SyncPopup bookSyncPopup=null;
    /**
     * One book's share of the bar, 100 divided by the book count with integer division. For
     * example, three books give 33 each, which sums to 99 until the finish message sets the bar to
     * 100.
     */
    private int progress=0;
    /**
     * Running sum shown in the pop-up; it is reset to 0 at the start of each run.
     */
    private int totalprogress=0;
    /**
     * Last banner data answered with code 0. It is kept from earlier loads when a later request
     * fails or returns another code.
     */
    private MaZiTaiDataBean mztdata=null;
    /**
     * Recommendations behind the scrolling notice. Their indexes match the notice texts because
     * both come from one loop in HandlePageData.
     */
    private List<RecomBean> toprecomlist=null;
    /**
     * Lets setNoticeList set up the notice view once and only feed it new texts afterwards.
     */
    private boolean isfirstload=true;
    private ReportWriteDataHelp reportWriteDataHelp=null;
    private boolean autosync=true;// true 自动同步 false 手动下拉刷新同步
    /**
     * Created in dealBeforeInitView with this fragment's handler.
     */
    private SyncBook syncbook;
    /**
     * Bound to the looper of the thread that builds the fragment, so views and pop-ups can be
     * touched in its cases. It is handed to SyncBook and to the action, no-network and edit
     * pop-ups, and this class posts the progress and finish codes itself.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000007://无网络时同步单本书
                    if(msg.obj!=null)
                    {
                        String bookuuid=(String)msg.obj;
                        BookInfo bookInfo=BookInfo.getBookInfo(hostactivity,bookuuid);
                        // The grid is redrawn from local data first, so it shows the current state
                        // even if the single-book upload is skipped.
                        HandlePageData();
                        syncSingleBook(bookInfo);
                    }
                    break;
                case 10000019://更新同步进度
                    // Each step adds one book's share; see the progress field for the rounding.
                    totalprogress=totalprogress+progress;
                    if(bookSyncPopup!=null)
                    {
                        bookSyncPopup.updateProgress(totalprogress,null);
                    }
                    break;
                case 10000032://书单同步结束
                    // Forces a full bar whatever integer rounding left over.
                    totalprogress=100;
                    bookSyncPopup.updateProgress(totalprogress,null);
                    // Automatic runs close the pop-up themselves; a pull-to-refresh run leaves it
                    // open.
                    if(autosync)
                    {
                        bookSyncPopup.HideCurrentPopup();
                    }
                    if(msg.obj!=null)
                    {
                        // A non-empty list of clashing books goes to the clash screen instead of
                        // redrawing the page; a missing or empty list redraws.
                        List clashlist=(List)msg.obj;
                        if(clashlist!=null && clashlist.size()>0)
                        {
                            helper.ToClashListActivity(clashlist);
                        }
                        else
                        {
                            HandlePageData();
                        }
                    }
                    else
                    {
                        HandlePageData();
                    }
                    break;
                case 10000033://书单同步出错
                    if(bookSyncPopup!=null)
                    {
                        bookSyncPopup.HideCurrentPopup();
                    }
                    break;
                case 10000043:
                    // Closes the action pop-up before starting a fresh load, which opens its own
                    // sync pop-up.
                    MztActionPopUp.HidePopup();
                    LoadMzt();
                    break;
                case 10000069:
                    //申请完权限后打开备份详情界面
                    if(msg.obj!=null)
                    {
                        final BookInfo bookinfo=(BookInfo)msg.obj;
                        // The result only stores the permission state, 1 when granted and 2 when
                        // denied; the backup details screen opens either way.
                        PermissionX.init(getActivity())
                                .permissions("android.permission.WRITE_EXTERNAL_STORAGE")
                                .request(new RequestCallback() {
                                    @Override
                                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                        if(allGranted)
                                        {
                                            LocalData.getInstance(hostactivity).setWritePermissionState(1);
                                        }
                                        else
                                        {
                                            LocalData.getInstance(hostactivity).setWritePermissionState(2);
                                        }
                                        helper.ToBackUpDetailsActivity(bookinfo);
                                    }
                                });
                    }
                    break;
                case 10000070:
                    if(msg.obj!=null)
                    {
                        String bookuuid=(String)msg.obj;
                        // Removes the book's local data, closes the confirmation pop-up, then
                        // reloads the grid from the database.
                        AppUtility.deleteLoaclInfo(hostactivity,bookuuid);
                        DeleteLocalPopUp.HidePopup();
                        refreshbooklist();
                        CustomToAst.ShowToast(hostactivity,"删除本地数据成功！");
                    }
                    break;
                case 10000071:
                    if(msg.obj!=null)
                    {
                        // The grid is reloaded before the delete request is sent. The server's
                        // answer is merged later by HandleSyncData.
                        refreshbooklist();
                        BookInfo bookinfo=(BookInfo)msg.obj;
                        delbookinfo(bookinfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MztEventMessage event) {
        // UpdateItem replaces one item in the adapter in place. Events with no book or no uuid, or
        // that arrive before the adapter exists, are dropped.
        if(event.messagetype== MztEventMessage.EventType.UpdateItem)
        {
            BookInfo bookInfo=event.bookInfo;
            if(bookInfo==null || !StringUtility.isNotNull(bookInfo.getUuid()))
            {
                return;
            }
            if(adapter==null)
            {
                return;
            }
            adapter.updateItemData(bookInfo);

        } else if (event.messagetype== MztEventMessage.EventType.NewWork)
        {
            BookInfo book=event.bookInfo;
            if(book==null)
            {
                return;
            }
            // Uuids are matched case-insensitively, and a later match overwrites an earlier index.
            // For example, with [A,B,C] and a new B, repeatindex becomes 1, so B is removed and
            // re-added in front, giving [B,A,C].
            int repeatindex=-1;

            if(booklist!=null)
            {
                for (int i = 0; i < booklist.size(); i++) {
                    BookInfo book1=booklist.get(i);
                    //判断作品是否重复（作品的uuid相等）
                    if(StringUtility.isNullOrEmpty(book1.getUuid()) || StringUtility.isNullOrEmpty(book.getUuid()))
                    {
                        continue;
                    }
                    if (book1.getUuid().equalsIgnoreCase(book.getUuid()))
                    {
                        repeatindex=i;
                    }
                }
                //主动刷新列表
                if(repeatindex==-1)
                {
                    booklist.add(0, book);//新建
                }
                else
                {
                    booklist.remove(repeatindex);
                    booklist.add(0, book);
                }

            }
            if(adapter==null)
            {
                // The first book added before any list was shown creates the adapter here.
                adapter=new BookListAdapter(hostactivity, gridview);//新建
                adapter.setList(booklist);
                gridview.setAdapter(adapter);
            }
            else
            {
                adapter.setList(booklist);
                adapter.notifyDataSetChanged();
            }
        } else if(event.messagetype== MztEventMessage.EventType.AutoRefreshList)
        {
            // Loads started by an event count as automatic, so the sync pop-up closes itself when
            // the run ends.
            autosync=true;
            LoadMzt();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mzt;
    }

    @Override
    protected MultiPresenter createPresenter() {
        // Registers four sub-presenters in one MultiPresenter. The fields keep direct references
        // so each request method can call its own presenter.
        MultiPresenter presenter = new MultiPresenter<>(this);
        wholeVersionInfoPresenter=new WholeVersionInfoPresenter();
        booksystemdataPresenter=new BookSystemDataPresenter();
        bookBasicInfoPresenter=new BookBasicInfoPresenter();
        maZiTaiDataPresenter=new MaZiTaiDataPresenter();
        presenter.addPresenter(wholeVersionInfoPresenter);
        presenter.addPresenter(booksystemdataPresenter);
        presenter.addPresenter(bookBasicInfoPresenter);
        presenter.addPresenter(maZiTaiDataPresenter);
        return presenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void dealBeforeInitView() {
        // Runs before the views are bound, so helper and syncbook exist before any listener or
        // handler case can use them.
        helper=new CommandHelper(this.hostactivity,null);
        syncbook=new SyncBook(this.hostactivity,handler);
    }

    @Override
    protected void initView(View view) {
        reportWriteDataHelp=new ReportWriteDataHelp(hostactivity);
    }

    @Override
    public void dealAfterInitView() {
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.touming_background));
        toolbar_viewline.setBackgroundColor(getResources().getColor(R.color.touming_background));
        ImmersionBar.setTitleBar(hostactivity, toolbar);
        // The top area's height scales with the real screen height plus the status bar. For
        // example, a 1920-pixel screen gives 1920*322/1280 = 483 pixels plus the status bar
        // height.
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)rl_topcontent.getLayoutParams();
        int mHeightPixels = DisplayUtility.getScreenRealHeight(hostactivity);
        params.height=mHeightPixels * 322/1280+(int) DisplayUtility.getStatusBarHeight(hostactivity);
        rl_topcontent.setLayoutParams(params);//设置topcontent背景高度
        //设置顶部推荐位置高度
        LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams)toprecom.getLayoutParams();
        // For example, a 1920-pixel screen gives 1920*70/1280 = 105 pixels.
        params1.height=mHeightPixels*70/1280;
        toprecom.setLayoutParams(params1);
        center_title.setVisibility(View.GONE);
        ll_right.setVisibility(View.VISIBLE);
        tv_right.setBackgroundResource(R.mipmap.ic_gengduo);
    }

    @Override
    protected void initData() {
        // Loads here only when the shared flag is clear. When it is set, onResume or onVisible
        // does the load and clears the flag.
        if(!application.getMztneedrefresh())
        {
            LoadMzt();
        }
    }

    private void LoadMzt()
    {
        // With a network, the three requests run under a sync pop-up. Without one, the page is
        // drawn from local data only.
        if(NetUtility.isNetworkAvailable(hostactivity))
        {
            bookSyncPopup=new SyncPopup(hostactivity);
            bookSyncPopup.ShowPopupFromButton(hostactivity);
            // The three answers arrive independently. Only the version-list answer starts the
            // sync, and the page is redrawn when that sync ends.
            getmazitaidata();//获取马字台数据
            getwholeversioninfo();//第一步获取完整版信息，同时获取最新的同步时间 和 同步ID
            getbooksystemdata();// 第二步 获取系统通用数据
        }
        else
        {
            HandlePageData();//刷新数据
        }
        // Stops the pull indicator at once; the sync keeps running under its pop-up.
        refreshLayout.finishRefresh();
    }

    /**
     * 处理页面数据，更新界面
     */
    private void HandlePageData()
    {
        // Banner parts are filled from whatever mztdata holds at call time. With no banner data,
        // only the book grid is redrawn.
        if(mztdata!=null)
        {
            if(mztdata.getToprecom()!=null && StringUtility.isNotNull(mztdata.getToprecom().getRecomimage()))
            {
                GlideUtils.load(mztdata.getToprecom().getRecomimage(),iv_toppic);
            }
            if(StringUtility.isNotNull(mztdata.getTodayword()))
            {
                if(tv_words_today!=null)
                {
                    tv_words_today.setText(String.valueOf(mztdata.getTodayword()));
                }
            }
            if(mztdata.getRecomlist()!=null && mztdata.getRecomlist().size()>0)
            {
                toprecomlist=mztdata.getRecomlist();
                List<String> textlist=new ArrayList<String>();
                for (RecomBean item:toprecomlist) {
                    textlist.add(item.getRecomtext());
                }
                setNoticeList(textlist);
            }
        }
        // The grid always reflects the local database, not the server answers directly.
        booklist=BookInfo.getMztList(hostactivity);
        if(booklist==null || booklist.size()==0)
        {
            if(ll_nodata!=null)
            {
                ll_nodata.setVisibility(View.VISIBLE);
            }
            gridview.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
        }
        else
        {
            if(ll_nodata!=null)
            {
                ll_nodata.setVisibility(View.GONE);
            }
            gridview.setVisibility(View.VISIBLE);
            if(adapter==null)
            {
                adapter=new BookListAdapter(hostactivity, gridview);
                adapter.setList(booklist);
                gridview.setAdapter(adapter);
            }
            else
            {
                adapter.setList(booklist);
                adapter.notifyDataSetChanged();
            }
            refreshLayout.finishRefresh();
            //上传所有书的写作数据
            List<WriteTimeInfo> infolist= WriteTimeInfo.getWriteTimeInfoList(hostactivity);
            // Write data is reported only when at least one book exists.
            reportWriteDataHelp.ReportWriteData(infolist,1);
        }
    }

    private void refreshbooklist()
    {
        // Does the same grid reload as HandlePageData, without the banner, notice or write-data
        // reporting.
        booklist=BookInfo.getMztList(hostactivity);
        if(booklist==null || booklist.size()==0)
        {
            ll_nodata.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
        }
        else
        {
            ll_nodata.setVisibility(View.GONE);
            if(gridview!=null)
            {
                gridview.setVisibility(View.VISIBLE);
            }
            if(adapter==null)
            {
                adapter=new BookListAdapter(hostactivity, gridview);
                adapter.setList(booklist);
                gridview.setAdapter(adapter);
            }
            else
            {
                adapter.setList(booklist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initListener() {
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pop-up gets the handler, so its choice comes back as message 10000043 and
                // triggers a reload.
                MztActionPopUp actionPopUp=new MztActionPopUp(hostactivity,handler,helper);
                actionPopUp.ShowPopupFromButton(hostactivity);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks this run as manual, so the sync pop-up stays open after completion.
                autosync=false;
                LoadMzt();
            }
        });
        rl_topcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top picture and the recommendation strip both run the same top
                // recommendation; a missing recommendation does nothing.
                if(mztdata==null)
                {
                    return;
                }
                if(mztdata.getToprecom()==null)
                {
                    return;
                }
                helper.HandleOp(mztdata.getToprecom());
            }
        });
        toprecom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mztdata==null)
                {
                    return;
                }
                if(mztdata.getToprecom()==null)
                {
                    return;
                }
                helper.HandleOp(mztdata.getToprecom());
            }
        });
        mzt_newbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so the new-book screen opens once.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToNewBookActivity();//创建新书
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (FastClickUtility.isFastDoubleClick())
                {
                    return;
                }
                if(booklist==null || booklist.size()==0)
                {
                    return;
                }
                BookInfo bookInfo=booklist.get(i);
                //首先判断网络
                if(!hasNetWork())
                {
                    List<BookVolumeInfo> volumelist= BookVolumeInfo.getVolumeList(hostactivity,bookInfo.getUuid(),"");
                    Map<String, List<BookChapterInfo>> map = BookChapterInfo.getBookChapterInfoList(hostactivity,bookInfo.getUuid());

                    //判断是否有版本ID
                    if(StringUtility.isNotNull(bookInfo.getVersionid()))
                    {
                        //判断是有分卷或者章节
                        if(volumelist==null || volumelist.size()==0)
                        {
                            NoNetPopUp noNetPopUp=new NoNetPopUp(hostactivity,handler);
                            noNetPopUp.ShowPopupFromCenter(hostactivity);
                            return;
                        }
                        if(map==null || map.size()==0)
                        {
                            NoNetPopUp noNetPopUp=new NoNetPopUp(hostactivity,handler);
                            noNetPopUp.ShowPopupFromCenter(hostactivity);
                            return;
                        }
                    }
                }
                //判断是否有权限
                Boolean permissionstate= PermissionUtility.hasPermission(hostactivity, "android.permission.WRITE_EXTERNAL_STORAGE");//获取文件读写权限
                // Stored states: requestpermission saves 1 on grant and 2 on denial. Without file
                // access, state 0 asks for permission and state 2 opens the book without a backup;
                // any other case backs up first.
                Integer permission= LocalData.getInstance(hostactivity).gettWritePermissionState();
                if(!permissionstate && permission.intValue()==0)
                {
                    requestpermission(bookInfo.getUuid());
                }
                else if(!permissionstate && permission.intValue()==2)
                {
                    helper.ToMaZiActivity(bookInfo.getUuid(),null);
                }
                else
                {
                    if(bookInfo!=null && StringUtility.isNotNull(bookInfo.getUuid()))
                    {
                        AppUtility.backup(hostactivity,bookInfo.getUuid());
                    }
                    helper.ToMaZiActivity(bookInfo.getUuid(),null);
                }
            }

        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The long-tap item comes from the adapter rather than booklist. The edit pop-up's
                // choices return through the handler codes 10000069 to 10000071.
                BookInfo bookInfo=(BookInfo)adapter.getItem(i);
                EditBookPopUp popUp=new EditBookPopUp(hostactivity,handler,helper,bookInfo);
                popUp.ShowPopupFromButton(hostactivity);
                return true;
            }
        });

    }

    private void requestpermission(String bookuuid)
    {
        // Backs up only when permission is granted. The book opens in both outcomes after the
        // state is saved.
        PermissionX.init(this.getActivity())
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if(allGranted)
                        {
                            LocalData.getInstance(hostactivity).setWritePermissionState(1);
                            AppUtility.backup(hostactivity,bookuuid);
                        }
                        else
                        {
                            LocalData.getInstance(hostactivity).setWritePermissionState(2);
                        }
                        helper.ToMaZiActivity(bookuuid,null);
                    }
                });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)//如果当前设备支持状态栏字体变色，会设置状态栏字体为深色，如果不支持则状态栏透明度变成0.2
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onError(Throwable e) {
        // Stops the pull indicator and closes the sync popup on a request error.
        refreshLayout.finishRefresh();
        if(bookSyncPopup!=null)
        {
            bookSyncPopup.HideCurrentPopup();
        }
    }

    @Override
    public void onSuccessMaZiTaiData(BaseObjectBean<MaZiTaiDataBean> mztdata) {
        if(mztdata!=null)
        {
            if(mztdata.getCode()==0)
            {
                this.mztdata=mztdata.getData();
            }
        }
    }

    /**
     * 获取系统通用数据
     * @param booksystemdata
     */
    @Override
    public void onSuccessBookSystemData(BaseArrayBean<BookSystemData> booksystemdata) {
        // Each item is written to the local database on code 0; other codes and empty lists write
        // nothing.
        if(booksystemdata!=null)
        {
            if(booksystemdata.getCode()==0)
            {
                List<BookSystemData> list=booksystemdata.getData();
                if(list!=null && list.size()>0)
                {
                    for (BookSystemData item:
                            list) {
                        BookSystemData.insertBookSystemData(hostactivity,item);//保存在线系统数据
                    }
                }
            }
        }
    }

    /**
     * 获取完整版信息获得后进行同步操作
     * @param wholeversion_list
     */
    @Override
    public void onSuccess(BaseArrayBean<WholeVersionInfo> wholeversion_list) {
        // The online list is reset first, so books from an earlier run are not carried over.
        if(wholeversion_list!=null)
        {
            //同步数据
            wholeversion_list_online=new ArrayList<>();
            if(wholeversion_list.getCode()==0)
            {
                //在线版列表加上本地未上传的书
                wholeversion_list_online=wholeversion_list.getData();
                List<WholeVersionInfo> localonline_list=BookInfo.getBookListOffLine(hostactivity);
                wholeversion_list_online.addAll(localonline_list);
                index=0;
                booklist=new ArrayList<BookInfo>();
                // Each book's share of the bar, for example 100/4 = 25 for four books.
                progress=100/wholeversion_list_online.size();
                totalprogress=0;
                syncbook.syncAllBook(wholeversion_list_online,index);
            }
            else if(wholeversion_list.getCode()==999)
            {
                //把本地的书上传到线上
                List<WholeVersionInfo> localonline_list=BookInfo.getBookListOffLine(hostactivity);
                wholeversion_list_online.addAll(localonline_list);
                if(wholeversion_list_online==null || wholeversion_list_online.size()==0)
                {
                    //处理完成后 展示数据内容
                    HandlePageData();
                    //直接刷新列表
                    handler.sendEmptyMessage(10000032);
                }
                else
                {
                    index=0;
                    booklist=new ArrayList<BookInfo>();
                    progress=100/wholeversion_list_online.size();
                    totalprogress=0;
                    // Starts the chain at index 0; each upload's callback triggers the next.
                    uploadlocalbooks();
                }
            }
        }
    }

    //循环遍历上传本地数据
    private void uploadlocalbooks()
    {
        // Uploads the whole book, passing 0 as the last sync time, and builds the request from
        // local tables before the background post.
        WholeVersionInfo wholeversion=wholeversion_list_online.get(index);
        BookInfo bookinfo=BookInfo.getBookInfo(hostactivity,wholeversion.getBookuuid());
        BatchBookData updatedata=getBatchBookData(bookinfo,0);
        String jsonparms= JSONObject.toJSONString(updatedata);
        String sign= SignUtility.GetRequestParams(hostactivity,"batchbookdata",jsonparms);
        String requesturl= application.GetBaseUrl(hostactivity) +"book/"+sign;
        // The post runs off the main thread; onPostExecute runs on the main thread, so it can
        // touch the pop-up and start the next upload.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String str) {
                super.onPostExecute(str);
                try
                {
                    if(StringUtility.isNotNull(str))
                    {
                        JSONObject rootjobj=JSONObject.parseObject(str);
                        String code=rootjobj.getString("code").toString();
                        String message=rootjobj.getString("message").toString();
                        // On code 0, the server's changes are merged and the chain moves on; any
                        // other code skips merging but still moves on.
                        if (code.equalsIgnoreCase("0"))//回传成功
                        {
                            ChangeBookBasicInfo changebookinfo=JSONObject.parseObject(rootjobj.get("data").toString(),ChangeBookBasicInfo.class);
                            HandleSyncData(changebookinfo,bookinfo);
                            uploadNextLocalBook();

                        }
                        else
                        {
                            uploadNextLocalBook();
                        }
                    }
                }
                catch (Exception e)
                {
                    // On a bad response this book is skipped and the chain goes on.
                    e.printStackTrace();
                    bookSyncPopup.updateProgress(totalprogress,null);
                    uploadNextLocalBook();
                }

            }

            @Override
            protected String doInBackground(Object... params) {
                String str = NetUtility.request_post(requesturl,jsonparms);
                return str;
            }
        }.execute();
    }

    private void uploadNextLocalBook()
    {
        // Each finished book, whether it succeeded or not, adds one share to the bar via message
        // 10000019 before the next upload starts.
        index++;
        handler.sendEmptyMessage(10000019);
        if(index<wholeversion_list_online.size())
        {
            uploadlocalbooks();
        }
        else
        {
            //处理完成后 结束同步并展示数据内容
            // Queued on the same serial executor, so it runs after the pending HandleSyncData writes.
            new AsyncTask<Object,Object,String>()
            {
                @Override
                protected String doInBackground(Object... params)
                {
                    return null;
                }

                @Override
                protected void onPostExecute(String str)
                {
                    // The page may have been closed while the writes ran.
                    if(isAdded())
                    {
                        handler.sendEmptyMessage(10000032);
                    }
                }
            }.execute();
        }
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Ties presenter subscriptions to this fragment, so they are disposed at ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when another screen has set the shared flag, then clears it so the next resume
        // does not reload again.
        if(application.getMztneedrefresh())
        {
            LoadMzt();
            application.setMztneedrefresh(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again after it was hidden applies the same flag check as onResume.
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }
    }

    private void onHidden() {
    }

    private void onVisible() {
        if(application.getMztneedrefresh())
        {
            LoadMzt();
            application.setMztneedrefresh(false);
        }
    }

    /**
     * 获取完整版信息
     */
    private void getwholeversioninfo()
    {
        // Sends a basic-type request signed with the method name; the answer arrives in onSuccess.
        JsonBean jsonBean=new JsonBean();
        jsonBean.addjsonitem("listtype","basic");
        String jsonparam=jsonBean.getjsonstring();//类型basic 获取基本信息
        String sign= SignUtility.GetRequestParams(hostactivity,"getwholeversioninfo",jsonparam);
        wholeVersionInfoPresenter.getwholeversioninfo(hostactivity,sign, SignUtility.getbody(jsonparam));
    }

    /**
     * 获取系统通用数据
     */
    private void getbooksystemdata()
    {
        String jsonparam="";
        // Signs an empty parameter string with the method name; the answer arrives in
        // onSuccessBookSystemData.
        String sign= SignUtility.GetRequestParams(hostactivity,"getbooksystemdata",jsonparam);
        booksystemdataPresenter.getbooksystemdata(hostactivity,sign, SignUtility.getbody(jsonparam));
    }

    private void getmazitaidata()
    {
        String jsonparam="";
        // The answer arrives in onSuccessMaZiTaiData.
        String sign= SignUtility.GetRequestParams(hostactivity,"getmazitaidata",jsonparam);
        maZiTaiDataPresenter.getmazitaidata(hostactivity,sign, SignUtility.getbody(jsonparam));
    }

    /**
     * 同步单本书数据
     * @param bookinfo
     */
    private void syncSingleBook(BookInfo bookinfo)
    {
        // Offline, it only redraws the page. Online, a null book is ignored.
        if(!NetUtility.isNetworkAvailable(hostactivity))
        {
            HandlePageData();
            return;
        }
        if(bookinfo==null)
        {
            return;
        }
        String basicwholesynctime=bookinfo.getBasicwholesynctime();
        String basicwholeuptime=bookinfo.getBasicwholeuptime();
        // A book never synced is uploaded in full.
        if(StringUtility.isNullOrEmpty(basicwholesynctime))
        {
            uploadSingleBookInfo(bookinfo,0);
        }
        else
        {
            // An already synced book is uploaded only when DateUtility.compareDate returns true
            // for its sync time against its update time. The sync time is then passed in
            // milliseconds so that only later records are gathered.
            if(DateUtility.compareDate(DateUtility.DateStringToDate(basicwholesynctime),DateUtility.DateStringToDate(basicwholeuptime)))
            {
                uploadSingleBookInfo(bookinfo,DateUtility.GetDateFromString(basicwholesynctime,DateUtility.SimpleDateString).getTime());//上传同一本书
            }
        }
    }

    private void uploadSingleBookInfo(final BookInfo bookinfo,long basicwholesynctime)
    {
        BatchBookData updatedata=getBatchBookData(bookinfo,basicwholesynctime);//basicwholesynctime 为 0 的话全部上传
        String jsonparms= JSONObject.toJSONString(updatedata);
        String sign= SignUtility.GetRequestParams(hostactivity,"batchbookdata",jsonparms);
        String requesturl= application.GetBaseUrl(hostactivity) +"book/"+sign;
        // Unlike the upload chain, this single upload posts no progress or finish message; it only
        // merges the server's answer on code 0.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String str) {
                super.onPostExecute(str);
                try
                {
                    if(StringUtility.isNotNull(str))
                    {
                        JSONObject rootjobj=JSONObject.parseObject(str);
                        String code=rootjobj.getString("code").toString();
                        String message=rootjobj.getString("message").toString();
                        if (code.equalsIgnoreCase("0"))//回传成功
                        {
                            ChangeBookBasicInfo changebookinfo=JSONObject.parseObject(rootjobj.get("data").toString(),ChangeBookBasicInfo.class);
                            HandleSyncData(changebookinfo,bookinfo);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            protected String doInBackground(Object... params) {
                String str = NetUtility.request_post(requesturl,jsonparms);
                return str;
            }
        }.execute();
    }

    //从本机数据库获取数据上传
    private BatchBookData getBatchBookData(BookInfo bookinfo,long lastsyncdate)
    {
        // A nonzero time arrives in milliseconds and is divided by 1000 into seconds before
        // DateUtility formats it. The same synctime then filters every local table query.
        String synctime="";
        if(lastsyncdate!=0)
        {
            synctime=DateUtility.timestampToStr(lastsyncdate/1000);
        }
        List<OutLineInfo> outlinelist=OutLineInfo.getOutlineList(hostactivity,bookinfo.getUuid(),synctime);
        List<PlotInfo> plotlist=PlotInfo.getPlotList(hostactivity,bookinfo.getUuid(),synctime);
        List<RoleInfo> rolenameslist=RoleInfo.getRoleList(hostactivity,bookinfo.getUuid(),synctime);
        List<OtherInfo> otherinfolist=OtherInfo.getNotesList(hostactivity,bookinfo.getUuid(),synctime);
        List<BookVolumeInfo> volumedetailList=BookVolumeInfo.getVolumeList(hostactivity,bookinfo.getUuid(),synctime);//获取分卷
        List<BookChapterInfo> chapterList=new ArrayList<>();//获取各分卷的章节
        // Chapters are gathered per volume returned above, so chapters in volumes not in that list
        // are not sent.
        for (BookVolumeInfo volume :
                volumedetailList) {
            List<BookChapterInfo> chapterlist=BookChapterInfo.getBookChapterList(hostactivity,bookinfo.getUuid(),volume.getUuid(),synctime,null);
            chapterList.addAll(chapterlist);
        }
        BatchBookData updatedata=new BatchBookData();//创建批量上传数据对象
        updatedata.setBookuuid(bookinfo.getUuid());
        updatedata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        updatedata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        updatedata.setBasicinfo(bookinfo);
        updatedata.setOutlinedata(outlinelist);
        updatedata.setPlotdata(plotlist);
        updatedata.setRoledata(rolenameslist);
        updatedata.setOtherdata(otherinfolist);
        updatedata.setVolumedata(volumedetailList);
        updatedata.setChapterdata(chapterList);
        return updatedata;
    }

    //处理服务器返回的需要刷新的书的数据
    private void HandleSyncData(final ChangeBookBasicInfo info, final BookInfo localbookinfo)
    {
        // The database writes run in a background task. Since AsyncTask.execute uses one serial
        // executor, merges finish in the order they were queued.
        new AsyncTask<Object,Object,String>()
        {
            @Override
            protected String doInBackground(Object... params)
            {
                try
                {
                    // Server fields are copied onto the caller's local BookInfo object before
                    // saving, so that object reflects the server's state afterwards.
                    BookInfo bookinfo=info.getChangebookbasic();
                    localbookinfo.setUuid(bookinfo.getUuid());
                    localbookinfo.setClassuuid(bookinfo.getClassuuid());
                    localbookinfo.setBookname(bookinfo.getBookname());
                    localbookinfo.setWritername(bookinfo.getWritername());
                    localbookinfo.setBookimg(bookinfo.getBookimg());
                    localbookinfo.setBookintro(bookinfo.getBookintro());
                    localbookinfo.setTaglist(bookinfo.getTaglist());
                    localbookinfo.setIsdel(bookinfo.getIsdel());
                    localbookinfo.setVersionid(bookinfo.getVersionid());
                    localbookinfo.setUptime(bookinfo.getUptime());
                    localbookinfo.setSynctime(bookinfo.getSynctime());
                    localbookinfo.setLogtime(bookinfo.getLogtime());
                    localbookinfo.setBasicwholeversionid(bookinfo.getBasicwholeversionid());
                    localbookinfo.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
                    localbookinfo.setBasicwholeuptime(bookinfo.getBasicwholeuptime());
                    localbookinfo.setChapterwholeversionid(bookinfo.getChapterwholeversionid());
                    localbookinfo.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
                    localbookinfo.setChapterwholeuptime(bookinfo.getChapterwholeuptime());
                    BookInfo.UpdateElement(hostactivity,localbookinfo);

                    List<OutLineInfo> outlinelist=info.getChangeoutline();
                    List<PlotInfo> plotlist=info.getChangeplot();
                    List<RoleInfo> rolelist=info.getChangerole();
                    List<OtherInfo> otherlist=info.getChangeother();
                    List<BookVolumeInfo> volumelist=info.getChangevolume();
                    List<BookChapterInfo> chapterlist=info.getChapterdata();

                    // Each changed outline, plot, role, note and volume record is written as
                    // received; null or empty lists skip their step.
                    if(outlinelist!=null && outlinelist.size()>0)
                    {
                        for (OutLineInfo item:
                                outlinelist) {
                            OutLineInfo.UpdateElement(hostactivity,item);
                        }
                    }
                    if(plotlist!=null && plotlist.size()>0)
                    {
                        for (PlotInfo item:
                                plotlist) {
                            PlotInfo.UpdateElement(hostactivity,item);
                        }
                    }
                    if(rolelist!=null && rolelist.size()>0)
                    {
                        for (RoleInfo item:
                                rolelist) {
                            RoleInfo.UpdateElement(hostactivity,item);
                        }
                    }
                    if(otherlist!=null && otherlist.size()>0)
                    {
                        for (OtherInfo item:
                                otherlist) {
                            OtherInfo.UpdateElement(hostactivity,item);
                        }
                    }
                    if(volumelist!=null && volumelist.size()>0)
                    {
                        for (BookVolumeInfo item:
                                volumelist) {
                            BookVolumeInfo.UpdateElement(hostactivity,item);
                        }
                    }
                    if(chapterlist!=null && chapterlist.size()>0)
                    {
                        //本地已有的章节只更新基本信息
                        for (BookChapterInfo item:
                                chapterlist) {
                            // An existing local chapter is reused with only the nine listed fields
                            // replaced, so any other stored fields survive. A chapter not yet
                            // stored is saved as received.
                            BookChapterInfo bookchapterinfo=BookChapterInfo.getBookChapterInfo(hostactivity,bookinfo.getUuid(),item.getUuid());
                            if(bookchapterinfo!=null)
                            {
                                bookchapterinfo.setUuid(item.getUuid());
                                bookchapterinfo.setVolumeuuid(item.getVolumeuuid());
                                bookchapterinfo.setChaptername(item.getChaptername());
                                bookchapterinfo.setVersionid(item.getVersionid());
                                bookchapterinfo.setIsdel(item.getIsdel());
                                bookchapterinfo.setUptime(item.getUptime());
                                bookchapterinfo.setSynctime(item.getSynctime());
                                bookchapterinfo.setSortorder(item.getSortorder());
                                bookchapterinfo.setLogtime(item.getLogtime());
                                item=bookchapterinfo;
                            }
                            BookChapterInfo.UpdateElement(hostactivity,item);
                        }
                    }
                    // Saved last, after all record writes. An exception anywhere above skips the
                    // remaining writes for this book, and it is only printed.
                    BookInfo.updateChangeWholeData(hostactivity,info.getChangebookbasic().getUuid(),info.getWholedata());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the started screen returns with this request and result pair, the book named by its
        // bookuuid extra is synced alone.
        if(requestCode==1000 && resultCode==1003)
        {
            String bookuuid=data.getStringExtra("bookuuid");
            BookInfo bookInfo=BookInfo.getBookInfo(hostactivity,bookuuid);
            syncSingleBook(bookInfo);//同步单本书
        }
    }

    private void setNoticeList(final List<String> newsList) {
        try {
            // The first call sets a five-second rotation and a click handler for each text. Later
            // calls only replace the texts.
            if(isfirstload)
            {
                adtv_notice.setInterval(5 * 1000);
                adtv_notice.init(newsList, new OnAdChangeListener() {
                    @Override
                    public void DiyTextView(TextView tv, final int position) {
                        //设置点击事件或其他操作:
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The recommendation is looked up when tapped, so it uses the
                                // newest toprecomlist rather than the list at setup time.
                                helper.HandleOp(toprecomlist.get(position));
                            }
                        });
                    }
                });
                isfirstload=false;
            }
            else
            {
                adtv_notice.setmTexts(newsList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 删除书信息
     */
    private void delbookinfo(final BookInfo bookinfo)
    {
        // Sends only the book's basic info and sync times, with no outline, plot, role, note,
        // volume or chapter lists. The server's answer is merged like any other sync.
        BatchBookData updatedata=new BatchBookData();
        updatedata.setBookuuid(bookinfo.getUuid());
        updatedata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        updatedata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        updatedata.setBasicinfo(bookinfo);

        String jsonparms= JSONObject.toJSONString(updatedata);
        String sign= SignUtility.GetRequestParams(hostactivity,"batchbookdata",jsonparms);
        String requesturl= application.GetBaseUrl(hostactivity) +"book/"+sign;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String str) {
                super.onPostExecute(str);
                try
                {
                    if(StringUtility.isNotNull(str))
                    {
                        JSONObject rootjobj=JSONObject.parseObject(str);
                        String code=rootjobj.getString("code").toString();
                        String message=rootjobj.getString("message").toString();
                        if (code.equalsIgnoreCase("0"))//回传成功
                        {
                            ChangeBookBasicInfo changebookinfo=JSONObject.parseObject(rootjobj.get("data").toString(),ChangeBookBasicInfo.class);
                            HandleSyncData(changebookinfo,bookinfo);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            protected String doInBackground(Object... params) {
                String str = NetUtility.request_post(requesturl,jsonparms);
                return str;
            }
        }.execute();
    }
}
