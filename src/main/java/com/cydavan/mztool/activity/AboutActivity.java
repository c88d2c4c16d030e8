/*
 * Shows an About screen with a text block of version, device, user and database-version details,
 * three links that open the service agreement, privacy policy and third-party SDK list as web
 * pages, and an app-update check. The info text is built in initData, which runs once, the first
 * time the window gains focus. The update button builds a JSON request and sends it through
 * AppUpdateInfoPresenter. The reply comes back in onSuccessAppUpdate, which opens an update popup
 * or shows a toast.
 */
package com.cydavan.mztool.activity;

import okhttp3.RequestBody;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.CheckVersionUpBean;
import com.cydavan.mztool.bean.DbBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.contract.AppUpdateInfoContract;
import com.cydavan.mztool.popup.AppUpdatePopUp;
import com.cydavan.mztool.presenter.AppUpdateInfoPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DeviceUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.SignUtility;

public class AboutActivity extends BaseMvpActivity<MultiPresenter> implements AppUpdateInfoContract.View {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.about_agreement)
    TextView about_agreement;
    @BindView(R.id.about_private)
    TextView about_private;
    @BindView(R.id.about_updateapp)
    TextView about_updateapp;
    @BindView(R.id.about_thirdsdklist)
    TextView about_thirdsdklist;
    @BindView(R.id.tv_info)
    TextView tv_info;
    //首次获得窗口焦点时加载数据
    private Boolean isload = true;
    /**
     * Created in BeforeLayoutId; the three link listeners call OpenWeb on it.
     */
    private CommandHelper helper = null;

    private AppUpdateInfoPresenter appUpdateInfoPresenter = null;

    private AppUpdatePopUp appUpdatePopUp = null;

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        // Kept in a field as well as registered with the MultiPresenter so checkversionup can call
        // its request method directly.
        appUpdateInfoPresenter = new AppUpdateInfoPresenter();
        multiPresenter.addPresenter(appUpdateInfoPresenter);
        return multiPresenter;
    }

    @Override
    public void BeforeLayoutId() {
        helper = new CommandHelper(this, null);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("关于");
        // Lets ImmersionBar pad the custom toolbar for the status bar.
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void initData() {
        // Stays empty when getbdInfo returns null, so the last info line then shows no database
        // version.
        String dbver = "";
        DbBean bean = DbBean.getbdInfo(AboutActivity.this);

        if (bean != null) {
            dbver = bean.getDbversion();
        }

        String version = AppUtility.getVersionName(AboutActivity.this);

        // Six labelled lines joined by newlines; the user-code line puts the media code in
        // brackets after the device identifier.
        String source = "当前版本：" + version + "\n" +
                "用户编码：" + DeviceUtility.getIMEI(AboutActivity.this) + "(" + AppUtility.getMediaCode(AboutActivity.this) + ")\n" +
                "用户ID：" + application.GetUserInfo(AboutActivity.this).getUserid() + "\n" +
                "手机型号：" + DeviceUtility.getDeviceBrand() + "  " + DeviceUtility.getSystemModel() + "\n" +
                "Android系统版本号：" + DeviceUtility.getSystemVersion() + "\n" +
        "数据库版本：" + dbver;
        tv_info.setText(source);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(view -> AboutActivity.this.finish());
        about_agreement.setOnClickListener(view -> {
            // Each web link checks connectivity first and returns after a toast, so no page opens
            // offline; the update button skips this check.
            if (!hasNetWork()) {
                CustomToAst.ShowToast(AboutActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                return;
            }
            // The branch for a fast double click is empty, so that click is dropped and only the
            // other branch opens the page.
            if (FastClickUtility.isFastDoubleClick()) {

            } else {
                helper.OpenWeb(application.GetAppAgreement(AboutActivity.this), "用户服务协议");
            }
        });
        about_private.setOnClickListener(view -> {
            if (!hasNetWork()) {
                CustomToAst.ShowToast(AboutActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                return;
            }
            if (FastClickUtility.isFastDoubleClick()) {

            } else {
                helper.OpenWeb(application.GetAppPrivate(AboutActivity.this), "隐私保护政策");
            }
        });
        about_updateapp.setOnClickListener(view -> {
            if (FastClickUtility.isFastDoubleClick()) {

            } else {
                checkversionup();
            }
        });
        about_thirdsdklist.setOnClickListener(view -> {
            if (!hasNetWork()) {
                CustomToAst.ShowToast(AboutActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                return;
            }
            if (FastClickUtility.isFastDoubleClick()) {

            } else {
                helper.OpenWeb(application.GetThirdSdkList(AboutActivity.this), "第三方SDK清单");
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar text with 0.2 alpha, a white navigation bar with dark icons, and
        // keyboard handling left off.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color).navigationBarDarkIcon(true).keyboardEnable(false).init();
    }

    @Override
    public void onSuccessAppUpdate(BaseObjectBean<CheckVersionUpBean> bean) {
        // Only code 0 counts as success; then a needup of "1" (any case) opens the update popup,
        // otherwise the app is reported current. Any other code shows the server's message, and a
        // null reply does nothing.
        if (bean != null && bean.getCode() == 0) {
            if (bean.getData().getNeedup().equalsIgnoreCase("1")) {
                // Replaced with a new popup on each reply that asks for an update.
                appUpdatePopUp = new AppUpdatePopUp(AboutActivity.this, null, bean.getData());
                appUpdatePopUp.ShowPopupFromCenter(AboutActivity.this);
            } else {
                CustomToAst.ShowToast(AboutActivity.this, "您的应用已是最新版本，无需更新");
            }
        } else if (bean != null) {
            CustomToAst.ShowToast(AboutActivity.this, bean.getMessage());
        }
    }

    /*
        检查更新
     */
    private void checkversionup() {
        JsonBean bean = new JsonBean();
        // The JSON holds only clienttype "3"; the same string goes to GetRequestParams to build
        // the URL and is wrapped as the request body.
        bean.addjsonitem("clienttype", "3");
        String jsonstring = bean.getjsonstring();
        String url = SignUtility.GetRequestParams(this, "checkversionup", jsonstring);
        RequestBody body = SignUtility.getbody(jsonstring);
        appUpdateInfoPresenter.checkversionup(this, url, body);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // isload becomes false on the first focus gain, so later refocusing, such as after a web
        // page or popup, does not rebuild the info text.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
