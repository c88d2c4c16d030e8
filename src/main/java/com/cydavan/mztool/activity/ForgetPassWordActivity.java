/*
 * Password-reset screen. A user can request an SMS code for a phone number and then submit that
 * code together with a new password. Both requests go through presenters created in
 * createPresenter and are handed to a shared MultiPresenter. Results come back through
 * onSuccessGetPhoneVerifyCode and onSuccess. A successful code request disables the send button
 * and starts a background thread. That thread posts a once-per-second countdown to the callback
 * handler, which updates the button on the main thread and re-enables it when the count ends.
 * Touches outside the focused input box close the soft keyboard.
 */
package com.cydavan.mztool.activity;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.contract.PhoneVerifyCodeContract;
import com.cydavan.mztool.contract.UserResetPWContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.PhoneVeriftCodePresenter;
import com.cydavan.mztool.presenter.UserResetPWPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.Md5Utility;
import com.cydavan.mztool.utility.PhoneUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

/**
 * <summary>
 * 忘记密码
 * <summary>
 */
public class ForgetPassWordActivity extends BaseMvpActivity<MultiPresenter> implements PhoneVerifyCodeContract.View, UserResetPWContract.View {
    private ImageView forgetpw_back;
    private TextView  submit;
    /**
     * During the countdown it shows "(n)" and is disabled; afterwards it reads text_resend.
     */
    private TextView forgetpw_verifycodesend;//获取验证码

    private EditText input_phonenum;//手机号码
    private EditText input_verifycode;//手机验证码
    private EditText input_password;//密码
    private EditText input_verify_password;//确认密码
    /**
     * Lets onWindowFocusChanged call initData only once, on the first focus gain.
     */
    private Boolean                  isload     = true;


    /**
     * Countdown value shared between the worker thread, which decrements it, and the handler,
     * which resets it to 60 when message 1011 arrives.
     */
    private int                      seconds    = 60;
    /**
     * Kept so that onDestroy can interrupt a countdown that is still running.
     */
    private Thread                   sendThread;

