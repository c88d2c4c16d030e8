/*
 * Runs the main screen that shows the user's local books in a grid under a header of
 * server-supplied recommendations, and keeps those books in step with a server. LoadMzt starts the
 * work: with a network it opens a progress popup and sends three signed requests through the
 * presenters built in createPresenter; without one it draws the page from local data at once. The
 * version-info reply builds wholeversion_list_online from server and offline entries and walks it
 * one book at a time, through SyncBook or uploadlocalbooks. The shared fields index, progress and
 * totalprogress track that walk, and the handler turns its messages into popup progress and a
 * final HandlePageData redraw. A broadcast receiver, the popups and onActivityResult feed the same
 * paths for full reloads, grid-only refreshes, deletions and single-book syncs.
 */
package com.cydavan.mztool.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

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
import com.cydavan.mztool.service.BackUpBookService;
import com.cydavan.mztool.service.BackUpService;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for three contracts, so the presenter callbacks below (onSuccessMaZiTaiData,
 * onSuccess, onSuccessBookSystemData, onError) all land on this one fragment and share its fields.
 */
public class MztFragment extends BaseMvpFragment<MultiPresenter> implements MaZiTaiDataContract.View, WholeVersionInfoContract.View, BookSystemDataContract.View {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.toolbar_viewline)
    ImageView toolbar_viewline;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_toppic)
    ImageView iv_toppic;
    @BindView(R.id.rl_topcontent)
    RelativeLayout rl_topcontent;
    @BindView(R.id.tv_words_today)
    TextView tv_words_today;
    @BindView(R.id.adtv_notice)
    ADTextView adtv_notice;
    @BindView(R.id.gridview)
    NoScrollGridView gridview;
    @BindView(R.id.mzt_newbook)
    RelativeLayout mzt_newbook;
    @BindView(R.id.toprecom)
    RelativeLayout toprecom;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;

    /**
     * Built in dealBeforeInitView with a null second argument, and used for every navigation and
     * for opening recommendation items.
     */
    private CommandHelper helper = null;
    private BookListAdapter adapter = null;
    /**
     * Books now shown in the grid, read from the local database. The click listener indexes this
     * list by grid position, so it must be reassigned together with adapter.setList to stay
     * aligned.
     */
    private List<BookInfo> booklist = new ArrayList<>();
    private MaZiTaiDataPresenter maZiTaiDataPresenter = null;
    private WholeVersionInfoPresenter wholeVersionInfoPresenter = null;
    private BookSystemDataPresenter booksystemdataPresenter = null;
    private BookBasicInfoPresenter bookBasicInfoPresenter = null;
    /**
     * Queue of per-book version records for one sync run: the server list with local offline books
     * appended. uploadlocalbooks reads it by index.
     */
    private List<WholeVersionInfo> wholeversion_list_online = new ArrayList<>();
    /**
     * Position in wholeversion_list_online of the next book to upload. It is reset to 0 whenever a
     * new list arrives in onSuccess.
     */
    private int index = 0;
    /**
     * Created only in LoadMzt when a network is present, so it stays null until the first online
     * load. Several handler cases check for null before touching it.
     */
    private SyncPopup bookSyncPopup = null;
    /**
     * Progress step per book, computed as 100 divided by the list size in integer arithmetic. For
     * example, 3 books give 33 and 150 books give 0.
     */
    private int progress = 0;
    /**
     * Running progress shown in the sync popup. Each 10000019 message adds progress to it, and
     * 10000032 sets it to 100.
     */
    private int totalprogress = 0;
    /**
     * Last header data from the server. It is assigned only when the response code is 0, so a
     * failed or non-zero reply leaves the previous value in place.
     */
    private MaZiTaiDataBean mztdata = null;
    private List<RecomBean> toprecomlist = null;
    /**
     * Lets setNoticeList initialise the rotating notice view once and only swap its texts on later
     * calls.
     */
    private boolean isfirstload = true;
    private ReportWriteDataHelp reportWriteDataHelp = null;
    /**
     * Chooses whether the sync popup closes by itself on completion. The autorefresh broadcast
     * sets it to true; pull-to-refresh and message 10000043 set it to false, which leaves the
     * popup showing 100 when the sync ends.
     */
    private boolean autosync = true;
    /**
     * Whole-list sync helper used by onSuccess for code 0. It is handed this fragment's handler
     * when it is constructed.
     */
    private SyncBook syncbook;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mzt;
    }

    @Override
    protected MultiPresenter createPresenter() {
        // Assigns the four sub-presenter fields as a side effect. getwholeversioninfo,
        // getbooksystemdata and getmazitaidata call these fields directly, so LoadMzt depends on
        // this having run first.
        MultiPresenter mp = new MultiPresenter<>(this);
        wholeVersionInfoPresenter = new WholeVersionInfoPresenter();
        booksystemdataPresenter = new BookSystemDataPresenter();
        bookBasicInfoPresenter = new BookBasicInfoPresenter();
        maZiTaiDataPresenter = new MaZiTaiDataPresenter();
        mp.addPresenter(wholeVersionInfoPresenter);
        mp.addPresenter(booksystemdataPresenter);
        mp.addPresenter(bookBasicInfoPresenter);
        mp.addPresenter(maZiTaiDataPresenter);
        return mp;
    }

    @Override
    protected void initView(View rootView) {
        reportWriteDataHelp = new ReportWriteDataHelp(getActivity());
    }

    @Override
    public void dealAfterInitView() {
        // Both the toolbar and its divider get the transparent colour, so the header image shows
        // through. ImmersionBar then pads the toolbar for the status bar.
        toolbar.setBackgroundColor(getResources().getColor(R.color.touming_background));
        toolbar_viewline.setBackgroundColor(getResources().getColor(R.color.touming_background));
        ImmersionBar.setTitleBar(getActivity(), toolbar);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_topcontent.getLayoutParams();
        // The header height scales with the real screen height and then adds the status bar
        // height. For example, with a 2560 px screen and an 80 px status bar: 322 * 2560 / 1280 =
        // 644, plus 80, gives 724 px.
        lp.height = 322 * DisplayUtility.getScreenRealHeight(getActivity()) / 1280 + DisplayUtility.getStatusBarHeight(getActivity());
        rl_topcontent.setLayoutParams(lp);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) toprecom.getLayoutParams();
        // Same scaling without the status bar term. With a 2560 px screen, 70 * 2560 / 1280 = 140
        // px.
        lp1.height = 70 * DisplayUtility.getScreenRealHeight(getActivity()) / 1280;
        toprecom.setLayoutParams(lp1);

        center_title.setVisibility(View.GONE);
        ll_right.setVisibility(View.VISIBLE);
        tv_right.setBackgroundResource(R.mipmap.ic_gengduo);
    }

    @Override
    public void dealBeforeInitView() {
        helper = new CommandHelper(getActivity(), null);
        // The handler is a field initializer, so it already exists when this runs and can be
        // passed to SyncBook.
        syncbook = new SyncBook(getActivity(), handler);

        // The three actions are routed in mReceiver. The receiver is registered on the activity
        // here and unregistered in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.intent.action.refreshbooklist.receive");////刷新书籍列表
        myIntentFilter.addAction("android.intent.action.autorefresh.receive");////自动刷新书籍列表
        myIntentFilter.addAction("android.intent.action.mzitem.receive");////修改麻字台书籍信息
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(getActivity(), mReceiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initData() {
        // When the need-refresh flag is set, loading is left to onResume or onVisible, which load
        // and then clear the flag. This avoids a second load here.
        if (!application.getMztneedrefresh()) {
            LoadMzt();
        }
    }

    /**
     * Online, the three requests go out one after another and the popup stays open. The page is
     * redrawn later, by the 10000032 message or by onError. Offline, the page is drawn right away
     * from the cached mztdata and the local database. Either way the pull-to-refresh indicator is
     * stopped at once, before any sync finishes.
     */
    private void LoadMzt() {
        if (NetUtility.isNetworkAvailable(getActivity())) {
            bookSyncPopup = new SyncPopup(getActivity());
            bookSyncPopup.ShowPopupFromButton(getActivity());
            getmazitaidata();
            getwholeversioninfo();
            getbooksystemdata();
        } else {
            HandlePageData();
        }
        refreshLayout.finishRefresh();
    }

    /**
     * Draws the header from mztdata (skipped entirely while it is null), then the book grid from
     * the local database, and finally reports stored write-time data. Each header part is set only
     * when its value is present, so missing fields keep whatever the views already show.
     */
    private void HandlePageData() {
        if (mztdata != null) {
            if (mztdata.getToprecom() != null) {
                if (StringUtility.isNotNull(mztdata.getToprecom().getRecomimage()))
                    GlideUtils.load(mztdata.getToprecom().getRecomimage(), iv_toppic);
            }

            if (StringUtility.isNotNull(mztdata.getTodayword())) {
                tv_words_today.setText(mztdata.getTodayword());
            }

            // The notice texts are built in the same order as toprecomlist. The notice click
            // listener relies on this, because it uses the shown text's index to pick the
            // RecomBean to open.
            if (mztdata.getRecomlist() != null && mztdata.getRecomlist().size() > 0) {
                toprecomlist = mztdata.getRecomlist();
                List<String> tempStr = new ArrayList<>();
                for (RecomBean recom : toprecomlist) {
                    tempStr.add(recom.getRecomtext());
                }
                setNoticeList(tempStr);
            }
        }

        // Reassigning booklist here keeps the grid click handler's position lookups in line with
        // what the adapter shows.
        booklist = BookInfo.getMztList(getActivity());////获取本地数据
        // With no local books, the empty view replaces the grid and the method returns early, so
        // the write-time report below is skipped.
        if (booklist == null || booklist.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            return;
        }
        ll_nodata.setVisibility(View.GONE);
        gridview.setVisibility(View.VISIBLE);
        // The adapter is created on the first non-empty list and reused afterwards. Later lists
        // replace its data and notify it instead of building a new adapter.
        if (adapter == null) {
            adapter = new BookListAdapter(getActivity(), gridview);
            adapter.setList(booklist);
            gridview.setAdapter(adapter);
        } else {
            adapter.setList(booklist);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.finishRefresh();

        // Reached only when the local book list is non-empty, because of the early return above.
        List<WriteTimeInfo> writetimelist = WriteTimeInfo.getWriteTimeInfoList(getActivity());
        reportWriteDataHelp.ReportWriteData(writetimelist, 1);

    }

    /**
     * Grid-only refresh. It reloads local books and updates the adapter but leaves the header, the
     * sync state and the write-time report alone. The receiver and the delete messages use it.
     */
    private void refreshbooklist() {
        booklist = BookInfo.getMztList(getActivity());////获取本地数据
        if (booklist == null || booklist.size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            return;
        }
        ll_nodata.setVisibility(View.GONE);
        gridview.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new BookListAdapter(getActivity(), gridview);
            adapter.setList(booklist);
            gridview.setAdapter(adapter);
        } else {
            adapter.setList(booklist);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the handler and helper along with the activity.
                new MztActionPopUp(getActivity(), handler, helper).ShowPopupFromButton(getActivity());
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新的接口
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing autosync before reloading keeps the sync popup on screen at 100 once
                // the manual refresh completes.
                autosync = false;
                LoadMzt();
            }
        });

        rl_topcontent.setOnClickListener(new View.OnClickListener() {//麻字台头部位置推荐图片点击事件
            @Override
            public void onClick(View v) {
                // Header taps do nothing until header data with a top recommendation has arrived.
                if (mztdata == null) return;
                if (mztdata.getToprecom() == null) return;
                helper.HandleOp(mztdata.getToprecom());
            }
        });

        toprecom.setOnClickListener(new View.OnClickListener() {//麻字台头部位置推荐点击事件
            @Override
            public void onClick(View v) {
                if (mztdata == null) return;
                if (mztdata.getToprecom() == null) return;
                helper.HandleOp(mztdata.getToprecom());
            }
        });

        mzt_newbook.setOnClickListener(new View.OnClickListener() {//麻字台添加新书
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so the new-book screen is not opened twice.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToNewBookActivity();
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//书籍点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // Guards against clicks while the list is empty or has not been loaded yet.
                if (booklist == null || booklist.size() == 0) return;

                BookInfo bookInfo = booklist.get(position);

                // Offline, a book with a version id cannot be opened unless it has local volumes
                // and chapters; otherwise the no-network popup appears. A book with no version id
                // opens offline even when it has no volumes.
                if (!hasNetWork()) {////无网络状态
                    List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(getActivity(), bookInfo.getUuid(), "");
                    Map<String, List<BookChapterInfo>> bookchapterlist = BookChapterInfo.getBookChapterInfoList(getActivity(), bookInfo.getUuid());
                    if (StringUtility.isNotNull(bookInfo.getVersionid())) {
                        if (volumelist == null || volumelist.size() == 0) {
                            new NoNetPopUp(getActivity(), handler).ShowPopupFromCenter(getActivity());
                            return;
                        }

                        if (bookchapterlist == null || bookchapterlist.size() == 0) {
                            new NoNetPopUp(getActivity(), handler).ShowPopupFromCenter(getActivity());
                            return;
                        }
                    }
                }

                // Decision on the stored permission state. Not granted with state 0 asks for the
                // permission. Not granted with state 2 opens the editor without backups. Every
                // other combination (granted, or not granted with any other state) starts both
                // backup services for the book and then opens the editor.
                Boolean hasper = PermissionUtility.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Integer writestate = LocalData.getInstance(getActivity()).gettWritePermissionState();
                if (!hasper && writestate == 0) {
                    requestpermission(bookInfo.getUuid());
                } else if (!hasper && writestate == 2) {
                    helper.ToMaZiActivity(bookInfo.getUuid(), null);
                } else {
                    getActivity().startService(new Intent(getActivity(), BackUpBookService.class).putExtra("bookuuid", bookInfo.getUuid()));
                    getActivity().startService(new Intent(getActivity(), BackUpService.class).putExtra("bookuuid", bookInfo.getUuid()));
                    helper.ToMaZiActivity(bookInfo.getUuid(), null);
                }
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {////长按事件
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter rather than booklist. Returning true consumes
                // the long press, so the normal item click does not also fire.
                BookInfo bookInfo = (BookInfo) adapter.getItem(position);
                new EditBookPopUp(getActivity(), handler, helper, bookInfo).ShowPopupFromButton(getActivity());
                return true;
            }
        });
    }

    /**
     * Stores the outcome as state 1 (granted) or 2 (denied), so later taps skip the prompt. The
     * editor opens in both cases, but the backup services start only when permission is granted.
     */
    private void requestpermission(final String bookuuid) {
        PermissionX.init(getActivity())
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {////允许授权
                            LocalData.getInstance(getActivity()).setWritePermissionState(1);
                            getActivity().startService(new Intent(getActivity(), BackUpBookService.class).putExtra("bookuuid", bookuuid));
                            getActivity().startService(new Intent(getActivity(), BackUpService.class).putExtra("bookuuid", bookuuid));
                        } else {////拒绝授权
                            LocalData.getInstance(getActivity()).setWritePermissionState(2);
                        }
                        helper.ToMaZiActivity(bookuuid, null);
                    }
                });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).
                navigationBarColor(R.color.white_color).
                navigationBarDarkIcon(true).
                keyboardEnable(false).
                init();
    }

    /**
     * Single dispatch point for the integer message codes posted by the upload loop and onSuccess
     * in this class, and by the popups and sync helper it is handed to. All UI updates from those
     * sources go through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000007:////同步单本书籍
                    if (msg.obj != null) {
                        // obj carries a book uuid. The page is redrawn from local data before the
                        // sync starts, and syncSingleBook returns quietly if no book matches the
                        // uuid.
                        String bookuuid = (String) msg.obj;
                        BookInfo bookInfo = BookInfo.getBookInfo(getActivity(), bookuuid);
                        HandlePageData();
                        syncSingleBook(bookInfo);
                    }
                    break;
                case 10000043:
                    MztActionPopUp.HidePopup();
                    // Behaves like pull-to-refresh, so the popup stays open at completion.
                    autosync = false;
                    LoadMzt();
                    break;
                case 10000069:
                    if (msg.obj != null) {
                        String bookuuid = (String) msg.obj;
                        // Removes the book's local data first, so the grid refresh that follows no
                        // longer lists it.
                        AppUtility.deleteLoaclInfo(getActivity(), bookuuid);
                        DeleteLocalPopUp.HidePopup();
                        refreshbooklist();

                        CustomToAst.ShowToast(getActivity(), "删除本地数据成功！");
                    }
                    break;
                case 10000019:
                    // Adds one book's step. With 3 books the popup reads 33, 66, then 99 until the
                    // completion message sets it to 100.
                    totalprogress = totalprogress + progress;
                    if (bookSyncPopup != null)
                        bookSyncPopup.updateProgress(totalprogress);
                    break;
                case 10000032:////同步完成
                    // Forces 100 so the integer-division remainder does not leave the bar short.
                    // The popup is hidden only for automatic syncs, but the page is redrawn in
                    // every case.
                    totalprogress = 100;
                    bookSyncPopup.updateProgress(totalprogress);
                    if (autosync == true)
                        bookSyncPopup.HideCurrentPopup();
                    HandlePageData();
                    break;
                case 10000033:////同步出错
                    // On a sync error only the popup is hidden. The page is not redrawn here.
                    if (bookSyncPopup != null)
                        bookSyncPopup.HideCurrentPopup();
                    break;
                case 10000068:
                    // The backup screen opens whether or not the permission was granted. Only the
                    // stored state differs.
                    PermissionX.init(getActivity())
                            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                    if (allGranted) {////允许授权
                                        LocalData.getInstance(getActivity()).setWritePermissionState(1);
                                    } else {////拒绝授权
                                        LocalData.getInstance(getActivity()).setWritePermissionState(2);
                                    }
                                    helper.ToBackUpActivity();
                                }
                            });
                    break;
                case 10000070:
                    if (msg.obj != null) {
                        // Redraws the grid first, then sends the deleted book's record to the
                        // server. obj must be the BookInfo of that book.
                        refreshbooklist();
                        BookInfo deleteInfo = (BookInfo) msg.obj;
                        delbookinfo(deleteInfo);////同步上传已删除的本子信息
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The autorefresh action sets autosync so the popup closes by itself when the sync
            // ends. The mzitem action updates one grid item in place from the serialized bookinfo
            // extra, without reloading the list.
            if (intent.getAction().equals("android.intent.action.refreshbooklist.receive")) {
                refreshbooklist();
            } else if (intent.getAction().equals("android.intent.action.autorefresh.receive")) {
                autosync = true;
                LoadMzt();
            } else if (intent.getAction().equals("android.intent.action.mzitem.receive")) {
                BookInfo bookInfo = (BookInfo) intent.getSerializableExtra("bookinfo");
                adapter.updateItemData(bookInfo);////单个书籍更新
            }
        }
    };

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSuccessMaZiTaiData(BaseObjectBean<MaZiTaiDataBean> data) {
        // Only stores the header data. The header is redrawn later, when HandlePageData runs after
        // the sync completes or after an error.
        if (data != null) {
            if (data.getCode() == 0) {
                mztdata = data.getData();
            }
        }
    }

    @Override
    public void onSuccessBookSystemData(BaseArrayBean<BookSystemData> data) {
        // Writes each returned system data row into the local database. The screen is not updated.
        if (data != null) {
            if (data.getCode() == 0) {
                List<BookSystemData> booksystemdatalist = data.getData();
                if (booksystemdatalist != null && booksystemdatalist.size() > 0) {
                    for (BookSystemData booksystem : booksystemdatalist) {
                        BookSystemData.insertBookSystemData(getActivity(), booksystem);
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(BaseArrayBean<WholeVersionInfo> data) {
        // Code 0 takes the server list, appends local offline books and hands the combined list to
        // SyncBook from index 0. Code 999 uploads local offline books only, because the list was
        // just reset to empty. Any other code leaves the list empty and starts nothing. In the
        // first two branches an empty list redraws the page and posts completion straight away.
        if (data != null) {
            wholeversion_list_online = new ArrayList<>();
            if (data.getCode() == 0) {
                wholeversion_list_online = data.getData();
                List<WholeVersionInfo> bookListOffLine = BookInfo.getBookListOffLine(getActivity());
                // Appends to the list object returned by data.getData(), not to a copy.
                wholeversion_list_online.addAll(bookListOffLine);
                if (wholeversion_list_online.size() == 0) {
                    HandlePageData();
                    handler.sendEmptyMessage(10000032);
                    return;
                }

                index = 0;
                booklist = new ArrayList<>();
                // Example: 4 books give a step of 25. Together with totalprogress reset to 0, this
                // starts the popup count for the new run.
                progress = 100 / wholeversion_list_online.size();
                totalprogress = 0;
                syncbook.syncAllBook(wholeversion_list_online, index);
            } else if (data.getCode() == 999) {////上传本子
                List<WholeVersionInfo> bookListOffLine = BookInfo.getBookListOffLine(getActivity());
                // wholeversion_list_online was replaced by an empty list at the top of this
                // method, so after this call it holds only the offline books.
                wholeversion_list_online.addAll(bookListOffLine);
                if (wholeversion_list_online == null || wholeversion_list_online.size() == 0) {
                    HandlePageData();
                    handler.sendEmptyMessage(10000032);
                    return;
                }
                index = 0;
                booklist = new ArrayList<>();
                progress = 100 / wholeversion_list_online.size();
                totalprogress = 0;
                uploadlocalbooks();////上传本地书籍
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Closes the popup and draws the page from whatever header and local data are cached.
        bookSyncPopup.HideCurrentPopup();
        HandlePageData();
    }

    /**
     * Uploads one book per request and starts the next only after the current one succeeds, so
     * requests never overlap. Timestamp 0 sends each book's full data. A reply with an empty body
     * or a non-zero code ends the chain without posting completion. An exception also ends it,
     * after the popup is set back to the current total.
     */
    private void uploadlocalbooks() {
        final WholeVersionInfo wholeVersionInfo = wholeversion_list_online.get(index);
        final BookInfo bookinfo = BookInfo.getBookInfo(getActivity(), wholeVersionInfo.getBookuuid());
        final String body = com.alibaba.fastjson.JSONObject.toJSONString(getBatchBookData(bookinfo, 0));
        String param = SignUtility.GetRequestParams(getActivity(), "batchbookdata", body);
        // The signed parameter string goes into the URL, and the same JSON body is posted.
        final String requesturl = application.GetBaseUrl(getActivity()) + "book/" + param;
        AsyncTask<Object, Object, String> mytask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // Runs on the AsyncTask worker thread. onPostExecute then continues on the main
                // thread, which is why it can call the handler and start the next upload.
                return NetUtility.request_post(requesturl, body);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    if (StringUtility.isNotNull(s)) {
                        com.alibaba.fastjson.JSONObject jobject = com.alibaba.fastjson.JSONObject.parseObject(s);
                        // A reply with no code or message field throws here, and the catch below
                        // handles it.
                        String code = jobject.getString("code").toString();
                        jobject.getString("message").toString();

                        if (code.equalsIgnoreCase("0")) {
                            ChangeBookBasicInfo changedata = com.alibaba.fastjson.JSONObject.parseObject(jobject.get("data").toString(), ChangeBookBasicInfo.class);
                            HandleSyncData(changedata, bookinfo);////处理上传结果
                            // index is advanced before the progress message and the recursive
                            // call, so the next call reads the following book.
                            index++;
                            handler.sendEmptyMessage(10000019);
                            // After the last book the completion message is sent, which also runs HandlePageData.
                            if (index < wholeversion_list_online.size())
                                uploadlocalbooks();
                            else {
                                handler.sendEmptyMessage(10000032);
                            }
                        }
                    }
                } catch (Exception e) {
                    bookSyncPopup.updateProgress(totalprogress);
                }
            }
        };
        mytask.execute();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Ties presenter subscriptions to this fragment's ON_DESTROY event.
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void onDestroy() {
        // Matches the registration in dealBeforeInitView. The receiver is removed before the base
        // class tears the fragment down.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is where the load skipped in initData takes place. The flag is cleared afterwards,
        // so later resumes do not reload.
        if (application.getMztneedrefresh()) {//刷新数据
            LoadMzt();
            application.setMztneedrefresh(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with show and hide do not get onResume, so the same need-refresh
        // check runs here when the fragment becomes visible.
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }
    }

    private void onHidden() {

    }

    private void onVisible() {
        if (application.getMztneedrefresh()) {//刷新数据
            LoadMzt();
            application.setMztneedrefresh(false);
        }
    }


    private void getwholeversioninfo() {
        // The request is signed over the method name and body. The presenter receives both the
        // signed parameter string and the body processed by SignUtility.getbody.
        String body = StringUtility.getjsonstr("listtype=basic");
        String param = SignUtility.GetRequestParams(getActivity(), "getwholeversioninfo", body);
        wholeVersionInfoPresenter.getwholeversioninfo(getActivity(), param, SignUtility.getbody(body));
    }

    private void getbooksystemdata() {
        // Same signing pattern with an empty body.
        String jsontr = StringUtility.getjsonstr("");
        String param = SignUtility.GetRequestParams(getActivity(), "getbooksystemdata", jsontr);
        booksystemdataPresenter.getbooksystemdata(getActivity(), param, SignUtility.getbody(jsontr));
    }

    private void getmazitaidata() {
        // Same signing pattern with an empty body. The reply arrives in onSuccessMaZiTaiData.
        String jsontr = StringUtility.getjsonstr("");
        String param = SignUtility.GetRequestParams(getActivity(), "getmazitaidata", jsontr);
        maZiTaiDataPresenter.getmazitaidata(getActivity(), param, SignUtility.getbody(jsontr));
    }

    private void syncSingleBook(BookInfo bookInfo) {
        // Offline, the page is only redrawn. The network check comes before the null check, so a
        // missing book still triggers the redraw when offline.
        if (!NetUtility.isNetworkAvailable(getActivity())) {
            HandlePageData();
            return;
        }

        if (bookInfo == null) return;
        String synctime = bookInfo.getBasicwholesynctime();
        String uptime = bookInfo.getBasicwholeuptime();
        // A book that has never been synced uploads everything, with timestamp 0. Otherwise it
        // uploads only when compareDate on the sync and update dates returns true; if it returns
        // false, nothing is sent.
        if (StringUtility.isNullOrEmpty(synctime)) {////从未同步
            uploadSingleBookInfo(bookInfo, 0);
        } else {////已同步则判断本地数据是否需要更新数据
            Date date1 = DateUtility.DateStringToDate(synctime);
            Date date2 = DateUtility.DateStringToDate(uptime);
            if (DateUtility.compareDate(date1, date2)) {////需要更新
                // The timestamp is in milliseconds; getBatchBookData divides it by 1000 before
                // formatting. For example, 1,700,000,000,000 ms becomes 1,700,000,000 seconds.
                long timestamp = DateUtility.GetDateFromString(synctime, DateUtility.SimpleDateString).getTime();
                uploadSingleBookInfo(bookInfo, timestamp);
            }
        }
    }

    /**
     * A one-off upload that does not touch the sync popup, index or progress. On code 0 the reply
     * is merged into local data, and the grid is not refreshed here.
     */
    private void uploadSingleBookInfo(final BookInfo bookinfo, long timestamp) {
        final String body = com.alibaba.fastjson.JSONObject.toJSONString(getBatchBookData(bookinfo, timestamp));
        String param = SignUtility.GetRequestParams(getActivity(), "batchbookdata", body);
        final String requesturl = application.GetBaseUrl(getActivity()) + "book/" + param;
        AsyncTask<Object, Object, String> mytask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return NetUtility.request_post(requesturl, body);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    if (StringUtility.isNotNull(s)) {
                        com.alibaba.fastjson.JSONObject jobject = com.alibaba.fastjson.JSONObject.parseObject(s);
                        String code = jobject.getString("code").toString();
                        jobject.getString("message").toString();

                        if (code.equalsIgnoreCase("0")) {
                            ChangeBookBasicInfo changedata = com.alibaba.fastjson.JSONObject.parseObject(jobject.get("data").toString(), ChangeBookBasicInfo.class);
                            HandleSyncData(changedata, bookinfo);////处理上传结果
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mytask.execute();
    }

    private BatchBookData getBatchBookData(BookInfo bookInfo, long timestamp) {
        // Timestamp 0 leaves the filter string empty, which every local query below receives. A
        // non-zero timestamp is turned into a time string from its value in seconds, and each
        // query receives that string.
        String timestr = "";
        if (timestamp != 0)
            timestr = DateUtility.timestampToStr(timestamp / 1000);

        List<OutLineInfo> outlinelist = OutLineInfo.getOutlineList(getActivity(), bookInfo.getUuid(), timestr);
        List<PlotInfo> plotlist = PlotInfo.getPlotList(getActivity(), bookInfo.getUuid(), timestr);
        List<RoleInfo> rolelist = RoleInfo.getRoleList(getActivity(), bookInfo.getUuid(), timestr);
        List<OtherInfo> othernotelist = OtherInfo.getNotesList(getActivity(), bookInfo.getUuid(), timestr);
        List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(getActivity(), bookInfo.getUuid(), timestr);

        List<BookChapterInfo> chapterlist = new ArrayList<>();
        // Chapters are collected only for volumes in volumelist, which got the same time filter. A
        // chapter whose volume was filtered out is not included.
        for (BookVolumeInfo volume : volumelist) {
            chapterlist.addAll(BookChapterInfo.getBookChapterList(getActivity(), bookInfo.getUuid(), volume.getUuid(), timestr, null));
        }

        BatchBookData batchdata = new BatchBookData();
        batchdata.setBookuuid(bookInfo.getUuid());
        batchdata.setBasicwholesynctime(bookInfo.getBasicwholesynctime());
        batchdata.setChapterwholesynctime(bookInfo.getChapterwholesynctime());
        batchdata.setBasicinfo(bookInfo);
        batchdata.setOutlinedata(outlinelist);
        batchdata.setPlotdata(plotlist);
        batchdata.setRoledata(rolelist);
        batchdata.setOtherdata(othernotelist);
        batchdata.setVolumedata(volumelist);
        batchdata.setChapterdata(chapterlist);

        return batchdata;
    }

    /**
     * Merges a server reply into local storage on a worker thread. It overwrites the book row with
     * the server's basic fields, upserts each changed outline, plot, role, other, volume and
     * chapter record, and saves the whole-sync data last. There is no onPostExecute, so the UI is
     * not refreshed from here. Any exception stops the remaining steps and is only printed.
     */
    private void HandleSyncData(final ChangeBookBasicInfo info, final BookInfo bookinfo) {
        AsyncTask<Object, Object, String> mytask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                try {
                    BookInfo newbookinfo = info.getChangebookbasic();////需要更新的bookinfo数据
                    // The uuid is also taken from the server. The chapter lookup and the final
                    // whole-data update use the server book's uuid.
                    bookinfo.setUuid(newbookinfo.getUuid());
                    bookinfo.setClassuuid(newbookinfo.getClassuuid());
                    bookinfo.setBookname(newbookinfo.getBookname());
                    bookinfo.setWritername(newbookinfo.getWritername());
                    bookinfo.setBookimg(newbookinfo.getBookimg());
                    bookinfo.setBookintro(newbookinfo.getBookintro());
                    bookinfo.setTaglist(newbookinfo.getTaglist());
                    bookinfo.setIsdel(newbookinfo.getIsdel());
                    bookinfo.setVersionid(newbookinfo.getVersionid());
                    bookinfo.setUptime(newbookinfo.getUptime());
                    bookinfo.setSynctime(newbookinfo.getSynctime());
                    bookinfo.setLogtime(newbookinfo.getLogtime());
                    bookinfo.setBasicwholeversionid(newbookinfo.getBasicwholeversionid());
                    bookinfo.setBasicwholesynctime(newbookinfo.getBasicwholesynctime());
                    bookinfo.setBasicwholeuptime(newbookinfo.getBasicwholeuptime());
                    bookinfo.setChapterwholeversionid(newbookinfo.getChapterwholeversionid());
                    bookinfo.setChapterwholesynctime(newbookinfo.getChapterwholesynctime());
                    bookinfo.setChapterwholeuptime(newbookinfo.getChapterwholeuptime());
                    BookInfo.UpdateElement(getActivity(), bookinfo);////更新本地books表中相关字段信息

                    List<OutLineInfo> outlinedata = info.getChangeoutline();////需要从服务器端同步下来的大纲信息
                    List<PlotInfo> plotdata = info.getChangeplot();////需要从服务器端同步下来的剧情信息
                    List<RoleInfo> roledata = info.getChangerole();////需要从服务器端同步下来的角色信息
                    List<OtherInfo> otherdata = info.getChangeother();////需要从服务器端同步下来的其他信息
                    List<BookVolumeInfo> volumedata = info.getChangevolume();////需要从服务器端同步下来的书籍卷信息
                    List<BookChapterInfo> bookchapterdata = info.getChapterdata();////需要从服务器端同步下来的章节信息

                    if (outlinedata != null && outlinedata.size() > 0) {
                        for (OutLineInfo outlineinfo : outlinedata) {
                            OutLineInfo.UpdateElement(getActivity(), outlineinfo);
                        }
                    }

                    if (plotdata != null && plotdata.size() > 0) {
                        for (PlotInfo plotinfo : plotdata) {
                            PlotInfo.UpdateElement(getActivity(), plotinfo);
                        }
                    }

                    if (roledata != null && roledata.size() > 0) {
                        for (RoleInfo roleinfo : roledata) {
                            RoleInfo.UpdateElement(getActivity(), roleinfo);
                        }
                    }

                    if (otherdata != null && otherdata.size() > 0) {
                        for (OtherInfo otherinfo : otherdata) {
                            OtherInfo.UpdateElement(getActivity(), otherinfo);
                        }
                    }

                    if (volumedata != null && volumedata.size() > 0) {
                        for (BookVolumeInfo volumeinfo : volumedata) {
                            BookVolumeInfo.UpdateElement(getActivity(), volumeinfo);
                        }
                    }

                    if (bookchapterdata != null && bookchapterdata.size() > 0) {
                        for (BookChapterInfo bookchapterinfo : bookchapterdata) {
                            // For chapters already stored, only the listed fields are copied onto
                            // the local row before saving, so other stored fields keep their local
                            // values. A chapter not found locally is saved as received.
                            BookChapterInfo oldchapterinfo = BookChapterInfo.getBookChapterInfo(getActivity(), newbookinfo.getUuid(), bookchapterinfo.getUuid());
                            if (oldchapterinfo != null) {
                                oldchapterinfo.setUuid(bookchapterinfo.getUuid());
                                oldchapterinfo.setVolumeuuid(bookchapterinfo.getVolumeuuid());
                                oldchapterinfo.setChaptername(bookchapterinfo.getChaptername());
                                oldchapterinfo.setVersionid(bookchapterinfo.getVersionid());
                                oldchapterinfo.setIsdel(bookchapterinfo.getIsdel());
                                oldchapterinfo.setUptime(bookchapterinfo.getUptime());
                                oldchapterinfo.setSynctime(bookchapterinfo.getSynctime());
                                oldchapterinfo.setSortorder(bookchapterinfo.getSortorder());
                                oldchapterinfo.setLogtime(bookchapterinfo.getLogtime());
                                BookChapterInfo.UpdateElement(getActivity(), oldchapterinfo);
                            } else {
                                BookChapterInfo.UpdateElement(getActivity(), bookchapterinfo);
                            }
                        }
                    }

                    // Runs only after all per-item updates succeed. An exception earlier skips it.
                    BookInfo.updateChangeWholeData(getActivity(), info.getChangebookbasic().getUuid(), info.getWholedata());////循环结束，则更新整体同步数据
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        mytask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair triggers a sync. The returned intent must carry
        // the book uuid under bookuuid.
        if (requestCode == 1000 && resultCode == 1003) {
            String bookuuid = data.getStringExtra("bookuuid");
            BookInfo bookInfo = BookInfo.getBookInfo(getActivity(), bookuuid);
            syncSingleBook(bookInfo);////同步当前单本数据
        }
    }

    private void setNoticeList(List<String> list) {
        // On the first call, sets up the rotating notice with a 5000 ms interval and a click
        // listener per text. Each click reads toprecomlist when it happens, so the list replaced
        // by later HandlePageData calls is the one used. Later calls only swap the texts. Errors
        // are printed and ignored.
        try {
            if (isfirstload == true) {
                adtv_notice.setInterval(5000);
                adtv_notice.init(list, new OnAdChangeListener() {
                    @Override
                    public void DiyTextView(TextView textView, final int index) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                helper.HandleOp(toprecomlist.get(index));
                            }
                        });
                    }
                });
                // Cleared only after init returns without throwing, so a failed setup is tried
                // again on the next call.
                isfirstload = false;
            } else {
                adtv_notice.setmTexts(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delbookinfo(final BookInfo bookinfo) {
        // The deletion request carries only the book uuid, its two whole-sync times and its basic
        // info, with no outline, plot, role, volume or chapter lists. It uses the same endpoint as
        // the uploads, and a code 0 reply is merged through HandleSyncData.
        BatchBookData batchdata = new BatchBookData();
        batchdata.setBookuuid(bookinfo.getUuid());
        batchdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        batchdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        batchdata.setBasicinfo(bookinfo);
        final String body = com.alibaba.fastjson.JSONObject.toJSONString(batchdata);
        String param = SignUtility.GetRequestParams(getActivity(), "batchbookdata", body);
        final String requesturl = application.GetBaseUrl(getActivity()) + "book/" + param;
        AsyncTask<Object, Object, String> mytask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return NetUtility.request_post(requesturl, body);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    if (StringUtility.isNotNull(s)) {
                        com.alibaba.fastjson.JSONObject jobject = com.alibaba.fastjson.JSONObject.parseObject(s);
                        String code = jobject.getString("code").toString();
                        jobject.getString("message").toString();

                        if (code.equalsIgnoreCase("0")) {
                            ChangeBookBasicInfo changedata = com.alibaba.fastjson.JSONObject.parseObject(jobject.get("data").toString(), ChangeBookBasicInfo.class);
                            HandleSyncData(changedata, bookinfo);////处理上传结果
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mytask.execute();
    }

}
