/*
 * Runs the sign-in screen, with phone-and-password login, QQ login through the Tencent SDK, and a
 * login through an ILoginProvider. userlogin posts a signed request through UserLoginPresenter
 * when a network is available, and otherwise checks a hash stored on the device. A successful
 * login reaches HandlePageData, which stores the user in the application and broadcasts
 * userloginsuccess. mReceiver catches that broadcast and opens either the main screen or phone
 * binding; it turns a thirduserloginsuccess broadcast into a type "3" userlogin call. The QQ path
 * chains callbacks: loginListener, then updateUserInfo, then the callback Handler, then
 * getUnionId, ending in QuickLoginReceiver.LoginApp.
 */
package com.cydavan.mztool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.connect.UnionInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cydavan.mztool.Interface.ILoginProvider;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.UserLoginContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.UserLoginPresenter;
import com.cydavan.mztool.receiver.QuickLoginReceiver;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DeviceUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.Md5Utility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.PhoneUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Holds two view-side flags in fields: isautologin, which is mirrored into LocalData, and
 * isagreeterms, which gates the password login button.
 */
public class LoginActivity extends BaseMvpActivity<MultiPresenter> implements UserLoginContract.View {
    /**
     * Built in dealBeforeInitView and used afterwards to open web pages, the main activity and
     * phone binding, so those calls depend on that setup having run.
     */
    private CommandHelper helper = null;

    private ImageView auto_login, img_switch_pw;
    private EditText login_input_phone, login_input_pw;
    private TextView tv_login, login_register;
    private ImageView login_wechat, login_qq;
    private TextView login_forgetpw;
    private ImageView login_agree_terms;
    private TextView login_user_agreement, login_user_private;
    /**
     * True while the password field masks its text; each tap on img_switch_pw flips it.
     */
    private boolean isHidden = true;

    private static final String TAG = LoginActivity.class.getName();
    /**
     * Static, so one Tencent instance is created per process and reused by every later
     * LoginActivity; dealBeforeInitView creates it only while it is null.
     */
    public static Tencent mTencent;

    //true是自动登录
    private boolean isautologin = true;
    /**
     * Starts false, so the terms checkbox is unticked each time the screen opens and must be
     * ticked before a password login goes ahead.
     */
    private boolean isagreeterms = false;
    private LinearLayout login_agree;
    private LinearLayout ll_autologin;

    /**
     * Created by reflection from the class returned by application.GetThirdLoginProvider; the
     * wechat button calls WXLogin on it.
     */
    private ILoginProvider provider;

    @BindView(R.id.bottom)
    LinearLayout bottom;

    @BindView(R.id.input_password_parent)
    RelativeLayout input_password_parent;

    /**
     * Kept separately from the MultiPresenter that owns it, so userlogin can call this presenter
     * directly.
     */
    private UserLoginPresenter userLoginPresenter;
    private boolean isfromsplash;
    private QuickLoginReceiver quickLoginReceiver = null;
    /**
     * Shared by the online result, the offline check and mReceiver. HandlePageData's broadcast
     * carries no "info" extra, so the receiver decides where to go from the value already stored
     * here.
     */
    private UserInfo info = null;

