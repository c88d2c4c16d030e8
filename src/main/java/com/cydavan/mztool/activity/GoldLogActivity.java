/*
 * Shows the user's gold records as a paged list with pull-to-refresh and load-more. Each request
 * sends listtype, pageindex and pagesize as JSON, signed by SignUtility, through
 * UserGoldLogPresenter. The reply arrives in onSuccessUserGoldLog or onError, which either append
 * the page to alllist or show an empty-state header or footer, then end both refresh animations.
 * Pull-down resets to page 1 with a fresh list, and load-more moves to the next page.
 * ispulluprefresh records which of the two started the request, so a failed load-more can step the
 * page back.
 */
package com.cydavan.mztool.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.GoldLogAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.fuli.GoldDatasBean;
import com.cydavan.mztool.bean.fuli.UserGoldLogBean;
import com.cydavan.mztool.contract.UserGoldLogContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.UserGoldLogPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.SignUtility;

import java.util.ArrayList;
import java.util.List;

public class GoldLogActivity extends BaseMvpActivity<MultiPresenter> implements UserGoldLogContract.View {

    //是不是需要加载数据状态标志
    private Boolean isload = true;

    //适配器
    private GoldLogAdapter adapter = null;

    /**
     * Kept apart from the MultiPresenter because requests go straight to it; it is set in
     * createPresenter, which must run before getusergoldlog.
     */
    private UserGoldLogPresenter userGoldLogPresenter = null;

    //查看列表类型
    private int listtype = 0;

    //第几页
    private int pageindex = 1;

    //每次加载多少数据
    private int pagesize = 10;
    private UserGoldLogBean info = null;
    /**
     * Holds every page received so far; the whole list is handed to the adapter after each page.
     */
    private List<GoldDatasBean> alllist = new ArrayList<>();

    //记录是不是上滑刷新
    private Boolean ispulluprefresh = false;

    /**
     * Kept as fields so onRefresh can remove them before reloading.
     */
    private View mNodataFootView;//无数据状态下的底部View
    private View mNodataView;//无数据状态下的展示的View

    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.ll_left)
    LinearLayout ll_left;

    @BindView(R.id.center_title)
    TextView center_title;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;


    @Override
    protected MultiPresenter createPresenter() {
        // Registers the gold-log presenter with the MultiPresenter returned to the base class, and
        // keeps a direct reference for issuing requests.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        userGoldLogPresenter = new UserGoldLogPresenter();
        multiPresenter.addPresenter(userGoldLogPresenter);
        return multiPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goldlog;
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter exists only after this runs, and HandlePageData, addNodataView and
        // addFootView all use it.
        adapter = new GoldLogAdapter(R.layout.item_goldloglist);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getusergoldlog();
    }

    //获取用户金币明细
    private void getusergoldlog() {
        JsonBean jsonBean = new JsonBean();
        // All values go as strings; the first request sends listtype "0", pageindex "1", pagesize
        // "10".
        jsonBean.addjsonitem("listtype", String.valueOf(listtype));
        jsonBean.addjsonitem("pageindex", String.valueOf(pageindex));
        jsonBean.addjsonitem("pagesize", String.valueOf(pagesize));

        String jsonstr = jsonBean.getjsonstring();
        // The same JSON string feeds both the signed URL and the request body.
        String url = SignUtility.GetRequestParams(this, "getusergoldlog", jsonstr);

        //创建RequestBody并发起请求
        userGoldLogPresenter.getusergoldlog(this, url, SignUtility.getbody(jsonstr));
    }

    @Override
    public void initListener() {
        //设置刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //重新获取
                if (mNodataFootView != null && mNodataFootView.getParent() != null) {
                    adapter.removeFooterView(mNodataFootView);//移除底部的提示nocontent
                }
                if (mNodataView != null && mNodataView.getParent() != null) {
                    adapter.removeHeaderView(mNodataView);
                }
                // Load-more is switched back on because an empty page earlier may have disabled
                // it.
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                ispulluprefresh = false;
                // A new list replaces the old one instead of clearing it; the adapter keeps the
                // old list until the next setNewData.
                alllist = new ArrayList<GoldDatasBean>();
                pageindex = 1;
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Set before the request so onError and onSuccessUserGoldLog know to undo the page
                // step on failure.
                ispulluprefresh = true;
                pageindex = pageindex + 1;
                getusergoldlog();
            }
        });

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
        // Only a load-more advanced the page, so only then is it stepped back; after a pull-down
        // it stays at 1.
        if (ispulluprefresh) {
            pageindex = pageindex - 1;
        }
        // Both are ended because either kind of refresh may be running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccessUserGoldLog(BaseObjectBean<UserGoldLogBean> bean) {
        //首先进行数据的赋值
        if (bean != null) {
            if (bean.getCode() == 0) {
                // A reply that succeeds with zero items counts as empty. A non-zero code shows
                // nothing, steps a load-more's page index back and ends the refresh below.
                if (bean.getData() != null && bean.getData().getGolddatas().size() > 0) {
                    info = bean.getData();
                    HandlePageData();
                } else {
                    // An empty load-more page marks the end of the data: load-more is disabled and
                    // a footer shown; an empty first page shows a header instead.
                    if (ispulluprefresh) {
                        refreshLayout.setEnableLoadMore(false);
                        addFootView();
                    } else {
                        //显示没有内容的状态
                        addNodataView();
                    }
                }
            } else if (ispulluprefresh) {
                pageindex = pageindex - 1;
            }
        } else {
            // A null reply only shows a toast; pageindex is not stepped back in this branch.
            CustomToAst.ShowToast(this, "获取数据失败，请稍后重试！");
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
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

    private void HandlePageData() {
        // The title comes from the reply's gold name and is reset with every page.
        center_title.setText(info.getGoldname() + "明细");
        List<GoldDatasBean> itemlist = info.getGolddatas();
        // New items go to the end of alllist, then the full list is set again.
        alllist.addAll(itemlist);
        adapter.setNewData(alllist);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first data load waits until the window first gains focus.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void addNodataView() {
        // Inflated against the RecyclerView for its layout params without attaching it; the
        // adapter places it as a header.
        mNodataView = LayoutInflater.from(this).inflate(R.layout.part_nocontent, recyclerview, false);
        adapter.addHeaderView(mNodataView);
    }

    private void addFootView() {
        // Uses the same inflate pattern; the footer is shown after the existing items.
        mNodataFootView = LayoutInflater.from(this).inflate(R.layout.part_foot_nocontent, recyclerview, false);
        mNodataFootView.setVisibility(View.VISIBLE);
        adapter.addFooterView(mNodataFootView);
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void BeforeLayoutId() {

    }
}
