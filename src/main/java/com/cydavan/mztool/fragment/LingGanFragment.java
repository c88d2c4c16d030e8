/*
 * Shows the user's ideas as a list, with keyword search and a filter panel for book, class and
 * creation time, and keeps the local idea store in step with the server. Loading starts in
 * LoadIdea. Offline it reads the local store. Online it asks for the latest version info, then for
 * sync data, and syncIdea then compares version numbers and times to write server lists locally,
 * push local changes in batches of ten on worker threads, or both. The upload threads and the
 * popups report back through the callback Handler's message codes, which move the progress popup,
 * the book filter and the list on the main thread. Filter keys, keyword, batch index and batch
 * count are fields shared by the listeners, the network callbacks and the upload threads.
 */
package com.cydavan.mztool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydavan.mztool.Interface.BatchUploadIdeaCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.ClassifyActivity;
import com.cydavan.mztool.activity.IdeaActivity;
import com.cydavan.mztool.adapter.LingGanListAdapter;
import com.cydavan.mztool.base.BaseMvpFragment;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.idea.BatchUpLoadInfo;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.bean.idea.UserIdeaSyncDataInfo;
import com.cydavan.mztool.contract.IdeaLatestVersionInfoContract;
import com.cydavan.mztool.contract.UserIdeaSyncDataContract;
import com.cydavan.mztool.popup.FilterBooksPopUp;
import com.cydavan.mztool.popup.NewLingganVerifyPopUp;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.IdeaLatestVersionInfoPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.UserIdeaSyncDataPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BatchUploadIdeaHelp;
import com.cydavan.mztool.utility.ChangeDataHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;
import com.cydavan.mztool.widget.gridview.AutoFlowLayout;
import com.cydavan.mztool.widget.gridview.FlowAdapter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for both presenters held in the MultiPresenter and as the
 * BatchUploadIdeaCallBack passed to BatchUploadIdeaHelp, so network results arrive through this
 * fragment's own methods.
 */
public class LingGanFragment extends BaseMvpFragment<MultiPresenter> implements UserIdeaSyncDataContract.View, IdeaLatestVersionInfoContract.View, BatchUploadIdeaCallBack {

