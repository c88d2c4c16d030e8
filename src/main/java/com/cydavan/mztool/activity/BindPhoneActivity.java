/*
 * Screen that binds a phone number to the account: the user asks for an SMS code, then submits the
 * phone number together with that code. Both requests encode the phone with PhoneUtility, are
 * signed by SignUtility and go through the two presenters registered in createPresenter. A
 * successful code request disables the resend label and starts a background thread that counts
 * seconds down and posts each step to the callback Handler. The handler updates the label and
 * re-enables it when the count ends, and onDestroy stops the thread and drops queued messages. The
 * back icon, any key press and a successful bind all set result 1001, and touches outside the
 * focused EditText hide the soft keyboard.
 */
package com.cydavan.mztool.activity;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.cydavan.mztool.contract.PhoneVerifyCodeContract;
import com.cydavan.mztool.contract.UserBindPhoneContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.PhoneVeriftCodePresenter;
import com.cydavan.mztool.presenter.UserBindPhonePresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.PhoneUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

/**
 * 功能：绑定手机号界面
 **/
public class BindPhoneActivity extends BaseMvpActivity<MultiPresenter> implements PhoneVerifyCodeContract.View , UserBindPhoneContract.View {

    @BindView(R.id.bindphone_input_phone)
    EditText bindphone_input_phone;
    @BindView(R.id.bindphone_input_yzm)
    EditText bindphone_input_yzm;
    @BindView(R.id.bindphone_yzm)
    TextView bindphone_yzm;
    @BindView(R.id.tv_bindphone)
    TextView tv_bindphone;
    @BindView(R.id.bindphone_back)
    ImageView bindphone_back;
    @BindView(R.id.bindphone_login)
    LinearLayout bindphone_login;

    private UserBindPhonePresenter userBindPhonePresenter;
    private Boolean isload = true;
    /**
     * Shared between the countdown thread, which decrements it, and the main-thread handler, which
     * resets it to 60 when the countdown ends.
     */
    private int seconds = 60;
    /**
     * Most recent countdown thread, kept so onDestroy can interrupt it.
     */
    private Thread sendThread = null;
    private PhoneVeriftCodePresenter phoneveriftcodepresenter = null;
    /**
     * Built in dealBeforeInitView with the callback handler and used here only to open the login
     * screen.
     */
    private CommandHelper helper = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindphone;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        phoneveriftcodepresenter = new PhoneVeriftCodePresenter();
        userBindPhonePresenter = new UserBindPhonePresenter();
        multiPresenter.addPresenter(phoneveriftcodepresenter);
        multiPresenter.addPresenter(userBindPhonePresenter);
        return multiPresenter;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void dealAfterInitView() {

    }

