/*
 * Phone-number registration screen. The user requests an SMS code, types it and submits, which
 * sends a login request. The code and login requests go through two presenters that are wrapped in
 * one MultiPresenter, and the results come back through the two onSuccess callbacks. When a code
 * is sent, a worker thread counts down 60 seconds and posts each tick to a main-thread Handler
 * that relabels the code button. A successful login stores the user in the application, sets
 * refresh flags, then either opens the second registration step or broadcasts the login, and
 * closes the screen.
 */
package com.cydavan.mztool.activity;

import okhttp3.RequestBody;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.PhoneVerifyCodeContract;
import com.cydavan.mztool.contract.UserLoginContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.PhoneVeriftCodePresenter;
import com.cydavan.mztool.presenter.UserLoginPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DeviceUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

public class RegisterActivity extends BaseMvpActivity<MultiPresenter> implements PhoneVerifyCodeContract.View, UserLoginContract.View {
    /**
     * Created in dealBeforeInitView; it is used only to open the agreement and privacy pages.
     */
    private CommandHelper helper = null;

    private TextView register_login;
    private ImageView register_agree_terms;
    private TextView register_user_agreement;
    private TextView register_user_private;
    private TextView tv_register;

    private EditText register_input_phone;
    private EditText register_input_yzm;
    private TextView register_yzm;

    /**
     * Created in createPresenter and also registered with the MultiPresenter; the fields let the
     * click handlers start requests directly.
     */
    private PhoneVeriftCodePresenter phoneveriftcodepresenter = null;
    private UserLoginPresenter userLoginPresenter = null;
    /**
     * Countdown state shared by the worker thread, which decrements it, and the Handler, which
     * resets it to 60 when the countdown finishes.
     */
    private int seconds = 60;
    private Thread sendThread = null;

    @BindView(R.id.auto_login)
    ImageView auto_login;
    /**
     * Auto-login starts on. Terms start unticked, so the user must tick them before submitting.
     */
    private boolean isautologin = true;
    private boolean isagreeterms = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected MultiPresenter createPresenter() {
        // Both sub-presenters are added to one MultiPresenter so that each can deliver results to
        // this activity as its own contract view.
        MultiPresenter multiPresenter = new MultiPresenter<>(this);
        phoneveriftcodepresenter = new PhoneVeriftCodePresenter();
        userLoginPresenter = new UserLoginPresenter();
        multiPresenter.addPresenter(phoneveriftcodepresenter);
        multiPresenter.addPresenter(userLoginPresenter);
        return multiPresenter;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {
        helper = new CommandHelper(this, null);
    }

    @Override
    public void initView() {
        register_login = findViewById(R.id.register_login);
        register_agree_terms = findViewById(R.id.register_agree_terms);
        register_user_agreement = findViewById(R.id.register_user_agreement);
        register_user_private = findViewById(R.id.register_user_private);
        tv_register = findViewById(R.id.tv_register);
        register_input_phone = findViewById(R.id.register_input_phone);
        register_input_yzm = findViewById(R.id.register_input_yzm);
        register_yzm = findViewById(R.id.register_yzm);

        // The margin and height are scaled from a 1280-pixel reference height; for a screen 1920
        // pixels tall, topMargin = 1920*76/1280 = 114 and height = 1920*88/1280 = 132. The
        // multiplication comes first so the integer division does not lose the ratio.
        LinearLayout.LayoutParams buttonparams = (LinearLayout.LayoutParams) tv_register.getLayoutParams();
        buttonparams.topMargin = DisplayUtility.getScreenRealHeight(this) * 76 / 1280;
        buttonparams.height = DisplayUtility.getScreenRealHeight(this) * 88 / 1280;
        tv_register.setLayoutParams(buttonparams);
    }

    @Override
    public void dealAfterInitView() {
        if (isautologin) {
            auto_login.setImageResource(R.mipmap.auto_login_s);
        } else {
            auto_login.setImageResource(R.drawable.auto_login_n);
        }
        // The default is saved at once, so the stored preference matches the icon even if the user
        // never taps the toggle.
        LocalData.getInstance(this).setAutoLogin(isautologin);
        if (isagreeterms) {
            register_agree_terms.setImageResource(R.mipmap.select_login_s);
        } else {
            register_agree_terms.setImageResource(R.drawable.select_login_n);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initListener() {
        // Each tap flips the flag and the icon, and saves the new value; unlike the terms toggle,
        // it has no fast-click guard.
        auto_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isautologin == false) {
                    auto_login.setImageResource(R.mipmap.auto_login_s);
                    isautologin = true;
                } else {
                    auto_login.setImageResource(R.drawable.auto_login_n);
                    isautologin = false;
                }

                LocalData.getInstance(RegisterActivity.this).setAutoLogin(isautologin);
            }
        });

