/*
 * Shows the rewards page from a single index request: a gold total, a seven-day check-in row, a
 * new-user reward list and a task list. A MultiPresenter groups two presenters, one fetching the
 * index and one reporting a claim. Their results come back through onSuccessFuLiIndex and
 * onSuccessReportAction. Claims start from the day buttons or from messages on the handler, which
 * is shared with both adapters and the gift popup. A message confirming a claim updates the total
 * and fetches the index again. The application's fuli refresh flag decides whether loading happens
 * in initData or when the page is resumed or unhidden.
 */
package com.cydavan.mztool.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.NewUserAdapter;
import com.cydavan.mztool.adapter.TaskDatasAdapter;
import com.cydavan.mztool.base.BaseMvpFragment;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.fuli.FuLiIndexBean;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.bean.fuli.TaskInfo;
import com.cydavan.mztool.contract.FuLiIndexContract;
import com.cydavan.mztool.contract.ReportActionContract;
import com.cydavan.mztool.popup.TaskGiftPopUp;
import com.cydavan.mztool.presenter.FuLiIndexPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.ReportActionPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.imageview.RoundedImageView;
import com.cydavan.mztool.widget.shadow.ShadowDrawable;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

/**
 * 福利页面
 */
public class FuLiFragment extends BaseMvpFragment<MultiPresenter> implements FuLiIndexContract.View, ReportActionContract.View {

    @BindView(R.id.img_fl)
    ImageView img_fl;

    @BindView(R.id.ll_mz_award)
    LinearLayout ll_mz_award;

    @BindView(R.id.rl_top_fl)
    RelativeLayout rl_top_fl;

    @BindView(R.id.ll_days)
    LinearLayout ll_days;

    @BindView(R.id.tv_total_gold)
    TextView tv_total_gold;

    @BindView(R.id.tv_gold_name)
    TextView tv_gold_name;

    @BindView(R.id.tv_day_status_1)
    TextView tv_day_status_1;

    @BindView(R.id.tv_day_status_2)
    TextView tv_day_status_2;

    @BindView(R.id.tv_day_status_3)
    TextView tv_day_status_3;

    @BindView(R.id.tv_day_status_4)
    TextView tv_day_status_4;

    @BindView(R.id.tv_day_status_5)
    TextView tv_day_status_5;

    @BindView(R.id.tv_day_status_6)
    TextView tv_day_status_6;

    @BindView(R.id.tv_day_status_7)
    TextView tv_day_status_7;

    @BindView(R.id.tv_day_gold_1)
    TextView tv_day_gold_1;

    @BindView(R.id.tv_day_gold_2)
    TextView tv_day_gold_2;

    @BindView(R.id.tv_day_gold_3)
    TextView tv_day_gold_3;

    @BindView(R.id.tv_day_gold_4)
    TextView tv_day_gold_4;

    @BindView(R.id.tv_day_gold_5)
    TextView tv_day_gold_5;

    @BindView(R.id.tv_day_gold_6)
    TextView tv_day_gold_6;

    @BindView(R.id.tv_day_gold_7)
    TextView tv_day_gold_7;

    @BindView(R.id.ll_newuser_gift)
    LinearLayout ll_newuser_gift;

    @BindView(R.id.ll_task_gift)
    LinearLayout ll_task_gift;

    @BindView(R.id.recyclerview_newuser)
    RecyclerView recyclerview_newuser;

    @BindView(R.id.recyclerview_task)
    RecyclerView recyclerview_task;

    @BindView(R.id.fl_newuser)
    FrameLayout fl_newuser;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;

    //头像
    @BindView(R.id.user_head)
    RoundedImageView user_head;

