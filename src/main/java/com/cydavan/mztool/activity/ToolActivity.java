/*
 * Lists mini-app tools and services fetched from the server and opens a chosen one in DCUniMPSDK.
 * On the first window focus, gettoolindex requests the index with listtype "miniapp".
 * onSuccessToolIndex stores the list, and HandlePageData shows either the empty placeholder or the
 * list in ToolAdapter. The adapter and CommandHelper both receive the activity's handler, and a
 * message on it with what 10000042 opens the mini app whose id it carries.
 */
package com.cydavan.mztool.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ToolAdapter;
import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.ToolIndexBean;
import com.cydavan.mztool.contract.ToolIndexContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.ToolIndexPresenter;
import com.cydavan.mztool.utility.SignUtility;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.util.List;

public class ToolActivity extends BaseMvpActivity<MultiPresenter> implements ToolIndexContract.View {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.part_nomsg_parentview)
    LinearLayout part_nomsg_parentview;
    @BindView(R.id.tv_intro)
    TextView tv_intro;
    private Boolean isload = true;
    private ToolIndexPresenter toolIndexPresenter = null;
    private ToolAdapter adapter = null;
    private CommandHelper helper = null;
    /**
     * Created with the activity on its constructing thread; it is shared with the helper and the
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 10000042 and a non-null obj are handled; obj is cast to
            // String, and any failure while opening is printed and ignored.
            if (msg.what == 10000042 && msg.obj != null) {
                try {
                    String appid = (String) msg.obj;
                    //打开小程序
                    DCUniMPSDK.getInstance().openUniMP(ToolActivity.this, appid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        toolIndexPresenter = new ToolIndexPresenter();
        multiPresenter.addPresenter(toolIndexPresenter);
        return multiPresenter;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("工具&服务");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        // The helper is built before the adapter because the adapter takes it in its constructor.
        helper = new CommandHelper(this, handler);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter is not attached here; HandlePageData attaches it once data arrives.
        adapter = new ToolAdapter(R.layout.item_toollist, handler, helper);
    }

    @Override
    protected void initData() {
        gettoolindex();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    }

    private void gettoolindex() {
        // The same JSON string feeds both the signed header and the body, so they stay consistent.
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("listtype", "miniapp");
        String params = jsonBean.getjsonstring();
        String header = SignUtility.GetRequestParams(this, "gettoolindex", params);
        toolIndexPresenter.gettoolindex(this, header, SignUtility.getbody(params));
    }

    @Override
    public void onSuccessToolIndex(BaseArrayBean<ToolIndexBean> list) {
        // A null list or a non-zero code leaves the page unchanged, and no message is shown.
        if (list != null && list.getCode() == 0) {
            this.data = list.getData();
            HandlePageData();
        }
    }

    private List<ToolIndexBean> data = null;

    private void HandlePageData() {
        // A null or empty list shows the placeholder text and hides the list.
        if (data == null || data.size() == 0) {
            tv_intro.setText("暂时没有工具和服务");
            part_nomsg_parentview.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            return;
        }
        part_nomsg_parentview.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        // The adapter is given the data and then attached, so the first successful load is what
        // makes the list appear.
        adapter.setNewData(data);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loads only on the first focus gain; isload stays false afterwards, so returning to the
        // screen does not refetch.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tool;
    }
}