    @Override
    protected MultiPresenter createPresenter() {
        // Wraps UserLoginPresenter in a MultiPresenter, keeping a direct reference to it in
        // userLoginPresenter.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        userLoginPresenter = new UserLoginPresenter();
        multiPresenter.addPresenter(userLoginPresenter);
        return multiPresenter;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void BeforeLayoutId() {
        // The flag is read only when the extra exists; otherwise it keeps its default of false.
        if (getIntent().hasExtra("isfromsplash")) {
            isfromsplash = getIntent().getBooleanExtra("isfromsplash", false);
        }
        quickLoginReceiver = new QuickLoginReceiver();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void dealBeforeInitView() {
        try {
            // Listens for both login-success actions, so this screen both reacts to its own
            // success broadcast and receives the third-party profile to log in with.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.userloginsuccess");
            intentFilter.addAction("android.intent.action.thirduserloginsuccess");
            AppUtility.registerAppReceiver(this, mReceiver, intentFilter);
            this.helper = new CommandHelper(this, null);

            // If any call in this block throws, the catch prints the stack trace and every later
            // step in the block is skipped, including Tencent instance creation.
            provider = (ILoginProvider) application.GetThirdLoginProvider(this).newInstance();
            if (provider instanceof ILoginProvider) {
                provider.InitLoginProvider(this, getResources().getString(R.string.wxappid), getResources().getString(R.string.qqappid));
            }
            if (mTencent == null) {
                mTencent = Tencent.createInstance(getResources().getString(R.string.qqappid), this);
            }
            Tencent.setIsPermissionGranted(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        auto_login = (ImageView) findViewById(R.id.auto_login);
        img_switch_pw = (ImageView) findViewById(R.id.img_switch_pw);

        login_input_phone = (EditText) findViewById(R.id.login_input_phone);
        login_input_pw = (EditText) findViewById(R.id.login_input_pw);
        tv_login = (TextView) findViewById(R.id.tv_login);
        login_register = (TextView) findViewById(R.id.login_register);

        login_wechat = (ImageView) findViewById(R.id.login_wechat);
        login_qq = (ImageView) findViewById(R.id.login_qq);

        login_forgetpw = (TextView) findViewById(R.id.login_forgetpw);
        login_agree_terms = (ImageView) findViewById(R.id.login_agree_terms);

        login_user_agreement = (TextView) findViewById(R.id.login_user_agreement);
        login_user_private = (TextView) findViewById(R.id.login_user_private);
        login_agree=(LinearLayout)findViewById(R.id.login_agree);
        ll_autologin=(LinearLayout)findViewById(R.id.ll_autologin);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        // Sizes are scaled from a 1280-pixel reference height; on a screen with a real height of
        // 2560 px this margin is 2560 * 34 / 1280 = 68 px. Integer division drops any fraction.
        params.bottomMargin = DisplayUtility.getScreenRealHeight(this) * 34 / 1280;
        bottom.setLayoutParams(params);

        LinearLayout.LayoutParams params_phone = (LinearLayout.LayoutParams) login_input_phone.getLayoutParams();
        // The same 1280-based scaling gives 108 / 1280 of the screen height, which is 216 px for a
        // 2560 px screen.
        params_phone.height = (DisplayUtility.getScreenRealHeight(this) * 108 / 1280);
        params_phone.topMargin = (DisplayUtility.getScreenRealHeight(this) * 34 / 1280);
        login_input_phone.setLayoutParams(params_phone);

        LinearLayout.LayoutParams params_password = (LinearLayout.LayoutParams) input_password_parent.getLayoutParams();
        params_password.height = (DisplayUtility.getScreenRealHeight(this) * 108 / 1280);
        input_password_parent.setLayoutParams(params_password);

        LinearLayout.LayoutParams params_login = (LinearLayout.LayoutParams) tv_login.getLayoutParams();
        params_login.topMargin = (DisplayUtility.getScreenRealHeight(this) * 76 / 1280);
        params_login.height = (DisplayUtility.getScreenRealHeight(this) * 88 / 1280);
        tv_login.setLayoutParams(params_login);
    }

    /**
     * Syncs both icons with the field defaults. Because isautologin starts true, LocalData is
     * reset to auto-login on every opening of this screen, whatever was chosen before.
     */
    @Override
    public void dealAfterInitView() {
        if (isautologin) {
            auto_login.setImageResource(R.mipmap.auto_login_s);
        } else {
            auto_login.setImageResource(R.drawable.auto_login_n);
        }
        //全局记录是否是自动登录
        LocalData.getInstance(this).setAutoLogin(isautologin);

        if(isagreeterms){
            login_agree_terms.setImageResource(R.mipmap.select_login_s);
        }else{
            login_agree_terms.setImageResource(R.drawable.select_login_n);
        }
    }

    @Override
    public void initListener() {
        ll_autologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and its icon together and writes the new value at once, so
                // userlogin, which reads LocalData rather than the field, sees the current choice.
                if (!isautologin) {
                    auto_login.setImageResource(R.mipmap.auto_login_s);
                    isautologin = true;
                } else {
                    auto_login.setImageResource(R.drawable.auto_login_n);
                    isautologin = false;
                }
                //全局记录是否是自动登录
                LocalData.getInstance(LoginActivity.this).setAutoLogin(isautologin);
            }
        });

        img_switch_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that FastClickUtility reports as too close to the previous one; most
                // handlers below start with the same guard.
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                // When the text is currently hidden, this tap shows it, and the else branch masks
                // it again; the flag itself is flipped only after the branch.
                if (isHidden) {
                    //设置EditText文本为可见的
                    login_input_pw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                    //密码可见，同时设置图片为显示状态
                    img_switch_pw.setImageResource(R.mipmap.ic_show);
                } else {
                    //设置EditText文本为隐藏的
                    login_input_pw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    //密码不可见，同时设置图片为隐藏状态
                    img_switch_pw.setImageResource(R.mipmap.ic_hidden);
                }

                isHidden = !isHidden;
                login_input_pw.postInvalidate();
                //切换后将EditText光标置于末尾

                CharSequence charSequence = login_input_pw.getText();

                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });

