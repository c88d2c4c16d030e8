/*
 * Shows the user's system messages in a list and marks a message as read once its details are
 * fetched. initData checks the network, then sends a list request built from a small JSON body;
 * onSuccess stores the returned MessageListBean and HandlePageData either fills the adapter or
 * shows the empty view. Tapping a row stores its index in pos and asks the detail presenter for
 * that message id; onSuccessMessageInfo runs any returned command through CommandHelper and sets
 * that row's read flag to "1". Both presenters sit inside one MultiPresenter built in
 * createPresenter.
 */
package com.cydavan.mztool.fragment;

import okhttp3.RequestBody;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.SystemMessageAdapter;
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

public class SystemMessageFragment extends BaseMvpFragment<MultiPresenter> implements MyMessageListContract.View, MessageInfoContract.View {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;
    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;


    /**
     * Kept as fields so requests can be sent to each presenter directly; both stay null until
     * createPresenter runs, so no request may be sent before that.
     */
    private MyMessageListPresenter myMessageListPresenter = null;
    private MessageInfotPresenter messageInfotPresenter = null;

    /**
     * Payload of the last successful list reply; null until the first one arrives.
     */
    private MessageListBean info = null;
    private SystemMessageAdapter adapter = null;

    private CommandHelper helper = null;
    /**
     * Row most recently tapped, overwritten on each tap; pos is its adapter index, and
     * onSuccessMessageInfo marks the row at pos as read.
     */
    private MessagesInfo messagesinfo = null;
    private int pos = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }


    @Override
    protected void initImmersionBar() {

    }


    @Override
    public void dealBeforeInitView() {
        // Runs the commands that message details may carry (see onSuccessMessageInfo).
        helper = new CommandHelper(hostactivity,null);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void dealAfterInitView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostactivity, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Created here but attached to the RecyclerView only in HandlePageData when messages
        // exist; it must exist before initListener registers its click handler on it.
        adapter = new SystemMessageAdapter(R.layout.item_systemmessagelist);
    }

    @Override
    protected void initData() {


        //没有网络
        if (!hasNetWork()) {
            // Offline: the no-network panel replaces the list and no request is sent; the reload
            // button calls initData again to retry.
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
            //强制停止！！！！！！！！！！！！！
            return;
        } else {
            part_nonetwork_parentview.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        getmymessagelist();
    }

    private void getmymessagelist() {
        JsonBean bean = new JsonBean();
        // The list request carries one field, listtype, sent as the string "0"; the same JSON
        // string feeds both the header helper and the request body.
        bean.addjsonitem("listtype", "0");
        String jsonstring = bean.getjsonstring();
        String header = SignUtility.GetRequestParams(hostactivity, "getmymessagelist", jsonstring);
        RequestBody body = SignUtility.getbody(jsonstring);
        myMessageListPresenter.getmymessagelist(hostactivity, header, body);
    }


    private void getmessageinfo(String id) {
        JsonBean bean = new JsonBean();
        // Detail requests send only the message id; the reply arrives in onSuccessMessageInfo.
        bean.addjsonitem("messageid", id);
        String jsonstring = bean.getjsonstring();
        String header = SignUtility.GetRequestParams(hostactivity, "getmessageinfo", jsonstring);
        RequestBody body = SignUtility.getbody(jsonstring);
        messageInfotPresenter.getmessageinfo(hostactivity, header, body);
    }


    private void HandlePageData() {
        // A null payload, a null message list and an empty list all end the same way: the no-data
        // view is shown and the list hidden.
        if (info == null) {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            return;
        }
        //服务器返回相应成功，分析是否有数据
        if (info.getMessages() == null) {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            return;
        }
        if (info.getMessages().size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            //有数据，显示相应数据。
            adapter.setNewData(info.getMessages());
            // Attaching happens on every successful non-empty reply, so a reload re-sets the same
            // adapter with fresh data.
            recyclerview.setAdapter(adapter);
        }
    }


    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Items in this adapter are MessagesInfo, so the cast holds for any tapped row.
            messagesinfo = (MessagesInfo) adapter1.getData().get(position);
            pos = position ;
            getmessageinfo(messagesinfo.getMessageid());
        });
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        myMessageListPresenter = new MyMessageListPresenter();
        messageInfotPresenter = new MessageInfotPresenter();
        multiPresenter.addPresenter(myMessageListPresenter);
        multiPresenter.addPresenter(messageInfotPresenter);
        return multiPresenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {
        // Ends both the pull-to-refresh and load-more animations so a failed request does not
        // leave the layout spinning.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccessMessageInfo(BaseObjectBean<MessageInfo> basebeaninfo) {
        //服务器返回相应为空
        if (basebeaninfo == null) {
            CustomToAst.ShowToast(hostactivity, "获取消息详情失败，请稍候重试！");
            return;
        }
        //服务器返回相应成功，请求状态码为-0
        if (basebeaninfo.getCode() == 0) {
            //先分析指令
             if(basebeaninfo.getData().getRecom() != null){
                 // Any command in the reply is handled before the row is marked read.
                 helper.HandleOp(basebeaninfo.getData().getRecom());
             }
             {
                 // The adapter's own list is edited in place and handed back through setNewData so
                 // the row redraws with isread "1".
                 List<MessagesInfo> datas = adapter.getData();
                 datas.get(pos).setIsread("1");
                 adapter.setNewData(datas);
             }
        } else {
            CustomToAst.ShowToast(hostactivity, basebeaninfo.getMessage());
        }
    }

    @Override
    public void onSuccess(BaseObjectBean<MessageListBean> basebeaninfo) {
        //服务器返回相应不为空
        if (basebeaninfo != null) {
            //服务器返回相应成功，请求状态码为-0
            if (basebeaninfo.getCode() == 0) {
                info = basebeaninfo.getData();
                //处理界面
                HandlePageData();
            } else {
                CustomToAst.ShowToast(hostactivity, basebeaninfo.getMessage());
            }
        } else {
            CustomToAst.ShowToast(hostactivity, "获取系统消息失败，请稍候重试！");
        }

        // Reached for every reply outcome, null or not, so the refresh state always ends.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Disposal happens when this fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
