/*
 * Runs the launch screen. On first window focus it may show a user-agreement popup, then it
 * initializes the mini-program SDK and analytics and obtains splash-ad settings, from the server
 * when online or else from the local cache. It then either shows the ad image with a skip
 * countdown or moves on at once. Every path ends in userhashlogin, which picks the main or login
 * screen from a signed login request. The popup answers through the callback Handler, the
 * countdown is an RxJava interval that this activity observes itself, and islogining keeps
 * overlapping triggers from sending two login requests.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.SplashInfo;
import com.cydavan.mztool.contract.SplashContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.db.dbupgrade;
import com.cydavan.mztool.popup.AgreementPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.SplashPresenter;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DeviceUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.umeng.commonsdk.UMConfigure;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Implements Observer<Long> so the countdown stream delivers its ticks straight to onSubscribe,
 * onNext, onComplete and onError below.
 */
public class SplashActivity extends BaseMvpActivity<MultiPresenter> implements SplashContract.View, Observer<Long> {


    private RelativeLayout parentview;
    private TextView splash_countdown;
    private ImageView splash_image;
    /**
     * Set in onSubscribe; stopCountDown disposes it and sets it back to null.
     */
    private Disposable mSubscribe; // 管理倒计时的订阅
    /**
     * Lets onWindowFocusChanged start the flow only on the first focus gain.
     */
    protected Boolean isload = true;
    private long mTotalTime = 5; //倒计时s
    private SplashInfo splashinfo = null;
    /**
     * Set false in onPause and true at the end of every onResume.
     */
    public boolean canJump = false;
    /**
     * Guards userhashlogin against a second request while one is in flight; only the empty-result
     * path sets it back to false.
     */
    private boolean islogining = false;
    private SplashPresenter splashPresenter;

    /**
     * Created in dealBeforeInitView with the callback Handler; every move to the main or login
     * screen goes through it.
     */
    private CommandHelper helper = null;
    /**
     * Both CommandHelper and AgreementPopUp are handed this Handler, and the popup's agree or
     * decline choice arrives here as a message code.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000000: //关闭协议拦截的同意回调
                    AgreementPopUp.HidePopup();
                    // Clearing the first-open flag before initData keeps the popup from appearing
                    // on later launches.
                    LocalData.getInstance(SplashActivity.this).setIsFirstOpen(false);
                    initData();
                    break;
                case 10000001://关闭协议拦截的不同意回调
                    AgreementPopUp.HidePopup();
                    SplashActivity.this.finish();
                    break;
            }

        }
    };


    @Override
    public void initView() {
        parentview = findViewById(R.id.parentview);
        splash_countdown = findViewById(R.id.splash_countdown);
        splash_image = findViewById(R.id.splash_image);
    }

    @Override
    public void initListener() {
        splash_countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // Stopping the countdown first keeps onComplete from firing a second
                // userhashlogin; FastClickUtility drops rapid repeat taps.
                stopCountDown();
                userhashlogin();
            }
        });


    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false);
        immersionBar.init();
    }

    @Override
    public void dealBeforeInitView() {
        //解决启动app时程序存在多个入口
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The flag is set when the launch only brings an existing task forward, so this
            // duplicate instance closes and no CommandHelper is created for it.
            finish();
            return;
        }
        helper = new CommandHelper(SplashActivity.this, callback);
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.with(this).transparentBar().init();
    }

    /**
     * Reached either from the first window focus or from the agreement callback, so when the popup
     * shows, SDK and analytics setup wait until the user agrees.
     */
    @Override
    protected void initData() {
        initApp();
        UMConfigure.setLogEnabled(true);
        // preInit runs before init, with the same key and channel taken from the application.
        UMConfigure.preInit(getApplicationContext(), application.GetUmengKey(this), application.GetChannelUmeng(this));
        UMConfigure.init(getApplicationContext(), application.GetUmengKey(this), application.GetChannelUmeng(this), UMConfigure.DEVICE_TYPE_PHONE, null);
        splashinfo = LocalData.getInstance(SplashActivity.this).GetSplashInfo(); //闪屏页配置数据从缓存中获取
        // Offline, a cached config is shown; with no cache the countdown runs with no image, so
        // the screen still times out into userhashlogin. Online, the server config arrives later
        // in onSuccess.
        if (!NetUtility.isNetworkAvailable(this)) {
            if (splashinfo != null) {
                HandlePageData(splashinfo);
            } else {
                startCountDown();
            }
        } else {
            getsplashinfo();
        }
        schemeAction(); //处理scheme协议
        // Runs right after the splash request is started and does not wait for its reply.
        dbupgrade.upgrade(this);
    }