        // Checks run in this order: phone empty, password empty, keyboard hidden, terms agreed.
        // Only when all pass does the MD5 of the typed password go to userlogin as login type "1".
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                String phone = login_input_phone.getText().toString();
                String pw = login_input_pw.getText().toString();

                if (StringUtility.isNullOrEmpty(phone)) {
                    CustomToAst.ShowToast(LoginActivity.this, getResources().getString(R.string.text_phone_input));
                    return;
                }
                if (StringUtility.isNullOrEmpty(pw)) {
                    CustomToAst.ShowToast(LoginActivity.this, getResources().getString(R.string.text_password_input));
                    return;
                }
                hideSoftInput();
                // The keyboard is already dismissed at this point, so the agreement toast appears
                // with the keyboard down.
                if(!isagreeterms){
                    CustomToAst.ShowToast(LoginActivity.this,"请先阅读并同意协议");
                    return;
                }

                // Only the 32-character lowercase MD5 of the password is passed on; the offline
                // check in userlogin also starts from this hash.
                String password = Md5Utility.md5_32_lower(pw);
                userlogin("1", phone, password, "", "", "", "", "", "");
            }
        });
        login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                TurnToActivityUtility.turnToActivty(LoginActivity.this, new Intent(), RegisterActivity.class);
            }
        });

        login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                // Calls WXLogin only when the package com.tencent.mm is installed; otherwise it
                // shows the not-installed message.
                if (AppUtility.isAppInstalled(LoginActivity.this, "com.tencent.mm")) {
                    provider.WXLogin("login");
                } else {
                    CustomToAst.ShowToast(LoginActivity.this, getResources().getString(R.string.text_wechat_uninstall));
                }
            }
        });

        login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                // Starts the Tencent SDK login with scope "all". The result comes back through
                // onActivityResult and then loginListener.
                mTencent.login(LoginActivity.this, "all", loginListener);
            }
        });

        login_forgetpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                TurnToActivityUtility.turnToActivty(LoginActivity.this, new Intent(), ForgetPassWordActivity.class);
            }
        });

        //登录同意切换
        login_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the agreement flag and its icon together; this row has no fast-click
                // guard.
                if (!isagreeterms) {
                    login_agree_terms.setImageResource(R.mipmap.select_login_s);
                    isagreeterms = true;
                } else {
                    login_agree_terms.setImageResource(R.drawable.select_login_n);
                    isagreeterms = false;
                }
            }
        });
        //用户服务协议
        login_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked before the double-click guard, so a tap while offline only
                // shows the no-network toast.
                if(!hasNetWork()) {
                    CustomToAst.ShowToast(LoginActivity.this,"啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                helper.OpenWeb(application.GetAppAgreement(LoginActivity.this), "用户服务协议");
            }
        });
        //隐私协议
        login_user_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hasNetWork()) {
                    CustomToAst.ShowToast(LoginActivity.this,"啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if(FastClickUtility.isFastDoubleClick()){
                    return;
                }
                helper.OpenWeb(application.GetAppPrivate(LoginActivity.this), "隐私保护政策");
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

    /**
     * showLoading, hideLoading and onError have empty bodies, so the view shows no progress or
     * error feedback of its own for the login request.
     */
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
     * A response code of 0 means success and goes on to HandlePageData; any other code shows the
     * server message, and a null response shows a generic failure toast.
     */
    @Override
    public void onSuccessUserLogin(BaseObjectBean<UserInfo> baseObjectBean) {
        if (baseObjectBean != null) {
            if (baseObjectBean.getCode() == 0) {
                info=baseObjectBean.getData();
                HandlePageData();
            } else
                CustomToAst.ShowToast(this, baseObjectBean.getMessage());
        } else
            CustomToAst.ShowToast(this, "登录失败，请稍后重试！");
    }

    /**
     * Shared by the online and offline paths. It does nothing without info, and it marks several
     * application screens for refresh before announcing the login.
     */
    private void HandlePageData() {
        if (info == null)
            return;
        application.SetUserInfo(LoginActivity.this, info);
        application.setMztneedrefresh(true);
        application.setTongjirefresh(true);
        application.setIdeaneedrefresh(true);
        application.setUsercenterneedrefresh(true);
        application.setFulineedrefresh(true);
        // The odd names help and getwidgetdata are the application's own; this requests widget
        // data with a null argument.
        application.help.getwidgetdata(null);
        // The broadcast has no extras, so mReceiver falls back to the info field set above.
        sendBroadcast(new Intent("android.intent.action.userloginsuccess"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is created in its field initializer, so this check always passes and the
        // receiver registered in dealBeforeInitView is removed here.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.userloginsuccess")) {//用户登录成功
                // Replaces info only when the intent carries an "info" extra; otherwise the value
                // set by this activity is used.
                if (intent.hasExtra("info"))
                    info = (UserInfo) intent.getSerializableExtra("info");
                // Only a needbindphone value of "0" (any case) opens the main activity and closes
                // this one. A null user, an empty value or any other value goes to phone binding,
                // and this screen stays open.
                if (info != null && StringUtility.isNotNull(info.getNeedbindphone()) && info.getNeedbindphone().equalsIgnoreCase("0")) {
                    helper.ShowMainActivity();
                    finish();
                } else
                    helper.ToBindPhoneActivity();
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.thirduserloginsuccess")) {
                String opensite = intent.getStringExtra("opensite");
                String unionid = intent.getStringExtra("unionid");
                String nickname = intent.getStringExtra("nickname");
                String headimg = intent.getStringExtra("headimg");
                String sex = intent.getStringExtra("sex");
                // Login type "3" passes the provider profile on. The unionid extra becomes the
                // openid parameter, and phone, password and verify code are empty.
                userlogin("3", "", "", "", opensite, unionid, nickname, headimg, sex);
            }
        }
    };

    /**
     * Builds a signed request when a network is available. Otherwise it logs in offline by
     * checking the password against the hash stored for this phone.
     */
    private void userlogin(String logintype, String phone, String userpass, String verifycode, String opensite, String openid, String nickname, String headimg, String sex) {
        String deviceid = DeviceUtility.getIMEI(LoginActivity.this);
        // This local string shadows the field of the same name and is read from LocalData, giving
        // "1" or "0".
        String isautologin = LocalData.getInstance(LoginActivity.this).getAutoLogin() ? "1" : "0";

        boolean hasnet = NetUtility.isNetworkAvailable(this);
        if (hasnet) {
            String devicename = DeviceUtility.getDeviceBrand();
            // The phone is encoded only for the request; the offline branch looks the user up by
            // the raw value passed in.
            phone = PhoneUtility.getencodephone(phone);

            JsonBean param = new JsonBean();
            param.addjsonitem("logintype", logintype);
            param.addjsonitem("deviceid", deviceid);
            param.addjsonitem("devicename", devicename);
            param.addjsonitem("phone", phone);
            param.addjsonitem("userpass", userpass);
            param.addjsonitem("verifycode", verifycode);
            param.addjsonitem("opensite", opensite);
            param.addjsonitem("openid", openid);
            param.addjsonitem("nickname", nickname);
            param.addjsonitem("headimg", headimg);
            param.addjsonitem("sex", sex);
            param.addjsonitem("isautologin", isautologin);
            param.addjsonitem("clienttype", "3");
            String body = param.getjsonstring();
            // The signature is computed over the exact JSON body for the "userlogin" method, so
            // the body must not change between signing and sending.
            String sign = SignUtility.GetRequestParams(LoginActivity.this, "userlogin", body);
            userLoginPresenter.userlogin(this, sign, SignUtility.getbody(body));

        } else {
            // Offline: check the password against the locally stored hash
            info = UserInfo.getUserInfoByPhone(this, phone);

            // A user who has never logged in on this device has no stored record and cannot log in
            // while offline.
            if (info == null) {
                CustomToAst.ShowToast(LoginActivity.this, "登录失败，请联网后重试！");
                return;
            }

            // The stored hash is MD5 of the already-hashed password, followed by the device id,
            // followed by the user's stored userhash. The value therefore matches only on the
            // device and with the password used when it was saved.
            String passhash = Md5Utility.md5_32_lower(userpass + deviceid + info.getUserhash());
            if (passhash.equalsIgnoreCase(info.getPasshash())) {
                HandlePageData();
            } else {
                // Clearing info keeps a failed offline attempt from being picked up by a later
                // broadcast.
                info = null;
                CustomToAst.ShowToast(LoginActivity.this, "登录失败，账号或密码错误！");
            }
        }


    }

    /**
     * On every finger-down anywhere in the window, the soft keyboard is hidden if the focused view
     * is an EditText and the touch falls outside it. The event is still passed on normally
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currFocus = getCurrentFocus();
            if (isShouldHideKeyboard(currFocus, ev)) {
                hideKeyboard(currFocus.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 判断是否应该隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Returns false when nothing is focused or the focus is not an EditText, so the keyboard
        // stays as it is.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();


            // The comparisons are strict, so edges count as outside. For an EditText at (40, 300)
            // that is 600×100, a touch at (100, 350) keeps the keyboard, while one at (40, 350) or
            // (100, 450) hides it.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null window token is ignored. HIDE_NOT_ALWAYS asks the input method to hide unless it
        // was shown explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Filters out null responses and empty JSON objects before doComplete, so subclasses only see
     * responses with content. Cancel shows a centred toast, and an error is only logged.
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
         * The base version only logs; loginListener overrides it to carry the QQ flow forward.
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
            CustomToAst.showCentreToast(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT);
            Log.e(TAG, "onCancel");
        }
    }

    /**
     * Token, expiry and openid are applied to mTencent only if all three are non-empty. A missing
     * key throws, and that exception is printed and swallowed.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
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
     * First step of the QQ chain: it stores the session from the login response, then asks for the
     * user profile.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * Does nothing unless the SDK session is valid. The profile response is sent as a message with
     * what = 0 to the callback Handler instead of being handled inside the SDK listener.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new DefaultUiListener() {

                @Override
                public void onError(UiError e) {
                    Log.e(TAG, "onError:" + e.errorMessage);
                }

                @Override
                public void onComplete(final Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    callback.sendMessage(msg);
                }

                @Override
                public void onCancel() {

                }
            };
            com.tencent.connect.UserInfo qqUserInfo = new com.tencent.connect.UserInfo(this, mTencent.getQQToken());
            qqUserInfo.getUserInfo(listener);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the activity. Only what = 0 is handled, which is the only code sent by updateUserInfo.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    JSONObject response = (JSONObject) msg.obj;

                    // Missing keys become empty strings rather than throwing, and figureurl_qq_2
                    // supplies the avatar URL.
                    String nickname = response.has("nickname") ? response.getString("nickname") : "";
                    String gender = response.has("gender") ? response.getString("gender") : "";
                    String headimg = response.has("figureurl_qq_2") ? response.getString("figureurl_qq_2") : "";
                    // Maps the SDK gender text to codes: "男" gives "1", "女" gives "0", and
                    // anything else, including an empty value, gives "2".
                    gender = gender.equalsIgnoreCase("男") ? "1" : gender.equalsIgnoreCase("女") ? "0" : "2";

                    getUnionId(nickname, headimg, gender);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    };

    /**
     * Asks the SDK for the union id with the current token and passes it to
     * QuickLoginReceiver.LoginApp as the "qq" openid. It shows a toast when the session is not
     * valid.
     */
    private void getUnionId(final String nickname, final String headimg, final String sex) {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new DefaultUiListener() {
                @Override
                public void onComplete(Object object) {
                    if (null == object) {
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) object;
                    try {
                        // getString throws if "unionid" is absent, and the catch below then shows
                        // the raw response text as a toast.
                        String openid = jsonObject.getString("unionid");
                        // The avatar URL is URL-encoded as UTF-8 before being handed on.
                        String strHeadImg = URLEncoder.encode(headimg, "UTF-8");
                        quickLoginReceiver.LoginApp(LoginActivity.this, "qq", openid, nickname, strHeadImg, sex);
                    } catch (Exception e) {
                        e.printStackTrace();

                        CustomToAst.ShowToast(LoginActivity.this, object.toString());
                    }

                }

                @Override
                public void onError(UiError e) {
                    Toast.makeText(LoginActivity.this, "onError", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onCancel() {
                    Toast.makeText(LoginActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                }
            };

            UnionInfo unionInfo = new UnionInfo(this, mTencent.getQQToken());
            unionInfo.getUnionId(listener);
        } else
            Toast.makeText(LoginActivity.this, "please login frist!", Toast.LENGTH_LONG).show();
    }

    /**
     * Request code 1000 opens the main activity and finishes, whatever the result code. The two
     * listed codes go to the SDK with loginListener, and super is called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (requestCode == 1000) {
            helper.ShowMainActivity();
            finish();
        } else if (requestCode == 10102 || requestCode == 11101) {
            // QQ login request codes
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