        register_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        register_agree_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if (isagreeterms == false) {
                    register_agree_terms.setImageResource(R.mipmap.select_login_s);
                    isagreeterms = true;
                } else {
                    register_agree_terms.setImageResource(R.drawable.select_login_n);
                    isagreeterms = false;
                }

            }
        });
// 打开用户协议
        register_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before the fast-click guard, so an offline tap only shows
                // the toast.
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(RegisterActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.OpenWeb(application.GetAppAgreement(RegisterActivity.this), "用户服务协议");
            }
        });

// 打开隐私条款
        register_user_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(RegisterActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.OpenWeb(application.GetAppPrivate(RegisterActivity.this), "隐私保护政策");
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }

                String phone = register_input_phone.getText().toString();
                String yzm = register_input_yzm.getText().toString();

                // Checks run in this order: phone empty, code empty, terms not ticked. Only
                // emptiness is tested, not the format.
                if (StringUtility.isNullOrEmpty(phone)) {
                    CustomToAst.ShowToast(RegisterActivity.this, getResources().getString(R.string.text_phone_input));
                    return;
                }

                if (StringUtility.isNullOrEmpty(yzm)) {
                    CustomToAst.ShowToast(RegisterActivity.this, getResources().getString(R.string.text_code_input));
                    return;
                }

                if (isagreeterms == false) {
                    hideSoftInput();
                    CustomToAst.ShowToast(RegisterActivity.this, "请先阅读并同意协议");
                    return;
                }

                LocalData.getInstance(RegisterActivity.this).getAutoLogin();

                JsonBean jsonBean = new JsonBean();
                jsonBean.addjsonitem("clienttype", "3");
                jsonBean.addjsonitem("logintype", "4");
                jsonBean.addjsonitem("deviceid", DeviceUtility.getIMEI(RegisterActivity.this));
                jsonBean.addjsonitem("devicename", DeviceUtility.getDeviceBrand());

                jsonBean.addjsonitem("phone", phone);
                // userpass is sent as an empty string; the entered code goes in verifycode, and
                // the auto-login flag goes as "true" or "false".
                jsonBean.addjsonitem("userpass", "");
                jsonBean.addjsonitem("verifycode", yzm);
                jsonBean.addjsonitem("isautologin", String.valueOf(RegisterActivity.this.isautologin));

                // The same JSON string is signed under the method name "userlogin" and also sent
                // as the request body.
                String commonData = jsonBean.getjsonstring();
                String parms = SignUtility.GetRequestParams(RegisterActivity.this, "userlogin", commonData);
                RequestBody str = SignUtility.getbody(commonData);
                userLoginPresenter.userlogin(RegisterActivity.this, parms, str);
            }
        });

        register_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }

                String phone = register_input_phone.getText().toString();
                if (StringUtility.isNullOrEmpty(phone)) {
                    CustomToAst.ShowToast(RegisterActivity.this, getResources().getString(R.string.text_phone_input));
                    return;
                }

                // Focus moves to the code field before the request is made, so the user can type
                // the code when it arrives.
                register_input_yzm.requestFocus();

                JsonBean jsonBean = new JsonBean();
                jsonBean.addjsonitem("phone", phone);
                jsonBean.addjsonitem("verifytype", "4");

                String commonData = jsonBean.getjsonstring();
                String parms = SignUtility.GetRequestParams(RegisterActivity.this, "getphoneverifycode", commonData);
                RequestBody str = SignUtility.getbody(commonData);
                phoneveriftcodepresenter.getphoneverifycode(RegisterActivity.this, parms, str);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true).keyboardEnable(false).init();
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
    public void onSuccessUserLogin(BaseObjectBean<UserInfo> obj) {
        // A null response is ignored. A non-zero code shows the server's message and leaves the
        // screen open.
        if (obj != null) {
            if (obj.getCode() == 0) {
                HandlePageData(obj.getData());
            } else {
                CustomToAst.ShowToast(this, obj.getMessage());
            }
        }
    }

    @Override
    public void onSuccessGetPhoneVerifyCode(BaseObjectBean<String> obj) {
        if (obj != null) {
            if (obj.getCode() == 0) {
                // The button is disabled before the countdown starts, so a second request cannot
                // be made until message 1011 enables it again.
                register_yzm.setEnabled(false);
                startSend();

                CustomToAst.ShowToast(this, obj.getMessage());
            } else {
                CustomToAst.ShowToast(this, obj.getMessage());
            }
        } else {
            // A null response is reported with a generic error string, unlike the login callback,
            // which stays silent.
            CustomToAst.ShowToast(this, getResources().getString(R.string.text_code_error));
        }
    }

    /**
     * Each loop waits one second, posts message 1010 with the current value, then decrements.
     * Starting from 60, the labels read (60), (59) … (1), one per second, and message 1011
     * follows. An interrupt ends the loop through the catch block, so 1011 is not sent.
     */
    private void startSend() {
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (seconds > 0) {
                        // Here `this` is the anonymous Runnable. wait() needs its monitor held,
                        // and wait(1000) works as a one-second pause that interrupt() can break.
                        synchronized (this) {
                            this.wait(1000);
                        }

                        Message message = Message.obtain();
                        message.what = 1010;
                        message.arg1 = seconds;
                        callback.sendMessage(message);
                        seconds--;
                    }
                    Message message = Message.obtain();
                    message.what = 1011;
                    callback.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        sendThread.start();
    }

    @Override
    protected void onDestroy() {
        // Interrupting the thread and removing queued messages keeps the Handler from touching the
        // views after the activity is destroyed.
        if (sendThread != null) {
            sendThread.interrupt();
        }
        callback.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Created on the main thread, so its no-argument constructor ties it to the main looper and
     * the button updates run there. The label reads arg1, the value the worker posted.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1010:
                    register_yzm.setText("(" + msg.arg1 + ")");
                    break;
                case 1011:
                    register_yzm.setEnabled(true);
                    register_yzm.setText(getResources().getString(R.string.text_resend));
                    // Resetting to 60 lets the next successful request run a full countdown again.
                    seconds = 60;
                    break;
            }
        }
    };

    private void HandlePageData(UserInfo obj) {
        // Null user data leaves the screen open and changes nothing.
        if (obj == null) {
            return;
        }

        application.SetUserInfo(this, obj);
        // These refresh flags are set on the shared application object for other screens to read.
        application.setMztneedrefresh(true);
        application.setTongjirefresh(true);
        application.setIdeaneedrefresh(true);
        application.setUsercenterneedrefresh(true);
        application.setFulineedrefresh(true);

        application.help.getwidgetdata(null);

        // The value "1" is matched without regard to case and sends the user to
        // RegisterTwoActivity with the user id, nickname and the phone number typed here; any
        // other value counts as a finished login.
        if (StringUtility.isNotNull(obj.getNeedprefectpass()) && obj.getNeedprefectpass().equalsIgnoreCase("1")) {
            //需要完善信息
            Intent intent = new Intent();
            intent.putExtra("userid", obj.getUserid());
            intent.putExtra("nickname", obj.getNickname());
            intent.putExtra("phone", register_input_phone.getText().toString());

            TurnToActivityUtility.turnToActivty(RegisterActivity.this, intent, RegisterTwoActivity.class);
        } else {
            //登录成功，发送广播
            Intent intent = new Intent("android.intent.action.userloginsuccess");
            // setPackage limits the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("info", obj);
            RegisterActivity.this.sendBroadcast(intent);
        }
        // The screen is finished in both branches.
        finish();
    }
}
