/*
 * Shows the list of messages related to the user and opens a message's details when a row is
 * tapped. createPresenter builds a MultiPresenter holding one presenter for the list and one for
 * details. initData checks the network and then requests the list, whose reply arrives in
 * onSuccess and is drawn by HandlePageData. A tap saves the row and its index and requests
 * details, and onSuccessMessageInfo runs any command it carries and marks that saved row read. The
 * adapter made in dealAfterInitView is shared by drawing, the click listener and the read update.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.WithMeAdapter;
import com.cydavan.mztool.base.BaseMvpFragment;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.MessageInfo;
import com.cydavan.mztool.bean.MessageListBean;
import com.cydavan.mztool.bean.MessagesInfo;
import com.cydavan.mztool.contract.MessageInfoContract;
import com.cydavan.mztool.contract.MyMessageListContract;
import com.cydavan.mztool.presenter.MessageInfotPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.MyMessageListPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.SignUtility;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

/**  消息模块界面
 */
public class WithMeFragment extends BaseMvpFragment<MultiPresenter> implements MyMessageListContract.View,MessageInfoContract.View {

    //数据中心
    private MyMessageListPresenter myMessageListPresenter = null;
    /**
     * Both presenters stay null until createPresenter fills them, so getmymessagelist and
     * getmessageinfo need it to have run first.
     */
    private MessageInfotPresenter messageInfotPresenter = null;
    //接口返回的消息列表
    private MessageListBean info = null;
    //消息列表适配器
    private WithMeAdapter adapter = null;
    //消息指令处理对象
    private CommandHelper helper = null;
    //当前点击的消息对象
    private MessagesInfo messagesinfo = null;
    //当前点击消息的pos位置
    private int pos = 0;

    //列表组件RecyclerView
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    //无数据组件
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    //绑定SmartRefreshLayout组件
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    //无网络界面组件
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;
    //重新加载按钮
    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void dealBeforeInitView() {
        //创建消息指令处理对象
        helper = new CommandHelper(this.hostactivity,null);
    }

    @Override
    public void dealAfterInitView() {
        //给列表组件添加LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.hostactivity,LinearLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(linearLayoutManager);
        //给适配器添加布局
        adapter = new WithMeAdapter(R.layout.item_withmelist);
    }

    @Override
    protected void initData() {

        //没网络时逻辑
        if(!hasNetWork())
        {
            // Without network the placeholder replaces the refresh area, a toast is shown and no
            // request is sent. The reload button calls initData again to retry.
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity,"啊， 好像没有网络了，请检查网络后再试");
            return;
        }
        else
        {
            part_nonetwork_parentview.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        //获取与我相关消息列表
        getmymessagelist();
    }

    private void getmymessagelist() {
        //获取与我相关消息列表
        JsonBean bean = new JsonBean();
        bean.addjsonitem("listtype","2");
        // The signature is computed from the same JSON string that is sent as the body, so both
        // must come from this one jsonstring.
        String jsonstring = bean.getjsonstring();
        //生成请求签名参数
        String strsign = SignUtility.GetRequestParams(hostactivity,"getmymessagelist",jsonstring);
        //调用方法请求消息列表数据
        myMessageListPresenter.getmymessagelist(hostactivity,strsign, SignUtility.getbody(jsonstring));
    }

    private void getmessageinfo(String messageid)
    {
        //获取消息详情
        JsonBean bean = new JsonBean();
        bean.addjsonitem("messageid",messageid);
        String jsonstring = bean.getjsonstring();
        //生成请求签名参数
        String strsign = SignUtility.GetRequestParams(hostactivity,"getmessageinfo",jsonstring);
        //调用方法请求消息详情数据
        messageInfotPresenter.getmessageinfo(hostactivity,strsign, SignUtility.getbody(jsonstring));
    }

    /**
     * 处理列表数据
     */
    private void HandlePageData() {

        // A null list bean and a missing or empty messages list both end in the no-data view, and
        // the adapter keeps whatever data it held before.
        if(info == null)
        {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            return;
        }

        if(info.getMessages() == null || info.getMessages().size() == 0)
        {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            return;
        }

        ll_nodata.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        // setAdapter runs on every non-empty load, attaching the same adapter again after its data
        // is replaced.
        adapter.setNewData(info.getMessages());
        recyclerview.setAdapter(adapter);

    }

    @Override
    protected void initListener() {

        // The lambda's adapter parameter shadows the field. The tapped index is kept in pos so
        // onSuccessMessageInfo can find the row when the details come back.
        adapter.setOnItemClickListener((adapter,view,position) -> {
            //获取当前点击数据对象
            messagesinfo = (MessagesInfo)adapter.getData().get(position);
            //当前pos位置赋值
            pos = position;
            //异步获取消息详情数据
            getmessageinfo(messagesinfo.getMessageid());
        });

        btn_reload.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载请求数据
                initData();
            }
        });

    }

    @Override
    protected MultiPresenter createPresenter() {

        MultiPresenter multiPresenter = new MultiPresenter(this);
        //添加数据中心
        myMessageListPresenter = new MyMessageListPresenter();
        messageInfotPresenter = new MessageInfotPresenter();
        //多层代理添加
        multiPresenter.addPresenter(myMessageListPresenter);
        multiPresenter.addPresenter(messageInfotPresenter);
        return multiPresenter;
    }

    @Override
    protected void initImmersionBar() {
        //do nothing
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * An error from either request only stops the refresh and load-more indicators. No message is
     * shown and the list stays as it was.
     */
    @Override
    public void onError(Throwable e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccessMessageInfo(BaseObjectBean<MessageInfo> baseInfo) {
        //获取异步线程返回的数据对象
        if (baseInfo != null) {
            // Code 0 counts as success, and any other code shows the server's message instead.
            if (baseInfo.getCode() == 0) {
                // A command in the details is run first; the row is marked read either way.
                if(baseInfo.getData().getRecom() != null)
                {
                    //处理op逻辑
                    helper.HandleOp(baseInfo.getData().getRecom());
                }
                {
                    //获取当前消息List
                    List<MessagesInfo> infolist = adapter.getData();
                    //设置当前信息为已读状态
                    MessagesInfo localinfo = infolist.get(pos);
                    // The row at the index saved on click is flagged read with the string "1", and
                    // the same list is handed back to the adapter to redraw it.
                    localinfo.setIsread("1");
                    //刷新数据
                    adapter.setNewData(infolist);
                }
            } else {
                CustomToAst.ShowToast(hostactivity, baseInfo.getMessage());
            }
        } else {
            CustomToAst.ShowToast(hostactivity, "获取消息详情失败，请稍候重试！");
        }
    }

    @Override
    public void onSuccess(BaseObjectBean<MessageListBean> baseInfo) {

        //获取异步线程返回的数据对象
        if (baseInfo != null) {
            if (baseInfo.getCode() == 0) {
                info = baseInfo.getData();
                //处理列表数据
                HandlePageData();
            } else {
                CustomToAst.ShowToast(hostactivity, baseInfo.getMessage());
            }
        } else {
            CustomToAst.ShowToast(hostactivity, "获取与我相关失败，请稍候重试！");
        }

        // The indicators are stopped after every reply, whether it succeeded, carried an error
        // code or was null.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams converted with this are disposed when the fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
