/*
 * Shows the list of official groups fetched from the server, with a no-network panel and a reload
 * button. initData checks the network and switches between the panel and the list; when online it
 * requests the data through GroupDataPresenter. onSuccess stores the reply and HandlePageData
 * shows it. The CommandHelper built in dealBeforeInitView is handed to the adapter in
 * dealAfterInitView, so those two must run in that order. The first load waits for the first
 * window focus, and the reload button runs initData again.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.GroupAdapter;
import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.GroupDataInfo;
import com.cydavan.mztool.contract.GroupDataContract;
import com.cydavan.mztool.presenter.GroupDataPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.SignUtility;

import java.util.List;

public class GroupActivity extends BaseMvpActivity<MultiPresenter> implements GroupDataContract.View {
    //是不是需要加载数据状态标志
    private Boolean isload = true;

    //presenter构造
    private GroupDataPresenter groupDataPresenter = null;

    //适配器
    private GroupAdapter adapter = null;

    //回调数据
    private List<GroupDataInfo> list = null;

    //加入群聊实现的helper
    private CommandHelper helper = null;

    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.ll_left)
    LinearLayout ll_left;

    @BindView(R.id.center_title)
    TextView center_title;

    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;//没网络的情境

    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        // Kept as a field because getqqgroupdata calls it directly; it is also registered with the
        // returned MultiPresenter.
        groupDataPresenter = new GroupDataPresenter();
        multiPresenter.addPresenter(groupDataPresenter);
        return multiPresenter;
    }

    @Override
    public void dealBeforeInitView() {
        // Created before the views are set up, because the adapter built in dealAfterInitView
        // takes it.
        helper = new CommandHelper(this,null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealAfterInitView() {
        // The title is the app name resource with a fixed suffix added.
        center_title.setText(getResources().getString(R.string.app_name)+"官方群");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter is built here but attached only in HandlePageData, once data arrives.
        adapter = new GroupAdapter(R.layout.item_grouplist,helper);
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    protected void initData() {
        // Without a network, the panel replaces the list and no request is sent.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            CustomToAst.ShowToast(GroupActivity.this, "啊， 好像没有网络了，请检查网络后再试");
            return;
        }
        // The panel is hidden before requesting, so pressing reload while online brings the list
        // back.
        part_nonetwork_parentview.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        getqqgroupdata();
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reruns all of initData, including the network check.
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
    }

    @Override
    public void onSuccess(BaseArrayBean<GroupDataInfo> commonSingleBean) {
        //首先进行数据的赋值
        if (commonSingleBean != null) {
            if (commonSingleBean.getCode() == 0) {
                // Replaces any earlier list; HandlePageData decides whether it is shown.
                list = commonSingleBean.getData();
                //进行页面集合数据的加载
                HandlePageData();
            } else {
                // A non-zero code shows the server's own message and leaves the views unchanged.
                CustomToAst.ShowToast(GroupActivity.this, commonSingleBean.getMessage());
            }
        } else {
            CustomToAst.ShowToast(GroupActivity.this, "获取数据失败，请稍后重试！");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // isload is cleared first, so focus regained later does not fetch again.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initImmersionBar() {
        // The base setup runs first, then these settings are applied.
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    //获取群组数据
    private void getqqgroupdata() {
        //创建请求的api地址
        String url = SignUtility.GetRequestParams(this, "getqqgroupdata","");
        //创建RequestBody并发起请求
        groupDataPresenter.getqqgroupdata(this, url, SignUtility.getbody(""));
    }

    //按照返回的数据进行页面的加载展示
    private void HandlePageData() {
        // A null or empty list returns early, leaving the current views unchanged.
        if(list==null || list.size()==0){
           //没有获取到群数据
            return;
        }

        part_nonetwork_parentview.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        // The data is set before the adapter is attached; each successful reply attaches it again.
        adapter.setNewData(list);
        recyclerview.setAdapter(adapter);
    }


}