    //标题部分
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.tv_right)
    TextView tv_right;

    //页面部分
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.search_keyword)
    EditText search_keyword;
    @BindView(R.id.btn_search)
    LinearLayout btn_search;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.part_nomsg_parentview)
    LinearLayout part_nomsg_parentview;
    @BindView(R.id.rl_searchresult)
    RelativeLayout rl_searchresult;
    @BindView(R.id.tv_searchresult)
    TextView tv_searchresult;
    @BindView(R.id.tv_clearsearchresult)
    TextView tv_clearsearchresult;
    @BindView(R.id.lg_add)
    RelativeLayout lg_add;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;


    //筛选部分
    @BindView(R.id.fragment_shaixuan)
    LinearLayout fragment_shaixuan;
    @BindView(R.id.filter_up)
    ImageView filter_up;
    @BindView(R.id.drop_down_bookview)
    RelativeLayout drop_down_bookview;
    @BindView(R.id.filter_bookname)
    TextView filter_bookname;
    @BindView(R.id.autoflow)
    AutoFlowLayout autoflow;
    @BindView(R.id.autoflow_createtime)
    AutoFlowLayout autoflow_createtime;
    @BindView(R.id.guanlianbook)
    TextView guanlianbook;

    private String bookuuid = "";                 //书籍主键
    private String bookname = "";                 //书名
    private String classuuid = "";                  //分类主键
    private String timetype = "";                   //灵感建立时间标识
    private LinearLayoutManager manager;
    private List<BookInfo> booklist;                // 用户书籍列表
    private List<IdeaClassInfo> classlist;          // 分类列表
    private List<IdeaInfo> idealist;                // 内容列表
    private List<String> timelist;                  // 时间列表
    /**
     * One adapter instance is reused: each reload calls setNewData and attaches it to the
     * RecyclerView again.
     */
    private LingGanListAdapter adapter = null;
    private List<IdeaClassInfo> classlist_online = new ArrayList<>();  //在线最新的分类列表
    private List<IdeaInfo> contentlist_online = new ArrayList<>();     //在线最新的内容列表
    private UserIdeaSyncDataPresenter userIdeaSyncDataPresenter;
    private IdeaLatestVersionInfoPresenter ideaLatestVersionInfoPresenter;
    private IdeaUserInfo ideauserinfo_loacl = null;    //本地灵感的版本信息
    private IdeaUserInfo ideauserinfo_online = null;   //在线灵感的版本信息
    private long wholeversionid_local = 0L;         //本地灵感的版本号
    private long wholeversionid_online = 0L;        //在线灵感的版本号
    private long synctime_local = 0L;               //本地灵感的最后同步时间
    private long synctime_online = 0L;              //在线灵感的最后同步时间
    private long uptime_local = 0L;                 //本地灵感的最后上传时间
    private BatchUploadIdeaHelp batchuploadhelp = null; //批量上传工具类
    private ChangeDataHelp changedatahelp = null;       //数据变动工具类
    private String keyword = "";                        //搜索关键字

    /**
     * Zero-based number of the next upload batch. It is reset to 0 before each sync and advanced
     * by the upload thread after each accepted batch.
     */
    private int index = 0;
    /**
     * Number of upload batches for the current sync. It is compared with index to tell when the
     * last batch has finished.
     */
    private int group = 0;
    /**
     * Percentage added to the popup for each finished batch, set to 100 / group in uploadIdeaInfo.
     */
    private int progress = 0;
    /**
     * Running total shown in the sync popup, summed by the 10000019 handler case.
     */
    private int totalprogress = 0;
    /**
     * Made anew in each syncIdea call. The handler cases and uploadIdeaInfo update or hide this
     * instance.
     */
    private SyncPopup bookSyncPopup;

    /**
     * Set once in dealAfterInitView and passed with the toolbar height to FilterBooksPopUp.
     */
    private int left;           //左侧边距


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * messages sent from the upload threads run here, where views can be changed.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10000006:                    //更新筛选的用户书籍显示名称
                    // The message object is the BookInfo chosen in FilterBooksPopUp, which
                    // receives this handler. The list is queried again with the new book and the
                    // current class and time keys.
                    if (msg.obj != null) {
                        BookInfo book = (BookInfo) msg.obj;
                        bookuuid = book.getUuid();
                        bookname = book.getBookname();
                        filter_bookname.setText(bookname);

                        idealist = IdeaInfo.getContentList(hostactivity, bookuuid, classuuid, timetype);
                        HandlePageData();
                    }
                    break;


                case 10000008:                 //更新新增灵感后的提示消息
                    // The object is the new IdeaInfo. The list is reloaded with the current
                    // keyword, and then that one idea is sent to the server on its own.
                    if (msg.obj != null) {
                        idealist = IdeaInfo.getContentList(hostactivity, keyword);
                        HandlePageData();
                        IdeaInfo idea = (IdeaInfo) msg.obj;
                        batchuploadideadata(idea);  //上传后台
                    }
                    break;

                case 10000020:                         //一个小组上传失败，同步结束
                    // Ends the popup at 0 with a failure text. No later batch is sent after this
                    // code.
                    bookSyncPopup.updateProgress(0, "同步失败，请稍后重试！");
                    break;

                case 10000019:                         //一个小组同步完成后的回调处理
                    // Example: with group 3, progress is 33, so totals run 33, 66, 99. The upload
                    // thread raises index before sending this code, so the popup hides when index
                    // reaches group. With no upload, index and group are both 0 and totalprogress
                    // is already 100 with progress 0.
                    totalprogress = totalprogress + progress;
                    if (bookSyncPopup != null) {
                        bookSyncPopup.updateProgress(totalprogress, null);
                        if (index == group) {
                            bookSyncPopup.HideCurrentPopup();
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_linggan;
    }

    @Override
    protected MultiPresenter createPresenter() {
        // Each sub-presenter is kept in its own field as well, so its request method can be called
        // directly while MultiPresenter holds them together.
        MultiPresenter multiPresenter = new MultiPresenter<>(this);
        userIdeaSyncDataPresenter = new UserIdeaSyncDataPresenter();
        ideaLatestVersionInfoPresenter = new IdeaLatestVersionInfoPresenter();
        multiPresenter.addPresenter(userIdeaSyncDataPresenter);
        multiPresenter.addPresenter(ideaLatestVersionInfoPresenter);

        return multiPresenter;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void dealBeforeInitView() {
        // The helpers need the host activity, so they are built here rather than at field
        // initialisation. Passing this makes the fragment receive success() from the upload
        // helper.
        batchuploadhelp = new BatchUploadIdeaHelp(hostactivity, this);
        changedatahelp = new ChangeDataHelp(hostactivity);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.lingganlistrefresh");
        // Lets other screens ask for a list reload by broadcasting this action. The receiver is
        // unregistered in onDestroy.
        AppUtility.registerAppReceiver(hostactivity, mReceiver, intentFilter);

    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(hostactivity, toolbar);

        ll_left.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.mipmap.ic_shaixuan);
        center_title.setText("灵感");
        tv_right.setText("分类");

        manager = new LinearLayoutManager(hostactivity, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        // The handler goes to the adapter too, so list items can post messages back to this
        // fragment.
        adapter = new LingGanListAdapter(R.layout.item_lingganlist, callback);

        //计算左侧边距
        guanlianbook.measure(0, 0);
        // Label width plus 15 dp turned into pixels for this screen's density.
        left = guanlianbook.getMeasuredWidth() + DisplayUtility.dip2px(hostactivity, 15.0F);
    }

    @Override
    protected void initData() {
        // Loads only while the application flag is clear. When it is set, onResume or onVisible
        // does the load and clears it. A pull-to-refresh also goes through this check.
        if (!application.getIdeaneedrefresh()) {
            LoadIdea();
        }
    }

    /**
     * 刷新灵感列表
     */
    private void LoadIdea() {
        // All four lists are replaced before any request, so the filter panel and the list never
        // mix data from an earlier load.
        idealist = new ArrayList<IdeaInfo>();
        booklist = new ArrayList<>();
        classlist = new ArrayList<>();
        timelist = new ArrayList<>();

        timelist = AppUtility.gettimes();  //获取可用时间次序
        // Clears sync progress from an earlier run before a new sync can start.
        totalprogress = 0;
        progress = 0;

        // Keeps the search box text, so data reloaded after a sync stays filtered by the same
        // search.
        if (StringUtility.isNotNull(search_keyword.getText().toString())) {
            keyword = search_keyword.getText().toString();
        } else {
            keyword = "";
        }

        if (NetUtility.isNetworkAvailable(hostactivity)) {  //联网
            // The local version record is read before the request, because
            // onSuccessIdeaLatestVersionInfo compares it with the server's.
            ideauserinfo_loacl = IdeaUserInfo.getIdeaUserInfo(hostactivity);
            getIdeaUserInfoOnLine();
        } else {                        //本地直接获取数据
            idealist = IdeaInfo.getContentList(hostactivity, keyword);
            HandlePageData();
        }

        // Runs at once, so the refresh indicator stops while the version and sync requests are
        // still running.
        refreshLayout.finishRefresh();
    }


    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {  //刷新事件监听
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        ll_left.setOnClickListener(new View.OnClickListener() {               //点击触发筛选内容
            @Override
            public void onClick(View v) {
                // The filter panel opens only when ideas are listed.
                if (idealist == null || idealist.size() == 0) {
                    CustomToAst.ShowToast(hostactivity, "暂无灵感内容，无法筛选！");
                    return;
                }
                // Runs before every toggle, closing included, and selects element 0 of each list
                // as the current book, class and time.
                InitFilterData();

                if (fragment_shaixuan.getVisibility() == View.GONE) {
                    fragment_shaixuan.setVisibility(View.VISIBLE);
                } else {
                    fragment_shaixuan.setVisibility(View.GONE);
                }
            }
        });

        ll_right.setOnClickListener(new View.OnClickListener() {               //点击进入灵感分类
            @Override
            public void onClick(View v) {
                TurnToActivityUtility.turnToActivty(hostactivity, new Intent(), ClassifyActivity.class);
            }
        });

        lg_add.setOnClickListener(new View.OnClickListener() {               //新增灵感
            @Override
            public void onClick(View v) {
                // Passing null asks for the class list with no label; an empty or null result
                // opens the verify popup instead of the editor.
                List<IdeaClassInfo> tmpclasslist = IdeaClassInfo.getClassList(hostactivity, null);
                //如果没有分类不允许新增
                if (tmpclasslist == null || tmpclasslist.size() == 0) {
                    NewLingganVerifyPopUp newLingganVerifyPopUp = new NewLingganVerifyPopUp(hostactivity, callback);
                    newLingganVerifyPopUp.ShowPopupFromCenter(hostactivity);
                } else {
                    TurnToActivityUtility.turnToActivty(hostactivity, new Intent(), IdeaActivity.class);
                }
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {          //点击搜索
            @Override
            public void onClick(View v) {
                keyword = search_keyword.getText().toString();
                // An empty keyword returns at once and leaves the list and the result bar as they
                // were.
                if (StringUtility.isNullOrEmpty(keyword)) {
                    return;
                }
                idealist = IdeaInfo.getContentList(hostactivity, keyword);
                SearchResultUI(idealist.size());
                adapter.setNewData(idealist);
                recyclerview.setAdapter(adapter);
            }
        });

        drop_down_bookview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same unspecified measure as the label, so the popup gets the toolbar height
                // before layout.
                toolbar.measure(0, 0);     //测量以获得准确高度
                int toolBarHeight = toolbar.getMeasuredHeight();
                FilterBooksPopUp filterBooksPopUp = new FilterBooksPopUp(hostactivity, callback, booklist, bookuuid, toolBarHeight, left);
                filterBooksPopUp.ShowPopupFromCenter(hostactivity);
            }
        });

        //分类选择监听处理
        autoflow.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View child) {
                // Ignores a second tap that FastClickUtility counts as too quick.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // The position indexes classlist, the list InitFilterData gave to this flow
                // layout.
                classuuid = classlist.get(position).getUuid();
                // The adapter is rebuilt with the new selected class, so only that class is drawn
                // in the highlight colour.
                autoflow.removeAllViews();
                FlowAdapter adapter_class = new FlowAdapter(classlist, classuuid) {
                    @Override
                    public View getView(int position) {
                        final View view = hostactivity.getLayoutInflater().inflate(R.layout.griditem_classlist, null);
                        TextView classname = (TextView) view.findViewById(R.id.classname);

                        if (classlist.get(position).getUuid().equalsIgnoreCase(classuuid)) {
                            classname.setTextColor(hostactivity.getResources().getColor(R.color.color_2571ee));
                        } else {
                            classname.setTextColor(hostactivity.getResources().getColor(R.color.color_222222));
                        }

                        classname.setText(classlist.get(position).getClassname());
                        return view;
                    }
                };
                autoflow.setAdapter(adapter_class);

                // Filters by book, class and time together. The keyword is not used on this path.
                idealist = IdeaInfo.getContentList(hostactivity, bookuuid, classuuid, timetype);
                adapter.setNewData(idealist);
                recyclerview.setAdapter(adapter);
            }
        });

        //创建时间选择监听处理
        autoflow_createtime.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View child) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // The position indexes timelist, the list InitFilterData gave to this flow layout.
                timetype = timelist.get(position);
                autoflow_createtime.removeAllViews();
                FlowAdapter adapter_createtime = new FlowAdapter(timelist, timetype) {
                    @Override
                    public View getView(int position) {
                        final View view = hostactivity.getLayoutInflater().inflate(R.layout.griditem_timelist, null);
                        TextView timetext = (TextView) view.findViewById(R.id.time);

                        if (timelist.get(position).equalsIgnoreCase(timetype)) {
                            timetext.setTextColor(hostactivity.getResources().getColor(R.color.color_2571ee));
                        } else {
                            timetext.setTextColor(hostactivity.getResources().getColor(R.color.color_222222));
                        }

                        timetext.setText(timelist.get(position));
                        return view;
                    }
                };
                autoflow_createtime.setAdapter(adapter_createtime);

                idealist = IdeaInfo.getContentList(hostactivity, bookuuid, classuuid, timetype);
                adapter.setNewData(idealist);
                recyclerview.setAdapter(adapter);
            }
        });

        filter_up.setOnClickListener(new View.OnClickListener() {   //筛选器收回
            @Override
            public void onClick(View v) {
                fragment_shaixuan.setVisibility(View.GONE);

                // All three filter keys are reset together before the list is queried again with
                // them.
                bookuuid = "";
                classuuid = "";
                timetype = "";
                idealist = IdeaInfo.getContentList(hostactivity, bookuuid, classuuid, timetype);
                adapter.setNewData(idealist);
                recyclerview.setAdapter(adapter);
            }
        });

        search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key. Returning true
                // consumes it. Unlike the search button, this path also runs with an empty
                // keyword.
                if (actionId == 3) {
                    keyword = search_keyword.getText().toString();
                    idealist = IdeaInfo.getContentList(hostactivity, keyword);
                    SearchResultUI(idealist.size());
                    adapter.setNewData(idealist);
                    recyclerview.setAdapter(adapter);
                    return true;
                }
                return false;
            }
        });

        tv_clearsearchresult.setOnClickListener(new View.OnClickListener() {  //清空搜索结果
            @Override
            public void onClick(View v) {
                // Hides both search views and empties the box and keyword, then reloads through
                // HandlePageData so the no-data view can show again.
                part_nomsg_parentview.setVisibility(View.GONE);
                rl_searchresult.setVisibility(View.GONE);
                search_keyword.setText("");
                tv_searchresult.setText("");
                keyword = "";

                AppUtility.hideKeyboard(hostactivity, search_keyword.getWindowToken());
                idealist = IdeaInfo.getContentList(hostactivity, keyword);
                HandlePageData();
            }
        });


    }

    //搜索结果界面
    private void SearchResultUI(int count) {
        // With no results, only the no-result view stays visible, and both the list and the
        // no-data view are hidden; with results the list shows again.
        if (count == 0) {
            part_nomsg_parentview.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.GONE);
        } else {
            part_nomsg_parentview.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
        rl_searchresult.setVisibility(View.VISIBLE);
        // The fixed prefix is four characters long, so the number starts at offset 4. For a count
        // of 12 the span covers offsets 4 to 6, which colours the "12".
        SpannableStringBuilder builder = new SpannableStringBuilder("共搜索到" + count + "条结果");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee));
        builder.setSpan(span, 4, 4 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_searchresult.setText(builder);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color).navigationBarDarkIcon(true).keyboardEnable(false).init();
    }

    @Override
    public void onSuccessUserIdeaSyncDataInfo(BaseObjectBean<UserIdeaSyncDataInfo> dataBaseObjectBean) {
        // Code 0 is success. Any other code, or a null reply, shows the local list as in offline
        // mode.
        if (dataBaseObjectBean != null && dataBaseObjectBean.getCode() == 0) {
            classlist_online = dataBaseObjectBean.getData().getClasslist();
            contentlist_online = dataBaseObjectBean.getData().getContentlist();
            // Uploads start from the first batch every time sync data arrives, and no batch count
            // is left from an earlier sync.
            index = 0;
            group = 0;
            syncIdea();

        } else {
            idealist = IdeaInfo.getContentList(hostactivity, keyword);
            HandlePageData();
        }
    }

    @Override
    public void onSuccessIdeaLatestVersionInfo(BaseObjectBean<IdeaUserInfo> dataBaseObjectBean) {
        if (dataBaseObjectBean != null && dataBaseObjectBean.getCode() == 0) {
            ideauserinfo_online = dataBaseObjectBean.getData();
            // Parsed as long, so version strings are compared as numbers in syncIdea.
            wholeversionid_local = Long.parseLong(ideauserinfo_loacl.getWholeversionid());
            wholeversionid_online = Long.parseLong(ideauserinfo_online.getWholeversionid());

            // A missing or "0" local sync time leaves synctime_local at its earlier value, which
            // is 0 on first load.
            if (StringUtility.isNotNull(ideauserinfo_loacl.getWholesynctime()) && !ideauserinfo_loacl.getWholesynctime().equalsIgnoreCase("0")) {
                synctime_local = DateUtility.GetDateFromString(ideauserinfo_loacl.getWholesynctime(), DateUtility.SimpleDateString).getTime();
            }
            // The server's sync time is parsed without that check.
            synctime_online = DateUtility.GetDateFromString(ideauserinfo_online.getWholesynctime(), DateUtility.SimpleDateString).getTime();

            if (StringUtility.isNotNull(ideauserinfo_loacl.getWholeuptime()) && !ideauserinfo_loacl.getWholeuptime().equalsIgnoreCase("0")) {
                uptime_local = DateUtility.GetDateFromString(ideauserinfo_loacl.getWholeuptime(), DateUtility.SimpleDateString).getTime();
            }
            // Sends the local sync time as it was stored, before any update, so the server can
            // return what changed since then.
            getuserideasyncdata(ideauserinfo_loacl.getWholesynctime());
        } else {
            idealist = IdeaInfo.getContentList(hostactivity, keyword);
            HandlePageData();
        }
    }

    /**
     * A failed version or sync request shows the local list, as offline.
     */
    @Override
    public void onError(Throwable error) {
        idealist = IdeaInfo.getContentList(hostactivity, keyword);
        HandlePageData();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Requests bound here are disposed of when the fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads when the application flag asks for it and then clears the flag, so one request
        // causes one reload.
        if (application.getIdeaneedrefresh()) {
            LoadIdea();
            application.setIdeaneedrefresh(false);
        }
    }


    /**
     * 在页面显示或隐藏时被调用
     *
     * @param hidden true表示隐藏，false表示显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { //不隐藏
            onVisible();
        } else {        //隐藏
            onHidden();
        }
    }

    /**
     * 当前页面显示时调用
     */
    private void onVisible() {
        if (application.getIdeaneedrefresh()) {
            LoadIdea();
            application.setIdeaneedrefresh(false);
        }
    }

    /**
     * 获取灵感最新版本信息
     */
    private void getIdeaUserInfoOnLine() {
        // The request carries no parameters. The sign text comes from the method name and an empty
        // body.
        String sign = SignUtility.GetRequestParams(hostactivity, "getidealatestversioninfo", "");
        ideaLatestVersionInfoPresenter.getidealatestversioninfo(hostactivity, sign, SignUtility.getbody(""));
    }

    /**
     * 同步灵感
     */
    private void syncIdea() {
        // Shown at the start of each sync. It is hidden by the 10000019 handler case, or by
        // uploadIdeaInfo when there is nothing to send.
        bookSyncPopup = new SyncPopup(hostactivity);
        bookSyncPopup.ShowPopupFromButton(hostactivity);

        // Equal versions with a local upload time later than the server sync time mean local
        // changes must be pushed. A higher server version means the server lists are written into
        // the local store, and local changes since the last sync are then pushed as well. A higher
        // local version has nothing to take from the server and finishes as in the equal case.
        if (wholeversionid_online <= wholeversionid_local) {  //版本一致
            // An equal version with no upload since the server sync, or a higher local version,
            // skips straight to 100%.
            if (wholeversionid_online == wholeversionid_local && uptime_local > synctime_online) {             //上次更新时间大于同步时间，需要上传
                uploadIdeaInfo();
            } else {                                          //无变更内容，直接显示进度完毕
                totalprogress = 100;
                callback.sendEmptyMessage(10000019);
            }
        } else if (wholeversionid_online > wholeversionid_local) {  // 在线版本高于本地版本
            // Each server idea and class goes to UpdateElement in the local store before any
            // upload, so changes made only locally are pushed after the server's own changes are
            // written.
            if (contentlist_online != null && contentlist_online.size() > 0) {
                for (IdeaInfo idea : contentlist_online) {
                    IdeaInfo.UpdateElement(hostactivity, idea);
                }
            }

            if (classlist_online != null && classlist_online.size() > 0) {
                for (IdeaClassInfo ideaClassInfo : classlist_online) {
                    IdeaClassInfo.UpdateElement(hostactivity, ideaClassInfo);
                }
            }
            // Compares against the local sync time here, not the server's as in the equal-version
            // branch.
            if (uptime_local > synctime_local) {              //本地也有变更，需要上传
                uploadIdeaInfo();
            } else {
                totalprogress = 100;
                callback.sendEmptyMessage(10000019);
            }
        }

        //显示数据
        idealist = IdeaInfo.getContentList(hostactivity, keyword);
        HandlePageData();

        //更新本地数据库数据
        IdeaUserInfo.setIdeaUserInfo(hostactivity, ideauserinfo_online);
    }

    /**
     * 根据数据多少判断显示页面
     */
    private void HandlePageData() {
        // Null and empty are handled the same way. A keyword routes to the search result view, and
        // without one the no-data view is shown.
        if (idealist == null || idealist.size() == 0) {
            if (StringUtility.isNotNull(keyword)) {
                SearchResultUI(0);
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
            return;
        }
        // All empty-state views are hidden before the list is shown, whichever one was visible.
        part_nomsg_parentview.setVisibility(View.GONE);
        rl_searchresult.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        adapter.setNewData(idealist);
        recyclerview.setAdapter(adapter);
    }


    /**
     * 调用灵感同步接口，获取本地需要同步的数据
     *
     * @param synctime 本地灵感的最后同步时间
     */
    private void getuserideasyncdata(String synctime) {
        JsonBean jsonBean = new JsonBean();
        // The key name must match what the server reads from the sync request body.
        jsonBean.addjsonitem("wholesynctime", synctime);
        String json = jsonBean.getjsonstring();
        String requestparam = SignUtility.GetRequestParams(hostactivity, "getuserideasyncdata", json);
        userIdeaSyncDataPresenter.getuserideasyncdata(hostactivity, requestparam, SignUtility.getbody(json));
    }

    @Override
    public void error(String errormsg) {

    }


    /**
     * 同步上传更新过的灵感(前提是必须是在线状态)
     *
     * @param idea 需要上传的灵感
     */
    private void batchuploadideadata(IdeaInfo idea) {
        // Offline edits are not queued here. They are picked up later by uploadIdeaInfo, because
        // they are newer than the last sync time.
        if (NetUtility.isNetworkAvailable(hostactivity)) {                                //在线情况下直接上传
            List<IdeaInfo> idealist_local = new ArrayList<>();
            idealist_local.add(idea);
            // A one-item list, with no class list, is sent through the shared batch helper.
            batchuploadhelp.batchupload(idealist_local, null, "1", "1", "0");
        }

    }

    @Override
    public void success(BatchUploadIdeaDataInfo batchUploadInfo) {
        // The version the server returns is stored first, so a later sync compares against it.
        IdeaUserInfo.setIdeaUserInfo(hostactivity, batchUploadInfo.getWholeverion());   // 更新本地同步数据

        //返回需要更新的灵感数据
        changedatahelp.HandleChangeData(batchUploadInfo.getChangedata());
    }

    //可用于筛选的书籍、分类标签
    private void InitFilterData() {

        // Every filter list is fetched again on each panel toggle, so new books or classes show
        // up.
        booklist = BookInfo.getBookList(hostactivity, "不限");       //获取书籍列表
        classlist = IdeaClassInfo.getClassList(hostactivity, "不限");   //获取分类列表

        // Needs non-empty book, class and time lists. get(0) on an empty one throws.
        bookuuid = booklist.get(0).getUuid();
        classuuid = classlist.get(0).getUuid();
        bookname = booklist.get(0).getBookname();
        timetype = timelist.get(0);

        filter_bookname.setText(bookname);


        //分类处理
        autoflow.clearViews();
        FlowAdapter adapter_class = new FlowAdapter(classlist, classuuid) {
            @Override
            public View getView(int position) {

                final View view = hostactivity.getLayoutInflater().inflate(R.layout.griditem_classlist, null);
                TextView classname = (TextView) view.findViewById(R.id.classname);

                if (classlist.get(position).getUuid().equalsIgnoreCase(classuuid)) {
                    classname.setTextColor(hostactivity.getResources().getColor(R.color.color_2571ee));
                } else {
                    classname.setTextColor(hostactivity.getResources().getColor(R.color.color_222222));
                }

                classname.setText(classlist.get(position).getClassname());
                return view;
            }
        };
        autoflow.setAdapter(adapter_class);

        //创建时间处理
        autoflow_createtime.clearViews();
        FlowAdapter adapter_createtime = new FlowAdapter(timelist, timetype) {
            @Override
            public View getView(int position) {

                final View view = hostactivity.getLayoutInflater().inflate(R.layout.griditem_timelist, null);
                TextView time = (TextView) view.findViewById(R.id.time);

                if (timelist.get(position).equalsIgnoreCase(timetype)) {
                    time.setTextColor(hostactivity.getResources().getColor(R.color.color_2571ee));
                } else {
                    time.setTextColor(hostactivity.getResources().getColor(R.color.color_222222));
                }

                time.setText(timelist.get(position));
                return view;
            }
        };
        autoflow_createtime.setAdapter(adapter_createtime);

    }

    //灵感变动信息上传
    private void uploadIdeaInfo() {
        // Only classes and ideas changed since the last local sync time are collected.
        List<IdeaClassInfo> uplist_class = IdeaClassInfo.getClassListOffLine(hostactivity, synctime_local);
        List<IdeaInfo> uplist_backup = IdeaInfo.getContentListOffLine(hostactivity, synctime_local);
        // The three checks cover greater, less and equal, so exactly one sets group from the
        // longer list's size.
        if (uplist_backup.size() > uplist_class.size()) {
            group = AppUtility.splitgroup(uplist_backup.size(), 10);
        }

        if (uplist_class.size() > uplist_backup.size()) {
            group = AppUtility.splitgroup(uplist_class.size(), 10);
        }

        if (uplist_class.size() == uplist_backup.size()) {
            group = AppUtility.splitgroup(uplist_backup.size(), 10);
        }

        // With nothing to send, the popup is hidden here and no progress message is sent.
        if (group == 0) {  //数据为空的情况
            bookSyncPopup.HideCurrentPopup();
            return;
        }

        // Integer division: group 3 gives 33, group 7 gives 14.
        progress = 100 / group;
        totalprogress = 0;

        batchuploadideadata(group, uplist_class, uplist_backup);
    }

    //按每组10条分批上传分类和内容
    private void batchuploadideadata(final int group, final List<IdeaClassInfo> list_class_all, final List<IdeaInfo> list_content_all) {
        List<IdeaClassInfo> list_class;
        List<IdeaInfo> list_content;
        // Every batch but the last takes up to ten items of each list, [index*10, index*10+10),
        // cut at that list's own size, since the batch count comes from the longer list. The last
        // batch takes the rest. For example, with 23 items and 3 batches, batch index 2 covers
        // items 20 to 22.
        if (index == group - 1) {
            // The last batch runs to the end of each list, so it also takes any items beyond index
            // * 10 + 10.
            list_class = list_class_all.subList(Math.min(index * 10, list_class_all.size()), list_class_all.size());
            list_content = list_content_all.subList(Math.min(index * 10, list_content_all.size()), list_content_all.size());
        } else {
            list_class = list_class_all.subList(Math.min(index * 10, list_class_all.size()), Math.min((index + 1) * 10, list_class_all.size()));
            list_content = list_content_all.subList(Math.min(index * 10, list_content_all.size()), Math.min((index + 1) * 10, list_content_all.size()));
        }

        // Read again for each batch, so later batches use whatever sync record is stored when they
        // are built.
        IdeaUserInfo ideauserinfo = IdeaUserInfo.getIdeaUserInfo(hostactivity);
        BatchUpLoadInfo batchUpLoadInfo = new BatchUpLoadInfo();
        batchUpLoadInfo.setClasslist(list_class);
        batchUpLoadInfo.setContentlist(list_content);
        batchUpLoadInfo.setBatchwholesynctime(ideauserinfo.getWholesynctime());
        // The batch number sent is one-based: the third of three batches sends order "3" with
        // total "3".
        batchUpLoadInfo.setBatchtotalcount(String.valueOf(group));
        batchUpLoadInfo.setBatchorder(String.valueOf(index + 1));

        String json = JSONObject.toJSONString(batchUpLoadInfo);
        String sign = SignUtility.GetRequestParams(hostactivity, "batchuploadideadata", json);
        // The signed request text is added to the base URL under the idea path.
        final String url = application.GetBaseUrl(hostactivity) + "idea/" + sign;

        // The blocking POST runs off the main thread. Results go back only through the handler.
        new Thread() {
            @Override
            public void run() {
                String result = NetUtility.request_post(url, json);
                // An empty reply or a non-zero code ends the sync with 10000020, and the
                // remaining batches are not sent.
                if (StringUtility.isNotNull(result)) {
                    JSONObject resultData = JSONObject.parseObject(result);
                    // The code is read as text, and "0" means the batch was accepted.
                    String code = resultData.getString("code").toString();
                    if (code.equalsIgnoreCase("0")) {
                        String data_json_str = resultData.getString("data").toString();
                        BatchUploadIdeaDataInfo datainfo = JSONObject.parseObject(data_json_str, BatchUploadIdeaDataInfo.class);
                        // Advanced before the progress message, so the handler sees the number of
                        // finished batches.
                        index++;
                        callback.sendEmptyMessage(10000019); //进度提示

                        if (index < group) {
                            // The next batch is built and started from this worker thread, and it
                            // opens a new thread of its own, so batches run strictly one after
                            // another.
                            batchuploadideadata(group, list_class_all, list_content_all);
                        } else {  //同步完成后，更新同步数据
                            // Only the reply to the last batch is written back as the local
                            // version record.
                            IdeaUserInfo.setIdeaUserInfo(hostactivity, datainfo.getWholeverion());   //更新本地同步版本
                        }
                    } else {
                        callback.sendEmptyMessage(10000020);
                    }
                } else {
                    callback.sendEmptyMessage(10000020);
                }
            }
        }.start();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads with the current keyword, so an active search stays in place after the
            // refresh.
            if (intent.getAction().equals("android.intent.action.lingganlistrefresh")) {
                idealist = IdeaInfo.getContentList(hostactivity, keyword);
                HandlePageData();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in dealBeforeInitView.
        hostactivity.unregisterReceiver(mReceiver);
    }

    private void onHidden() {
    }

}
