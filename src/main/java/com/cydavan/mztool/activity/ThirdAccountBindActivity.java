/*
 * Shows whether the account has a phone, WeChat and QQ bound, and starts a bind flow for any that
 * is not. The status request goes out on the first window focus. onSuccess stores the result and
 * HandlePageData paints the three labels, and a broadcast with the bindthirdlogin action repeats
 * the request so the labels refresh after a bind finishes. The phone row hands off to
 * CommandHelper and the WeChat row to the login provider. The QQ row runs the QQ SDK login: its
 * result comes back through onActivityResult into loginListener, then the user info is posted to
 * the callback Handler, and the union id lookup passes everything to
 * QuickLoginReceiver.UserBindQuickLogin.
 */
package com.cydavan.mztool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cydavan.mztool.Interface.ILoginProvider;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.OtherAccoutStatusInfo;
import com.cydavan.mztool.contract.OtherAccoutStatusContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.OtherAccoutStatusPresenter;
import com.cydavan.mztool.receiver.QuickLoginReceiver;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ThirdAccountBindActivity extends BaseMvpActivity<MultiPresenter> implements OtherAccoutStatusContract.View {
    private static final String TAG = ThirdAccountBindActivity.class.getName();
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.thirdbind_phone)
    RelativeLayout thirdbind_phone;
    @BindView(R.id.bind_phone)
    TextView bind_phone;
    @BindView(R.id.thirdbind_weixin)
    RelativeLayout thirdbind_weixin;
    @BindView(R.id.bind_weixin)
    TextView bind_weixin;
    @BindView(R.id.thirdbind_qq)
    RelativeLayout thirdbind_qq;
    @BindView(R.id.bind_qq)
    TextView bind_qq;
    /**
     * Built with a null handler; it is used only to open the phone binding screen.
     */
    private CommandHelper helper = null;
    /**
     * Created by reflection from the class that application.GetThirdLoginProvider returns, so that
     * class needs an accessible no-argument constructor; it handles the WeChat flow.
     */
    private ILoginProvider provider;
    private OtherAccoutStatusPresenter otherAccoutStatusPresenter = null;
    /**
     * One-shot guard so the status is loaded on the first focus gain only, not on every later
     * focus change.
     */
    private Boolean isload = true;
    private QuickLoginReceiver quickLoginReceiver = null;
    /**
     * Static, so one SDK instance is shared by every instance of this activity and is created only
     * once.
     */
    public static Tencent mTencent;

    @Override
    protected MultiPresenter createPresenter() {
        // The presenter is also kept in a field so getotheraccoutstatus can call it directly.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        otherAccoutStatusPresenter = new OtherAccoutStatusPresenter();
        multiPresenter.addPresenter(otherAccoutStatusPresenter);
        return multiPresenter;
    }

    @Override
    public void dealBeforeInitView() {
        // Any exception is only printed, so every setup step after the failing one is skipped.
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Must match the action compared in mReceiver, or refresh broadcasts are ignored.
            intentFilter.addAction("android.intent.action.bindthirdlogin.receive");
            AppUtility.registerAppReceiver(this, mReceiver, intentFilter);
            quickLoginReceiver = new QuickLoginReceiver();
            helper = new CommandHelper(this, null);
            provider = (ILoginProvider) application.GetThirdLoginProvider(this).newInstance();
            if (provider instanceof ILoginProvider) {
                provider.InitLoginProvider(this, getResources().getString(R.string.wxappid), getResources().getString(R.string.qqappid));
            }
            if (mTencent == null) {
                mTencent = Tencent.createInstance(getResources().getString(R.string.qqappid), this);
            }
            // Marks permission as granted in the QQ SDK before any login call is made.
            Tencent.setIsPermissionGranted(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("第三方账号绑定");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Called from onWindowFocusChanged rather than at startup.
        getotheraccoutstatus();
    }

    @Override
    public void BeforeLayoutId() {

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
        thirdbind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(ThirdAccountBindActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                // A null info (status not loaded yet) counts as unbound, so the bind flow still
                // starts; "1" means bound, compared case-insensitively.
                if (info != null && StringUtility.isNotNull(info.getBindphonestatus()) && info.getBindphonestatus().equalsIgnoreCase("1")) {
                    CustomToAst.ShowToast(ThirdAccountBindActivity.this, "您已绑定手机，无需再次绑定！");
                    return;
                }
                helper.ToBindPhoneActivity();
            }
        });
        thirdbind_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(ThirdAccountBindActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if (info != null && StringUtility.isNotNull(info.getBindwxstatus()) && info.getBindwxstatus().equalsIgnoreCase("1")) {
                    CustomToAst.ShowToast(ThirdAccountBindActivity.this, "您已绑定微信，无需再次绑定！");
                    return;
                }
                // The "bind" argument selects binding rather than a plain sign-in.
                provider.WXLogin("bind");
            }
        });
        thirdbind_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(ThirdAccountBindActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if (info != null && StringUtility.isNotNull(info.getBindqqstatus()) && info.getBindqqstatus().equalsIgnoreCase("1")) {
                    CustomToAst.ShowToast(ThirdAccountBindActivity.this, "您已绑定QQ，无需再次绑定！");
                    return;
                }
                // The "all" scope is requested; the result reaches loginListener through
                // onActivityResult.
                mTencent.login(ThirdAccountBindActivity.this, "all", loginListener);
            }
        });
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
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Code 0 stores the data and repaints the page; any other code shows the server message, and a
     * null response shows a generic failure toast.
     */
    @Override
    public void onSuccess(BaseObjectBean<OtherAccoutStatusInfo> info) {
        if (info != null) {
            if (info.getCode() == 0) {
                // The parameter shadows the field, so the field is named through the outer class.
                ThirdAccountBindActivity.this.info = info.getData();
                HandlePageData();
            } else {
                CustomToAst.ShowToast(ThirdAccountBindActivity.this, info.getMessage());
            }
        } else {
            CustomToAst.ShowToast(ThirdAccountBindActivity.this, "获取帐号绑定信息失败，请稍后重试！");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain loads the status; later gains, such as on return from the QQ
        // login screen, rely on the broadcast instead.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thirdaccountbind;
    }

    private void getotheraccoutstatus() {
        // The request is signed with the method name and empty parameters, and the body is empty
        // too.
        String params = SignUtility.GetRequestParams(this, "getotheraccoutstatus", "");
        otherAccoutStatusPresenter.getotheraccoutstatus(this, params, SignUtility.getbody(""));
    }

    /**
     * Null until the first successful response; the click handlers read it to block a second bind.
     */
    private OtherAccoutStatusInfo info = null;

    /**
     * Each of the three statuses maps "1" to the bound label in color_2571ee and anything else to
     * the unbound label in color_333333; for example, bindwxstatus "1" gives bind_weixin the bound
     * label in blue.
     */
    private void HandlePageData() {
        if (info == null) {
            return;
        }
        if (info.getBindphonestatus().equalsIgnoreCase("1")) {
            bind_phone.setText("已绑定");
            bind_phone.setTextColor(getResources().getColor(R.color.color_2571ee));
        } else {
            bind_phone.setText("未绑定");
            bind_phone.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (info.getBindwxstatus().equalsIgnoreCase("1")) {
            bind_weixin.setText("已绑定");
            bind_weixin.setTextColor(getResources().getColor(R.color.color_2571ee));
        } else {
            bind_weixin.setText("未绑定");
            bind_weixin.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (info.getBindqqstatus().equalsIgnoreCase("1")) {
            bind_qq.setText("已绑定");
            bind_qq.setTextColor(getResources().getColor(R.color.color_2571ee));
        } else {
            bind_qq.setText("未绑定");
            bind_qq.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * Registered in dealBeforeInitView; a matching action re-requests the status so the labels
     * update after a bind.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.bindthirdlogin.receive")) {
                getotheraccoutstatus();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so no refresh arrives once the activity is gone.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * Drops null or empty JSON login responses before doComplete, so subclasses only see non-empty
     * objects; errors are only logged, and a cancel shows a centered toast.
     */
    private class BaseUiListener extends DefaultUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * The default only logs; loginListener overrides it to start the follow-up requests.
         */
        protected void doComplete(JSONObject values) {
            Log.e(TAG, "doComplete");
        }

        @Override
        public void onError(UiError e) {
            Log.e(TAG, "onError:" + e.errorMessage);
        }

        @Override
        public void onCancel() {
            CustomToAst.showCentreToast(ThirdAccountBindActivity.this, "取消授权", Toast.LENGTH_SHORT);
            Log.e(TAG, "onCancel");
        }
    }

    /**
     * QQ登录回调：保存openid和token后获取用户信息
     */
    IUiListener loginListener = new BaseUiListener() {
        // The token and openid must be set before updateUserInfo, because it proceeds only while
        // the session is valid.
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * 从登录返回的JSON中取出access_token、expires_in和openid，设置到Tencent实例
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // getString throws if a key is absent; the exception is caught and nothing is set, so the
        // next session check depends on any earlier session.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // All three values must be non-empty before the token and openid are stored.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取QQ用户信息
     */
    private void updateUserInfo() {
        // Without a valid session nothing happens, and no message is shown.
        if (mTencent != null && mTencent.isSessionValid()) {
            DefaultUiListener listener = new DefaultUiListener() {

                @Override
                public void onError(UiError e) {
                    Log.e(TAG, "onError:" + e.errorMessage);
                }

                @Override
                public void onComplete(final Object response) {
                    // The response is handed to the callback Handler, so parsing and the union id
                    // request run on the thread that created that Handler.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    callback.sendMessage(msg);
                }

                @Override
                public void onCancel() {
                }
            };
            // This local shadows the status field of the same name.
            UserInfo info = new UserInfo(this, mTencent.getQQToken());
            info.getUserInfo(listener);

        }
    }

    /**
     * Created with the activity, on the thread that constructs it, and receives what-0 messages
     * holding the QQ user-info JSON.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    JSONObject response = (JSONObject) msg.obj;
                    String nickname = "";
                    String gender = "";
                    String headimg = "";
                    if (response.has("nickname"))
                        nickname = response.getString("nickname");// 昵称
                    if (response.has("gender"))
                        gender = response.getString("gender");// 性别
                    if (response.has("figureurl_qq_2"))
                        headimg = response.getString("figureurl_qq_2");// 用户的头像的URL地址
                    // Gender maps "男" to "1" and "女" to "0", and anything else, including a
                    // missing field, to "2"; for example, "女" gives "0".
                    String sex = "2";// 未知
                    if (gender.equalsIgnoreCase("男")) {
                        sex = "1";
                    } else if (gender.equalsIgnoreCase("女")) {
                        sex = "0";
                    }
                    getUnionId(nickname, headimg, sex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A second SDK call that needs a valid session; on success, the union id and the profile
     * fields go to UserBindQuickLogin with type "qq".
     */
    private void getUnionId(final String nickname, final String headimg, final String sex) {
        if (mTencent != null && mTencent.isSessionValid()) {
            DefaultUiListener listener = new DefaultUiListener() {
                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(ThirdAccountBindActivity.this, "onError", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete(Object response) {
                    if (null == response) {
                        return;
                    }
                    JSONObject jsonResponse = (JSONObject) response;
                    String unionid = "";
                    try {
                        // If "unionid" is absent, getString throws and the catch shows the raw
                        // response as a toast.
                        unionid = jsonResponse.getString("unionid");
                        // The avatar URL is percent-encoded as UTF-8; for example, "a b/c" becomes
                        // "a+b%2Fc".
                        String encodedHeadimg = URLEncoder.encode(headimg, "UTF-8");
                        quickLoginReceiver.UserBindQuickLogin(ThirdAccountBindActivity.this, "qq", unionid, nickname, encodedHeadimg, sex);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToAst.ShowToast(ThirdAccountBindActivity.this, response.toString());
                    }
                }

                @Override
                public void onCancel() {
                    Toast.makeText(ThirdAccountBindActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                }
            };

            UnionInfo unionInfo = new UnionInfo(this, mTencent.getQQToken());
            unionInfo.getUnionId(listener);

        } else {
            Toast.makeText(this, "please login frist!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK result is forwarded only for the two listed request codes; every result still
        // reaches super afterwards.
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // QQ SDK 登录相关的请求码
        if (requestCode == 10102 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