    private  UserResetPWPresenter userResetPWPresenter;
    private PhoneVeriftCodePresenter phoneveriftcodepresenter = null;
    /**
     * Runs on the thread that created the activity. Message 1010 shows the remaining seconds from
     * arg1, and message 1011 ends the countdown.
     */
    private Handler                  callback  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message message) {

            switch (message.what) {
                case 1010:
                    ForgetPassWordActivity.this.forgetpw_verifycodesend.setText("(" + message.arg1 + ")");
                    break;
                case 1011:
                    ForgetPassWordActivity.this.forgetpw_verifycodesend.setEnabled(true);
                    ForgetPassWordActivity.this.forgetpw_verifycodesend.setText(ForgetPassWordActivity.this.getResources().getString(R.string.text_resend));
                    // Resetting here lets a later code request count down from 60 again.
                    ForgetPassWordActivity.this.seconds = 60;
                    break;
            }
            return false;
        }
    });
    @Override
    public int getLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {

    }

    @Override
    public void initView() {
        this.forgetpw_back = findViewById(R.id.forgetpw_back);
        this.input_phonenum = findViewById(R.id.input_phonenum);
        this.input_verifycode = findViewById(R.id.input_verifycode);
        this.input_password = findViewById(R.id.input_password);
        this.input_verify_password = findViewById(R.id.input_verify_password);
        this.forgetpw_verifycodesend = findViewById(R.id.forgetpw_verifycodesend);
        this.submit = findViewById(R.id.submit);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initListener() {
        this.forgetpw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ForgetPassWordActivity.this.finish();
            }
        });

        this.forgetpw_verifycodesend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Repeated taps within FastClickUtility's interval are ignored, so duplicate code
                // requests are not sent.
                if (FastClickUtility.isFastDoubleClick())
                    return;
                final String phone = ForgetPassWordActivity.this.input_phonenum.getText().toString();

                if (StringUtility.isNullOrEmpty(phone)) {
                    CustomToAst.ShowToast(ForgetPassWordActivity.this, ForgetPassWordActivity.this.getResources().getString(R.string.text_phone_input));

                } else {
                    final JsonBean bean = new JsonBean();
                    bean.addjsonitem("phone", PhoneUtility.getencodephone(phone));
                    // The phone number is encoded through PhoneUtility before sending, and
                    // verifytype is "2" for this request.
                    bean.addjsonitem("verifytype", "2");
                    final String jsonstring = bean.getjsonstring();
                    // SignUtility builds the request URL from the method name and the JSON, and
                    // getbody turns the same JSON into the body.
                    final String url = SignUtility.GetRequestParams(ForgetPassWordActivity.this, "getphoneverifycode", jsonstring);
                    ForgetPassWordActivity.this.phoneveriftcodepresenter.getphoneverifycode(ForgetPassWordActivity.this, url, SignUtility.getbody(jsonstring));
                }

            }
        });

        this.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (FastClickUtility.isFastDoubleClick())
                    return;
                final String phone = ForgetPassWordActivity.this.input_phonenum.getText().toString();
                final String verifycode = ForgetPassWordActivity.this.input_verifycode.getText().toString();
                final String password = ForgetPassWordActivity.this.input_password.getText().toString();
                final String verifypassword = ForgetPassWordActivity.this.input_verify_password.getText().toString();

                // Hashed before validation, but only sent once every check below passes; the
                // server receives the lower-case 32-character MD5, not the typed text.
                final String md5pw = Md5Utility.md5_32_lower(password);
                if (StringUtility.isNullOrEmpty(phone)) {
                    CustomToAst.ShowToast(ForgetPassWordActivity.this, ForgetPassWordActivity.this.getResources().getString(R.string.text_phone_input));
                    return;
                }

                if (StringUtility.isNullOrEmpty(verifycode)) {
                    CustomToAst.ShowToast(ForgetPassWordActivity.this, ForgetPassWordActivity.this.getResources().getString(R.string.text_code_input));
                    return;
                }
                // Repeats the previous empty check with a literal message.
                if (verifycode.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(ForgetPassWordActivity.this, "验证码不能为空");
                    return;
                }

                if (password.equalsIgnoreCase("")) {
                    CustomToAst.ShowToast(ForgetPassWordActivity.this, "密码不能为空");
                    return;
                }


                // Six characters is the minimum, so "abcde" is rejected and "abcdef" is accepted.
                if (password.length() < 6) {
                    CustomToAst.ShowToast(ForgetPassWordActivity.this, "请设置6位以上的密码");
                    return;
                }

                // Uses equals, so the two entries must match case-sensitively, unlike the
                // equalsIgnoreCase checks above.
                if (!verifypassword.equals(password)) {
                    CustomToAst.ShowToast(ForgetPassWordActivity.this, "两次密码不一致");
                    return;
                }

                final JsonBean bean = new JsonBean();
                bean.addjsonitem("phone", PhoneUtility.getencodephone(phone));
                bean.addjsonitem("verifycode", verifycode);
                bean.addjsonitem("userpass", md5pw);
                final String jsonbean = bean.getjsonstring();


                final String url = SignUtility.GetRequestParams(ForgetPassWordActivity.this, "userresetpassword", jsonbean);
                ForgetPassWordActivity.this.userResetPWPresenter.userresetpassword(ForgetPassWordActivity.this, url, SignUtility.getbody(jsonbean));

            }
        });


    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true).keyboardEnable(false).init();
    }


    @Override
    protected void onDestroy() {
        // Interrupting breaks the countdown's wait with InterruptedException, and removing
        // messages drops updates still queued for views that are being destroyed.
        if (this.sendThread != null) {
            this.sendThread.interrupt();
        }
        this.callback.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onError(final Throwable e) {
        CustomToAst.ShowToast(this, e.getMessage());
    }

    /**
     * Result of the reset request: code 0 shows the server message and closes the screen, any
     * other code only shows the message, and null shows a generic failure toast.
     */
    @Override
    public void onSuccess(BaseObjectBean<String> userResBean){
        if(userResBean!=null){
            if(userResBean.getCode()==0){
                CustomToAst.ShowToast(this,userResBean.getMessage());
                finish();

            }else{
                CustomToAst.ShowToast(this,userResBean.getMessage());
            }

        }else{
            CustomToAst.ShowToast(this,"重置密码失败,请稍后再试！");
        }

    }

    @Override
    protected MultiPresenter createPresenter() {
        // Both child presenters are stored in fields, so the click listeners can call them
        // directly; the MultiPresenter only groups them.
        final MultiPresenter presenter = new MultiPresenter(this);
        this.phoneveriftcodepresenter = new PhoneVeriftCodePresenter();
        this.userResetPWPresenter = new UserResetPWPresenter();
        presenter.addPresenter(this.phoneveriftcodepresenter);
        presenter.addPresenter(this.userResetPWPresenter);
        return presenter;

    }

    @Override
    public void onSuccessGetPhoneVerifyCode(final BaseObjectBean<String> codeResBean) {
        if (codeResBean != null) {

            if (codeResBean.getCode() == 0) {
                //倒计时
                this.forgetpw_verifycodesend.setEnabled(false);
                startSend();
                CustomToAst.ShowToast(this, codeResBean.getMessage());
                return;
            } else {
                CustomToAst.ShowToast(this, codeResBean.getMessage());
            }
        } else {
            CustomToAst.ShowToast(this, this.getResources().getString(R.string.text_code_error));
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // initData is empty here, so this only flips the flag.
        if (hasFocus && this.isload) {
            this.isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void startSend() {
        //启动一个新线程

        this.sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each pass waits one second, posts the current value, and then decrements it.
                    // Starting from 60, the button shows (60) after one second and (1) after sixty
                    // seconds; then seconds reaches 0 and message 1011 follows.
                    while (ForgetPassWordActivity.this.seconds > 0) {
                        // wait(1000) needs the Runnable's own monitor; nothing notifies it, so it
                        // works as an interruptible one-second sleep.
                        synchronized (this) {
                            this.wait(1000);//每次等待1秒
                        }
                        final Message message = Message.obtain();
                        message.what = 1010;
                        message.arg1 = ForgetPassWordActivity.this.seconds;
                        ForgetPassWordActivity.this.callback.sendMessage(message);//发送消息
                        ForgetPassWordActivity.this.seconds--;
                    }
                    final Message message = Message.obtain();
                    message.what = 1011;
                    ForgetPassWordActivity.this.callback.sendMessage(message);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        this.sendThread.start();
    }


    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the keyboard closes at the start of a tap outside the
        // input box.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)  //把操作放在用户点击的时候
        {
            final View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideKeyboard(v, ev)) //判断用户点击的是否是输入框以外的区域
            {
                hideKeyboard(v.getWindowToken());   //收起键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(final View v, final MotionEvent event) {
        // Only a focused EditText can trigger hiding; with no focus or another kind of view this
        // returns false.
        if((v != null) && (v instanceof EditText))  //判断得到的焦点控件是否包含EditText
        {
            final int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            final int left = leftTop[0];  //得到输入框在屏幕中上下左右的位置
            final int top = leftTop[1];
            final int bottom = top + v.getHeight();
            final int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the box's edge counts as outside and
            // hides the keyboard. Both values come from the same window, so they can be compared
            // directly.
            if((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom))   // 判断焦点位置坐标是否
            // 在输入框内， 如果位置在输入框内则为false
            {
                return false;

            } else {
                return true;
            }
        }
        return false;
    }


    private void hideKeyboard(final IBinder token) {   //隐藏键盘
        // A null window token leaves the keyboard as it is.
        if((token != null)) {    //当token,得到焦点的元素不为空（也就是存在元素）
            final InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);   //隐藏软键盘
        }
    }


}
