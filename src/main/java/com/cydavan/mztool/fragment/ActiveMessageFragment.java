/*
 * Lists activity messages fetched from the server. When a row is tapped, it fetches that message's
 * detail, passes any command it carries to CommandHelper, and marks the row read. Two presenters,
 * one for the list and one for a single message, are bundled in a MultiPresenter. Both requests
 * are built the same way: a JSON string signed into a request URL by SignUtility and also sent as
 * the body. Replies come back through onSuccess, onSuccessMessageInfo or onError, and the fields
 * info, messagesinfo and pos carry the last list and the tapped row between a request and its
 * reply.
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
import com.cydavan.mztool.adapter.ActiveMessageAdapter;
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

public class ActiveMessageFragment extends BaseMvpFragment<MultiPresenter> implements MyMessageListContract.View, MessageInfoContract.View {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout; // 刷新组件
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;
    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    /**
     * Both presenters are created in createPresenter and also kept here, so each request goes to
     * the presenter that handles it.
     */
    private MyMessageListPresenter myMessageListPresenter = null;
    private MessageInfotPresenter messageInfotPresenter = null;
    /**
     * Last list returned with code 0; it stays null until then, which HandlePageData shows as the
     * no-data view.
     */
    private MessageListBean info = null;
    private ActiveMessageAdapter adapter = null;
    /**
     * Built in dealBeforeInitView with a null second argument; it receives the recom value of a
     * message detail through HandleOp.
     */
    private CommandHelper helper = null;
    /**
     * Row last tapped; set in the click listener together with pos.
     */
    private MessagesInfo messagesinfo = null;
    private int pos = 0;    // 被选中的item位置

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View v) {}

    @Override
    public void dealBeforeInitView() {
        helper = new CommandHelper(hostactivity, null);
    }

    @Override
    public void dealAfterInitView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostactivity, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter is created here but set on the RecyclerView only once HandlePageData has
        // messages to show. initListener registers its click listener, so this must run first.
        adapter = new ActiveMessageAdapter(R.layout.item_activemessagelist);
    }

    @Override
    protected void initListener() {

        /**
         * item点击事件
         */
        adapter.setOnItemClickListener((adapter, view, pos) -> {
            // Inside the lambda, adapter and pos are the listener's parameters and shadow the
            // fields of the same names. this.pos stores the tapped index so the detail reply can
            // find the row.
            MessagesInfo info = (MessagesInfo) adapter.getData().get(pos);
            messagesinfo = info;
            this.pos = pos;
            getmessageinfo(info.getMessageid());
        });

        /**
         * 重新加载
         */
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the network check and the list request; if there is still no network,
                // the offline panel stays and the toast shows again.
                initData();
            }
        });
    }

    @Override
    protected MultiPresenter createPresenter() {
        // Each sub-presenter is created, kept in its own field and registered with the
        // MultiPresenter, which is what is returned to the base class.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        myMessageListPresenter = new MyMessageListPresenter();
        messageInfotPresenter = new MessageInfotPresenter();
        multiPresenter.addPresenter(myMessageListPresenter);
        multiPresenter.addPresenter(messageInfotPresenter);
        return multiPresenter;
    }

    @Override
    protected void initData() {
        // Without a network no request is made, and the offline panel replaces the list until the
        // reload button runs initData again.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
            return;
        }
        else {
            part_nonetwork_parentview.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        getmymessagelist();
    }

    @Override
    protected void initImmersionBar() {

    }

    private void getmymessagelist() {
        // Builds the JSON with listtype set to "1". The same string is signed into the URL and
        // used for the body, and the reply arrives in onSuccess or onError.
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("listtype", "1");
        String msgjsonstr = jsonBean.getjsonstring();
        String request_url = SignUtility.GetRequestParams(hostactivity, "getmymessagelist", msgjsonstr);
        myMessageListPresenter.getmymessagelist(hostactivity, request_url, SignUtility.getbody(msgjsonstr));
    }

    private void getmessageinfo(String messageid) {
        JsonBean jsonBean = new JsonBean();
        // Same request shape as the list call, keyed by the tapped message id; the reply arrives
        // in onSuccessMessageInfo or onError.
        jsonBean.addjsonitem("messageid", messageid);
        String msgjsonstr = jsonBean.getjsonstring();
        String request_url = SignUtility.GetRequestParams(hostactivity, "getmessageinfo", msgjsonstr);
        messageInfotPresenter.getmessageinfo(hostactivity, request_url, SignUtility.getbody(msgjsonstr));
    }


    /**
     * A null response and a missing or empty messages list both show the no-data view. Only a
     * non-empty list replaces the adapter data and sets the adapter on the RecyclerView.
     */
    private void HandlePageData() {
        if (info == null) {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
        else if (info.getMessages() == null || info.getMessages().size() == 0) {
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
        else {
            ll_nodata.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            adapter.setNewData(info.getMessages());
            recyclerview.setAdapter(adapter);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable t) {
        // Only stops the refresh and load-more indicators; no toast is shown and the current list
        // stays as it was.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccessMessageInfo(BaseObjectBean<MessageInfo> baseObjectBean) {
        // When code is 0 but recom is null, no command is run and no toast is shown, but the row
        // is still marked read.
        if (baseObjectBean != null) {
            if (baseObjectBean.getCode() == 0) {
                // A non-null recom goes to CommandHelper before the row is updated.
                if (baseObjectBean.getData().getRecom()!= null) {
                    helper.HandleOp(baseObjectBean.getData().getRecom());
                }
                {
                    // Marks the row at the index saved on click as read ("1") and resets the
                    // adapter data so the list redraws. For example, tapping the third row stores
                    // pos 2, so index 2 is updated here.
                    List<MessagesInfo> newdata = adapter.getData();
                    newdata.get(pos).setIsread("1");
                    adapter.setNewData(newdata);
                }
            } else {
                // A non-zero code shows the server's message and leaves the row unread.
                CustomToAst.ShowToast(hostactivity, baseObjectBean.getMessage());
            }
        } else {
            CustomToAst.ShowToast(hostactivity, "获取消息详情失败，请稍候重试！");
        }
    }

    @Override
    public void onSuccess(BaseObjectBean<MessageListBean> baseObjectBean) {
        if (baseObjectBean != null) {
            if (baseObjectBean.getCode() == 0) {
                // Only code 0 replaces info; on any other code the previous list stays on screen.
                info = baseObjectBean.getData();
                HandlePageData();
            } else {
                CustomToAst.ShowToast(hostactivity, baseObjectBean.getMessage());
            }
        } else {
            CustomToAst.ShowToast(hostactivity, "获取活动消息失败，请稍候重试！");
        }
        // Runs after every reply, so a pull-to-refresh never keeps spinning once the server has
        // answered.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams bound with this converter are disposed when the fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