    /**
     * Both adapters are created once in dealAfterInitView and refilled on each index result. They
     * are attached to their RecyclerViews only in HandlePageData.
     */
    private NewUserAdapter newuseradapter = null;
    private TaskDatasAdapter tasdatasadapter = null;
    /**
     * Latest index payload. It stays null until the first successful fetch, and HandlePageData
     * stops after the avatar while it is null.
     */
    private FuLiIndexBean info = null;
    /**
     * Kept next to the MultiPresenter so each request goes to the presenter that handles it.
     */
    private FuLiIndexPresenter fuLiIndexPresenter = null;
    private ReportActionPresenter reportActionPresenter = null;
    /**
     * Built in dealBeforeInitView and passed to both adapters, so it must exist before
     * dealAfterInitView runs.
     */
    private CommandHelper helper = null;
    /**
     * Last claim result. Message 10000045 reads its gold total, which is set before the popup that
     * shares the handler is shown.
     */
    private ReportActionBean reportActionBean = null;

    /**
     * Receives messages from the two adapters and the gift popup, all of which are given this
     * handler. With no Looper passed in, it runs on the thread that built the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //奖励签到奖励
                case 10000036: {
                    // obj is cast to String and sent as the action code of a claim.
                    if (msg.obj != null) {
                        reportaction((String) msg.obj);
                    }
                    break;
                }
                case 10000045: {
                    // Shows the gold total from the latest claim right away, then refetches so the
                    // rest of the page catches up.
                    tv_total_gold.setText(reportActionBean.getGiftdata().getTotalgold());
                    //刷新接口
                    getfuliindex();
                    break;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fuli;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter<FuLiFragment>(this);
        fuLiIndexPresenter = new FuLiIndexPresenter();
        reportActionPresenter = new ReportActionPresenter();
        // Both sub-presenters are registered with the multi-presenter and also kept in fields, so
        // requests can target one of them directly.
        multiPresenter.addPresenter(fuLiIndexPresenter);
        multiPresenter.addPresenter(reportActionPresenter);
        return multiPresenter;
    }

    @Override
    public void dealBeforeInitView() {
        // Runs before the views are set up, so the adapters built in dealAfterInitView receive a
        // non-null helper.
        helper = new CommandHelper(hostactivity, null);
    }

    @Override
    public void dealAfterInitView() {
        // Sizes below are proportions of a 720×1280 reference, scaled to the real screen. For
        // example, on a 1920 px tall screen the top bar margin is 1920*40/1280 = 60 px plus the
        // status bar height.
        int statusbar = DisplayUtility.getStatusBarHeight(hostactivity);
        LinearLayout.LayoutParams top_topparams = (LinearLayout.LayoutParams) rl_top_fl.getLayoutParams();
        top_topparams.topMargin = DisplayUtility.getScreenRealHeight(hostactivity) * 40 / 1280 + statusbar;
        rl_top_fl.setLayoutParams(top_topparams);
        LinearLayout.LayoutParams top_params = (LinearLayout.LayoutParams) ll_days.getLayoutParams();
        top_params.topMargin = DisplayUtility.getScreenRealHeight(hostactivity) * 86 / 1280;
        ll_days.setLayoutParams(top_params);
        //设置图片背景高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_fl.getLayoutParams();
        // On a 1920 px tall screen the header image is 1920*260/1280 = 390 px plus the status bar
        // height.
        layoutParams.height = DisplayUtility.getScreenRealHeight(hostactivity) * 260 / 1280 + DisplayUtility.getStatusBarHeight(hostactivity);
        img_fl.setLayoutParams(layoutParams);
        //设置漫直奖励高度
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) ll_mz_award.getLayoutParams();
        // On a 1920 px tall screen the award card is 1920*320/1280 = 480 px tall.
        layoutParams1.height = DisplayUtility.getScreenRealHeight(hostactivity) * 320 / 1280;
        ll_mz_award.setLayoutParams(layoutParams1);

        // The same shadow style is applied to all three cards.
        ShadowDrawable.setShadowDrawable(ll_mz_award, Color.parseColor("#ffffff"), DisplayUtility.dip2px(hostactivity, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(hostactivity, 10), 0, 0);
        ShadowDrawable.setShadowDrawable(ll_newuser_gift, Color.parseColor("#ffffff"), DisplayUtility.dip2px(hostactivity, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(hostactivity, 10), 0, 0);
        ShadowDrawable.setShadowDrawable(ll_task_gift, Color.parseColor("#ffffff"), DisplayUtility.dip2px(hostactivity, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(hostactivity, 10), 0, 0);


        recyclerview_newuser.setLayoutManager(new LinearLayoutManager(hostactivity, RecyclerView.VERTICAL, false));
        // The adapters get the shared handler and helper here but are not attached to their lists
        // until data arrives.
        newuseradapter = new NewUserAdapter(R.layout.item_newuserlist, handler, helper);

        recyclerview_task.setLayoutManager(new LinearLayoutManager(hostactivity, RecyclerView.VERTICAL, false));
        tasdatasadapter = new TaskDatasAdapter(R.layout.item_tasklist, handler, helper);
    }

    @Override
    protected void initData() {

        // With no network, the error panel replaces the refreshable content and nothing is
        // requested. The reload button calls this method again.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
        } else {
            part_nonetwork_parentview.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            //直接获取福利数据
            if (!application.getFulineedrefresh()) {
                getfuliindex();
            }
        }
    }

    //读取福利数据
    private void getfuliindex() {
        // The index request carries an empty payload. The url is built from the action name and
        // the same payload string that getbody receives.
        String url = SignUtility.GetRequestParams(hostactivity, "getfuliindex", "");
        fuLiIndexPresenter.getfuliindex(hostactivity, url, SignUtility.getbody(""));
    }

    //签到奖励
    private void reportaction(String code) {
        // A claim is action type "1" with the task's code. For example, a day entry whose id is
        // "d3" sends actioncode "d3".
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("actiontype", "1");
        jsonBean.addjsonitem("actioncode", code);
        String jsondata = jsonBean.getjsonstring();
        String url = SignUtility.GetRequestParams(hostactivity, "reportaction", jsondata);
        reportActionPresenter.reportaction(hostactivity, url, SignUtility.getbody(jsondata));
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getfuliindex();
            }

        });

        rl_top_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gold log opens only when a network is present; otherwise the user sees the
                // offline toast.
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                } else {
                    helper.ToGoldLogActivity();
                }
            }
        });

        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload runs the network check again, hiding the error panel and fetching if the
                // network is back.
                initData();
            }
        });

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {
        // Ends both refresh and load-more so the spinner stops even when a request fails.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccessReportAction(BaseObjectBean<ReportActionBean> result) {
        // Code 0 marks success. Only gift type "1" opens the popup, which is given the handler so
        // it can post back. Other gift types are accepted without any display.
        if (result != null && result.getCode() == 0) {
            reportActionBean = result.getData();
            if (reportActionBean.getGifttype().equalsIgnoreCase("1")) {
                TaskGiftPopUp taskGiftPopUp = new TaskGiftPopUp(hostactivity, handler, result.getData());
                taskGiftPopUp.ShowPopupFromCenter(hostactivity);
            }
        } else {
            CustomToAst.ShowToast(hostactivity, result.getMessage());
        }
    }

    @Override
    public void onSuccessFuLiIndex(BaseObjectBean<FuLiIndexBean> result) {
        if (result != null && result.getCode() == 0) {
            info = result.getData();
            HandlePageData();
        }
        // Finished whatever the result, so a pull-to-refresh always ends.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    //设置值， 加载页面
    private void HandlePageData() {
        //加载头像
        if (StringUtility.isNotNull(application.GetUserInfo(hostactivity).getHeadimg())) {
            GlideUtils.load(application.GetUserInfo(hostactivity).getHeadimg(), user_head);
        }
        if (info == null) {
            return;
        }
        tv_total_gold.setText(info.getTotalgold());
        tv_gold_name.setText(info.getGoldname());
        //7天签到设置数值
        if (info.getDaydatas() != null && info.getDaydatas().size() > 0) {
            List<TaskInfo> daydatas = info.getDaydatas();
            tv_day_gold_1.setText("+" + daydatas.get(0).getGold());
            tv_day_gold_2.setText("+" + daydatas.get(1).getGold());
            tv_day_gold_3.setText("+" + daydatas.get(2).getGold());
            tv_day_gold_4.setText("+" + daydatas.get(3).getGold());
            tv_day_gold_5.setText("+" + daydatas.get(4).getGold());
            tv_day_gold_6.setText("+" + daydatas.get(5).getGold());
            tv_day_gold_7.setText("+" + daydatas.get(6).getGold());
            setDaysStatus(tv_day_status_1, tv_day_gold_1, daydatas.get(0));
            setDaysStatus(tv_day_status_2, tv_day_gold_2, daydatas.get(1));
            setDaysStatus(tv_day_status_3, tv_day_gold_3, daydatas.get(2));
            setDaysStatus(tv_day_status_4, tv_day_gold_4, daydatas.get(3));
            setDaysStatus(tv_day_status_5, tv_day_gold_5, daydatas.get(4));
            setDaysStatus(tv_day_status_6, tv_day_gold_6, daydatas.get(5));
            setDaysStatus(tv_day_status_7, tv_day_gold_7, daydatas.get(6));
        }
        //新人奖励领取
        List<TaskInfo> newusers = info.getNewuser();
        List<TaskInfo> datas = info.getTaskdatas();
        if (newusers != null && newusers.size() > 0) {
            newuseradapter.setNewData(newusers);
            newuseradapter.setGoldname(info.getGoldname());
            recyclerview_newuser.setAdapter(newuseradapter);
            fl_newuser.setVisibility(View.VISIBLE);
        } else {
            fl_newuser.setVisibility(View.GONE);
        }

        //任务奖励列表
        tasdatasadapter.setNewData(datas);
        tasdatasadapter.setGoldname(info.getGoldname());
        recyclerview_task.setAdapter(tasdatasadapter);
    }

    //7天签到按钮  0为未达标， 1为可领取，2为已领取
    private void setDaysStatus(TextView btn, TextView gold, TaskInfo info) {
        // Captured for the claim listener in the status "1" branch.
        String taskid = info.getId();
        String status = info.getStatus();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
        params.width = DisplayUtility.getScreenRealWidth(hostactivity) * 72 / 720;
        params.height = DisplayUtility.getScreenRealHeight(hostactivity) * 32 / 1280;
        btn.setLayoutParams(params);
        if (status.equalsIgnoreCase("0")) {
            btn.setTextColor(hostactivity.getResources().getColor(R.color.color_FF7B25));
            btn.setText("未达标");
            btn.setBackground(null);
            gold.setBackgroundResource(R.mipmap.pic_wdb);
            gold.setTextColor(hostactivity.getResources().getColor(R.color.color_A9A9A9));
            gold.setEnabled(false);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToAst.ShowToast(hostactivity, info.getTaskdesc());
                }
            });
        } else if (status.equalsIgnoreCase("1")) {
            btn.setTextColor(hostactivity.getResources().getColor(R.color.white_color));
            btn.setText("可领取");
            btn.setBackgroundResource(R.drawable.bg_day_gift_get);
            gold.setBackgroundResource(R.mipmap.pic_klq);
            gold.setTextColor(hostactivity.getResources().getColor(R.color.color_DC8810));
            gold.setEnabled(true);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportaction(taskid);
                }
            });
        } else if (status.equalsIgnoreCase("2")) {
            btn.setTextColor(hostactivity.getResources().getColor(R.color.color_999999));
            btn.setText("已领取");
            btn.setBackground(null);
            gold.setBackgroundResource(R.mipmap.pic_wdb);
            gold.setTextColor(hostactivity.getResources().getColor(R.color.color_A9A9A9));
            gold.setEnabled(false);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToAst.ShowToast(hostactivity, info.getTaskdesc());
                }
            });
        } else if (status.equalsIgnoreCase("3")) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomToAst.ShowToast(hostactivity, info.getTaskdesc());
                }
            });
        }
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void onResume() {
        super.onResume();
        //只有在状态有改变的时候才会重新加载
        if (application.getFulineedrefresh()) {
            getfuliindex();
            application.setFulineedrefresh(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment toggled with show/hide doesn't get onResume, so becoming visible checks the
        // same refresh flag.
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }

    }

    //显示
    private void onVisible() {
        //只有在状态有改变的时候才会重新加载
        if (application.getFulineedrefresh()) {
            getfuliindex();
            application.setFulineedrefresh(false);
        }
    }

    private void onHidden() {

    }
}