    //Callback方法用于接收倒计时
    private Handler callback = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1010:
                    bindphone_yzm.setText(msg.arg1 + "s");
                    break;
                case 1011:
                    bindphone_yzm.setEnabled(true);
                    bindphone_yzm.setText(getResources().getString(R.string.text_resend));
                    seconds = 60;
                    break;
            }
        }
    };

    @Override
    public void dealBeforeInitView() {
        // callback is a field initializer, so it already exists when the helper is built here.
        helper = new CommandHelper(this,callback);
    }

    @Override
    public void initListener() {
        bindphone_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 1001 is set before finishing so the calling screen receives it.
                setResult(1001);
                finish();
            }
        });

        bindphone_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rapid second tap is dropped, so one tap sends at most one request.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                String phone = bindphone_input_phone.getText().toString();
                if(StringUtility.isNullOrEmpty(phone)){
                    CustomToAst.ShowToast(BindPhoneActivity.this,getResources().getString(R.string.text_phone_input));
                    return;
                }
                JsonBean bean = new JsonBean();
                // Both requests send the phone in encoded form, never as typed.
                bean.addjsonitem("phone", PhoneUtility.getencodephone(phone));
                bean.addjsonitem("verifytype", "3");
                String json = bean.getjsonstring();
                String url = SignUtility.GetRequestParams(BindPhoneActivity.this,"getphoneverifycode",json);
                // The countdown does not start here; it starts only after the server accepts the
                // request, in onSuccessGetPhoneVerifyCode.
                phoneveriftcodepresenter.getphoneverifycode(BindPhoneActivity.this,url,SignUtility.getbody(json));
            }
        });

        tv_bindphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // Both fields are required, and each missing one gets its own prompt before
                // anything is sent.
                String phone = bindphone_input_phone.getText().toString();
                if(StringUtility.isNullOrEmpty(phone)){
                    CustomToAst.ShowToast(BindPhoneActivity.this,getResources().getString(R.string.text_phone_input));
                    return;
                }
                String verifycode = bindphone_input_yzm.getText().toString();
                if(StringUtility.isNullOrEmpty(verifycode)){
                    CustomToAst.ShowToast(BindPhoneActivity.this,getResources().getString(R.string.text_code_input));
                    return;
                }

                JsonBean bean = new JsonBean();
                bean.addjsonitem("phone", PhoneUtility.getencodephone(phone));
                bean.addjsonitem("verifycode", verifycode);
                String json = bean.getjsonstring();
                String url = SignUtility.GetRequestParams(BindPhoneActivity.this,"userbindphone",json);
                userBindPhonePresenter.userbindphone(BindPhoneActivity.this,url,SignUtility.getbody(json));
            }
        });

        bindphone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ShowUserLoginActivity(false);
            }
        });

        bindphone_input_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The bind button is enabled only while the code field has text; clearing the
                // field disables it again and swaps its background.
                String yzm = editable.toString();
                if(StringUtility.isNotNull(yzm)){
                    tv_bindphone.setBackgroundResource(R.drawable.btn_login);
                    tv_bindphone.setEnabled(true);
                }else{
                    tv_bindphone.setBackgroundResource(R.drawable.btn_bindphone_unclick);
                    tv_bindphone.setEnabled(false);
                }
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
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onSuccess(BaseObjectBean<String> userInfoBaseObjectBean) {
        // Only code 0 closes the screen with result 1001, and the server's message is shown in
        // both the success and error cases.
        if(userInfoBaseObjectBean!=null){
            if(userInfoBaseObjectBean.getCode() == 0)
            {
                setResult(1001);
                finish();
                CustomToAst.ShowToast(this,userInfoBaseObjectBean.getMessage());
            }
            else
            {
                CustomToAst.ShowToast(this,userInfoBaseObjectBean.getMessage());
            }
        }else{
            CustomToAst.ShowToast(this,"绑定手机号失败，请稍候再试！");
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * 获取短信验证码结果
     */
    @Override
    public void onSuccessGetPhoneVerifyCode(BaseObjectBean<String> phoneinfoBaseObjectBean) {
        if(phoneinfoBaseObjectBean!=null){
            if(phoneinfoBaseObjectBean.getCode() == 0)
            {
                // Disabling the label first ignores taps during the countdown; message 1011
                // enables it again.
                bindphone_yzm.setEnabled(false);
                startSend();
                CustomToAst.ShowToast(this,phoneinfoBaseObjectBean.getMessage());
            }
            else
            {
                CustomToAst.ShowToast(this,phoneinfoBaseObjectBean.getMessage());
            }
        }else{
            CustomToAst.ShowToast(this,getResources().getString(R.string.text_code_error));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus && isload){
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 按照用户点击的时间作为秒表开始的事件
     */
    private void startSend(){
        // Each pass waits one second, posts the current value and then decrements. Starting from
        // 60, the label shows 60s after the first second and 1s after sixty seconds; then seconds
        // reaches 0, the loop exits and 1011 is posted.
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    while(true){
                        if(seconds<=0){
                            //倒计时结束后可以继续发送验证码
                            break;
                        }
                        // wait needs the monitor of the object it is called on, here the Runnable.
                        // The timed wait acts as a one-second pause that interrupt() can cut
                        // short.
                        synchronized (this) {
                            wait(1000);
                        }

                        Message m = Message.obtain();
                        m.what = 1010;
                        m.arg1 = seconds;
                        callback.sendMessage(m);
                        seconds--;
                    }
                    Message m = Message.obtain();
                    m.what = 1011;
                    callback.sendMessage(m);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        sendThread.start();
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends the pending wait, and removing queued messages stops any posted update
        // from reaching views after destroy.
        if (sendThread != null) {
            sendThread.interrupt();
        }
        callback.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Result 1001 is set on every key press, not only Back, before the default handling runs.
        setResult(1001);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on touch down, against whichever view currently has focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     * @param v 代表输入框控件
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies strictly
        // outside its window bounds. Example: an EditText at left 40, top 300, 600 wide and 100
        // tall spans x 40–640 and y 300–400. A touch at (100,350) keeps the keyboard, while one at
        // (100,500) or exactly at x=40 hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // Without a window token there is nothing to hide from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
