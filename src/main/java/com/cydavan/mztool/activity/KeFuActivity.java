/*
 * Shows a screen that fetches customer-service contact details from a server and lets the user
 * copy the phone number, QQ group number and WeChat id. Loading starts on the first window focus
 * and goes through initData. initData checks the network and either shows a reload panel or asks
 * the ContactinfoPresenter for data. The result comes back through onSuccess, which stores it in
 * info and fills the text views. The copy buttons read that shared info, so they need it loaded
 * first, and the reload button simply reruns initData.
 */
package com.cydavan.mztool.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.user.ContactInfo;
import com.cydavan.mztool.contract.ContactInfoContract;
import com.cydavan.mztool.presenter.ContactinfoPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.shadow.ShadowDrawable;

/**
 * Presenter access goes through a MultiPresenter container, while results arrive through the
 * ContactInfoContract.View callbacks below.
 */
public class KeFuActivity extends BaseMvpActivity<MultiPresenter> implements ContactInfoContract.View{

    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.ll_left)
    LinearLayout ll_left;

    @BindView(R.id.center_title)
    TextView center_title;

    @BindView(R.id.iv_toppic)
    ImageView iv_toppic;

    @BindView(R.id.ll_parentview)
    LinearLayout ll_parentview;

    @BindView(R.id.tv_phonenum)
    TextView tv_phonenum;

    @BindView(R.id.tv_qqqun)
    TextView tv_qqqun;

    @BindView(R.id.tv_weixin)
    TextView tv_weixin;

    @BindView(R.id.tv_copyphonenum)
    TextView tv_copyphonenum;

    @BindView(R.id.tv_copyqqqun)
    TextView tv_copyqqqun;

    @BindView(R.id.tv_copyweixin)
    TextView tv_copyweixin;

    @BindView(R.id.tv_worktime)
    TextView tv_worktime;

    @BindView(R.id.ll_info)
    LinearLayout ll_info;

    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;

    /**
     * Stays true until the first focus gain triggers loading. After that, only the reload button
     * runs initData again.
     */
    private Boolean isload = true;
    /**
     * Stays null until a response with code 0 arrives, which is why every copy handler checks it
     * first.
     */
    private ContactInfo info = null;

    private ContactinfoPresenter contactinfoPresenter = null;

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter presenter = new MultiPresenter(KeFuActivity.this);
        // Assigning inside the call keeps the field pointing at the same presenter that was
        // registered, which getcontactinfo uses. Before createPresenter runs, the field is null.
        presenter.addPresenter(contactinfoPresenter = new ContactinfoPresenter());
        return presenter;
    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("联系客服");

        // Lets ImmersionBar offset the toolbar so it sits below the status bar.
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);

        // Converting sizes with dip2px keeps the card's shadow the same physical size on screens
        // of different density.
        ShadowDrawable.setShadowDrawable(ll_parentview, Color.parseColor("#ffffff"), DisplayUtility.dip2px(this, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(this, 10), 0, 0);

        LinearLayout.LayoutParams toppicparams = (LinearLayout.LayoutParams) iv_toppic.getLayoutParams();
        // Keeps the top picture at a 720:280 width-to-height ratio of the real screen width.
        // Multiplying before dividing avoids integer truncation: a width of 1080 gives 1080*280 =
        // 302400, and 302400/720 = 420 pixels.
        toppicparams.height = DisplayUtility.getScreenRealWidth(this) * 280/720;
        iv_toppic.setLayoutParams(toppicparams);
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kefu;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        // Without a network the request is skipped entirely. The no-network panel replaces the
        // info block, a toast is shown, and the user can retry with the reload button.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            ll_info.setVisibility(View.GONE);
            CustomToAst.ShowToast(KeFuActivity.this, "啊， 好像没有网络了，请检查网络后再试");
            return;
        }
        // Both panels are reset on every pass, because a retry after a failure must hide the
        // no-network panel again.
        part_nonetwork_parentview.setVisibility(View.GONE);
        ll_info.setVisibility(View.VISIBLE);

        getcontactinfo();
    }

    private void getcontactinfo(){
        String apptype = "getcontactinfo";
        // Query parameters are built from the action name with an empty payload, and the body from
        // an empty string. The answer is delivered through onSuccess.
        String get = SignUtility.GetRequestParams(KeFuActivity.this, apptype, "");
        contactinfoPresenter.getcontactinfo(KeFuActivity.this, get, SignUtility.getbody(""));
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_copyphonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the data loads, or after a failed load, only shows a toast.
                if(info == null) {
                    CustomToAst.ShowToast(KeFuActivity.this, "客服信息为空，请稍候重试！");
                    return;
                }

                // An empty or null phone number is reported instead of copied. The QQ and WeChat
                // handlers below follow the same two checks.
                if (!StringUtility.isNullOrEmpty(info.getPhone())) {
                    AppUtility.copyStr(KeFuActivity.this, info.getPhone(), "复制成功！");
                } else {
                    CustomToAst.ShowToast(KeFuActivity.this, "客服电话为空，复制失败！");
                }
            }
        });

        tv_copyqqqun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info == null) {
                    CustomToAst.ShowToast(KeFuActivity.this, "客服信息为空，请稍候重试！");
                    return;
                }

                if (!StringUtility.isNullOrEmpty(info.getQq())) {
                    AppUtility.copyStr(KeFuActivity.this, info.getQq(), "复制成功！");
                } else {
                    CustomToAst.ShowToast(KeFuActivity.this, "客服QQ群号为空，复制失败！");
                }
            }
        });

        tv_copyweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info == null) {
                    CustomToAst.ShowToast(KeFuActivity.this, "客服信息为空，请稍候重试！");
                    return;
                }

                if (!StringUtility.isNullOrEmpty(info.getWx())) {
                    AppUtility.copyStr(KeFuActivity.this, info.getWx(), "复制成功！");
                } else {
                    CustomToAst.ShowToast(KeFuActivity.this, "客服微信号为空，复制失败！");
                }
            }
        });

        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rerunning initData repeats the network check, so tapping reload while still
                // offline just shows the panel and toast again.
                initData();
            }
        });
    }

    @Override
    public void onSuccess(BaseObjectBean<ContactInfo> bean) {
        if(bean != null) {
            // Code 0 is the only success value. Any other code shows the server's message and
            // leaves info unchanged, so an earlier result stays copyable.
            if(bean.getCode() == 0) {
                info = bean.getData();
                HandlePageData();
            } else {
                CustomToAst.ShowToast(KeFuActivity.this, bean.getMessage());
            }
        } else {
            // A null response gets a fixed failure toast.
            CustomToAst.ShowToast(KeFuActivity.this, "获取客服信息失败，请稍后重试！");
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Each value is shown after a fixed label. The guard makes a call with no data do nothing.
     */
    private void HandlePageData(){
        if(info == null) {
            return;
        }

        tv_phonenum.setText("客服电话："+info.getPhone());
        tv_qqqun.setText("客服QQ群："+info.getQq());
        tv_weixin.setText("客服微信："+info.getWx());
        tv_worktime.setText("工作日："+info.getWorktime());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Load the contact info once, on the first time the window gains focus
        if(hasFocus && isload) {
            // Clearing the flag before loading means later focus changes, such as returning from
            // another window, do not refetch.
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initImmersionBar() {
        // Sets dark status bar text, a white navigation bar with dark icons, and
        // keyboardEnable(false), which leaves keyboard handling out of ImmersionBar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }
}