    /**
     * Decides the next screen. Offline goes straight to main. Otherwise a signed login request
     * runs: code "0" opens main, any other code or a parse exception opens login, and an empty
     * result (the request failed) opens main as offline does.
     */
    private void userhashlogin() {
        // The offline check comes before the islogining guard, so each offline call navigates.
        if (!NetUtility.isNetworkAvailable(this)) {
            helper.ShowMainActivity();
            return;
        }
        if (islogining) {
            return;
        }
        islogining = true;
        // logincode is derived from the stored userhash. The whole JSON body goes to
        // GetRequestParams, whose result becomes the last path segment under user/.
        final String userhash = application.GetUserInfo(this).getUserhash();
        final JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("deviceid", DeviceUtility.getIMEI(this));
        jsonBean.addjsonitem("devicename", DeviceUtility.getDeviceBrand());
        jsonBean.addjsonitem("userhash", userhash);
        jsonBean.addjsonitem("logincode", SignUtility.getLoginCode(this, userhash));
        jsonBean.addjsonitem("clienttype", "3");
        String postbody = jsonBean.getjsonstring();
        String tempdata_md5 = SignUtility.GetRequestParams(this, "userhashlogin", postbody);
        final String requesturl = application.GetBaseUrl(this) + "user/" + tempdata_md5;
        // doInBackground runs the blocking POST off the main thread; onPostExecute then handles
        // the reply on the main thread, where navigation may run.
        AsyncTask<Object, Object, String> asytaskrequest = new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... arg0) {
                String result = NetUtility.request_post(requesturl, postbody);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (StringUtility.isNotNull(result)) {
                        JSONObject jsonobject = JSONObject.parseObject(result);
                        // If code or message is missing, getString returns null and toString
                        // throws, which falls to the catch and opens login.
                        String code = jsonobject.getString("code").toString();
                        String message = jsonobject.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            helper.ShowMainActivity();
                        } else {
                            helper.ShowUserLoginActivity(true);
                        }

                    } else {
                        islogining = false;
                        helper.ShowMainActivity();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    helper.ShowUserLoginActivity(true);
                }

            }
        };
        asytaskrequest.execute();
    }

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        // interval's first tick comes after one second, so with mTotalTime 5 the label reads 5 at
        // 1 s and 0 at 6 s. Then take(6) completes and onComplete calls userhashlogin.
        Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() { // 输入类型Long, 返回类型Long
                    @Override
                    public Long apply(Long aLong) {
                        return mTotalTime - aLong; // 如果mTotalTime = 5, 那么将依次输出5, 4, 3, 2, 1, 0
                    }
                })
                .take(mTotalTime + 1) // 設置循環次數。加上1秒过渡
                .subscribeOn(Schedulers.io()) // 在IO线程进行倒计时
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中更新UI
                .subscribe(this);
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        // Disposing also stops the later onComplete call, so whoever stops the countdown must
        // choose the next step itself.
        if (mSubscribe != null && !mSubscribe.isDisposed()) {
            mSubscribe.dispose();
            mSubscribe = null;
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Keeps the handle that stopCountDown disposes.
        mSubscribe = disposable;
    }

    @Override
    public void onNext(Long aLong) {
        splash_countdown.setText("跳过: " + aLong.toString());
    }

    @Override
    public void onError(Throwable e) {
        // An error in the timer still moves the user on, the same as normal completion.
        userhashlogin();
    }

    @Override
    public void onComplete() {
        userhashlogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here keeps later ticks from writing to views of a destroyed activity.
        stopCountDown();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected MultiPresenter createPresenter() {
        // splashPresenter is kept in a field because getsplashinfo calls it directly; the
        // MultiPresenter wraps it for the base activity.
        MultiPresenter multiPresenter = new MultiPresenter<>(this);
        splashPresenter = new SplashPresenter();
        multiPresenter.addPresenter(splashPresenter);
        return multiPresenter;
    }

    @Override
    public void onSuccess(BaseObjectBean<SplashInfo> result) {
        // Code 0 shows the new config and caches it for the next offline launch; any other code
        // skips the ad and goes to login.
        if (result != null) {
            if (result.getCode() == 0) {
                splashinfo = result.getData();
                HandlePageData(result.getData());
                //缓存闪屏数据
                LocalData.getInstance(SplashActivity.this).SetSplashInfo(result.getData());
            } else {
                userhashlogin();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once, on the first focus gain, and later focus changes do not restart the flow. The
        // popup shows only when both the first-open flag and the application's agreement switch
        // are on.
        if (hasFocus && isload) {
            isload = false;
            // 判断是否为首次启动,弹出用户协议
            if (LocalData.getInstance(this).getIsFirstOpen() && application.isopenagreement(SplashActivity.this)) {
                new AgreementPopUp(this, callback).ShowPopupFromButton(this);
            } else {
                initData();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void BeforeLayoutId() {

    }

    // 获取小组件数据并初始化小程序SDK
    private void initApp() {
        application.help.getwidgetdata(null);

        Log.i("unimp", "onCreate----");

        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)
                .setEnableBackground(true)
                .build();

        // initialize reports completion asynchronously through the callback, so the isInitialize
        // log just after it may run before that.
        DCUniMPSDK.getInstance().initialize(this, config, new IDCUniMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean success) {
                Log.i("unimp", "onInitFinished----" + success);
            }
        });
        Log.i("unimp", "initialize:" + DCUniMPSDK.getInstance().isInitialize());
    }

    //显示闪屏推荐内容
    private void HandlePageData(SplashInfo splashinfo) {
        // The ad shows only when the current time falls between the configured start and end
        // times; outside that window the countdown is stopped and the flow goes to login at once.
        boolean isbetween = DateUtility.isbetween(DateUtility.DateStringToDate(splashinfo.getStarttime()), DateUtility.DateStringToDate(splashinfo.getEndtime()));
        if (isbetween) { //在闪屏广告期间
            splash_image.setVisibility(View.VISIBLE);
            splash_countdown.setVisibility(View.VISIBLE);
            // Hiding parentview also makes onKeyDown swallow Back while the ad is showing.
            parentview.setVisibility(View.GONE);

            // With no recommendation the countdown still runs, but the image gets no click
            // handler.
            if (splashinfo.getSplashrecom() == null) {
                startCountDown();
                return;
            }
            if (StringUtility.isNotNull(splashinfo.getSplashrecom().getRecomimage())) {
                GlideUtils.load(splashinfo.getSplashrecom().getRecomimage(), splash_image); //加载页面图片
            }
            startCountDown(); //开启倒计时

            splash_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtility.isFastDoubleClick()) {
                        return;
                    }
                    stopCountDown();

                    // The op and its parameter are stored on the application before userhashlogin
                    // navigates.
                    application.setOp(splashinfo.getSplashrecom().getRecomop()); //设置闪屏页跳转数据
                    application.setOppara(splashinfo.getSplashrecom().getRecompara());

                    userhashlogin();
                }
            });

        } else {
            stopCountDown(); //停止倒计时
            userhashlogin();
        }
    }

    private void getsplashinfo() {
        final JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("clienttype", "3");
        String postbody = jsonBean.getjsonstring();
        String tempdata_md5 = SignUtility.GetRequestParams(this, "getsplashdata", postbody);
        // The reply does not come back as a return value; it arrives in onSuccess.
        splashPresenter.getsplashdata(this, tempdata_md5, SignUtility.getbody(postbody));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, except Back while parentview is visible, which gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (keyCode == KeyEvent.KEYCODE_BACK && parentview.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scheme第三方唤起我们的 App 启动处理入口
     */
    private void schemeAction() {
        String schema = getIntent().getScheme();
        Uri uri = getIntent().getData();
        // The host, path and query are read only when the launch intent carries a URI.
        if (uri != null) {
            String host = uri.getHost();//获取 URL 主机部分
            String dataString = getIntent().getDataString();
            String path2 = uri.getPath(); //获取 URL 路径部分
            String uriEncodedPath = uri.getEncodedPath(); //获取 URL 路径部分
            String uriQuery = uri.getQuery(); //获取 URL 查询部分
        }
    }

    private void next() {
        if (!canJump) {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After this line, canJump stays true from each resume until the next pause.
        if (canJump) {
            next();
        }
        canJump = true;
    }

}
