/*
 * Second step of a registration flow. It takes the nickname and phone passed in the launching
 * Intent, pre-fills the nickname, and collects a password, its confirmation and an invite code. On
 * submit it checks the input, hashes the password, builds a signed JSON request and hands it to
 * the nickname presenter. A success reply with code 0 updates the stored user, sets refresh flags
 * on the application, broadcasts a login-success Intent and closes the screen. Separately, a tap
 * outside the focused text field hides the soft keyboard.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.os.IBinder;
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
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.contract.PerfectUserNickNameContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.PerfectUserNickNamePresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.Md5Utility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

public class RegisterTwoActivity extends BaseMvpActivity<MultiPresenter> implements PerfectUserNickNameContract.View {
    /**
     * One-shot guard so that initData runs only the first time the window gains focus, not on
     * every later focus change.
     */
    private Boolean isload=true;
    private ImageView registertwo_back;
    private EditText registertwo_input_nickname;
    private EditText registertwo_input_password;
    private EditText registertwo_input_verify_password;
    private EditText registertwo_input_invitecode;
    private TextView registertwo_register;
    /**
     * Both stay empty when the Intent lacks the extra; an empty phone then blocks every submit at
     * the first check.
     */
    private String nickname="";
    private String phone="";

    /**
     * Kept as a field, besides being registered in the MultiPresenter, so the click handler can
     * call it directly.
     */
    private PerfectUserNickNamePresenter userRegisterPrensenter;

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter p=new MultiPresenter(this);
        userRegisterPrensenter=new PerfectUserNickNamePresenter();
        p.addPresenter(userRegisterPrensenter);
        return p;
    }

    @Override
    public void BeforeLayoutId() {
        // hasExtra keeps the empty-string defaults when a key is absent.
        if(getIntent().hasExtra("nickname")){
            nickname=getIntent().getStringExtra("nickname");
        }
        if(getIntent().hasExtra("phone")){
            phone=getIntent().getStringExtra("phone");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registertwo;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initView() {
        registertwo_back=findViewById(R.id.registertwo_back);
        registertwo_input_nickname=findViewById(R.id.registertwo_input_nickname);
        registertwo_input_password=findViewById(R.id.registertwo_input_password);
        registertwo_input_verify_password=findViewById(R.id.registertwo_input_verify_password);
        registertwo_input_invitecode=findViewById(R.id.registertwo_input_invitecode);
        registertwo_register=findViewById(R.id.registertwo_register);
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {

    }

    @Override
    protected void initData() {
        // Copies the nickname extra into the edit box; the user may still change it before
        // submitting.
        registertwo_input_nickname.setText(nickname);
    }

    @Override
    public void initListener() {
        registertwo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registertwo_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps that FastClickUtility judges too close to the previous one, so a
                // double tap sends only one request.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // This local shadows the field, so the request carries whatever is in the edit
                // box, not the original extra.
                String nickname=registertwo_input_nickname.getText().toString();
                String password=registertwo_input_password.getText().toString();
                String vpassword=registertwo_input_verify_password.getText().toString();
                String invitecode=registertwo_input_invitecode.getText().toString();

                // Checks run in this order and stop at the first failure: phone present, password
                // present, length at least 6, confirmation equal. For example "12345" is rejected
                // and "123456" passes; nickname and invite code are sent as typed, even if empty.
                if(StringUtility.isNullOrEmpty(phone)){
                    CustomToAst.ShowToast(RegisterTwoActivity.this,getResources().getString(R.string.text_phone_input));
                    return;
                }

                if(StringUtility.isNullOrEmpty(password)){
                    CustomToAst.ShowToast(RegisterTwoActivity.this,getResources().getString(R.string.text_password_input));
                    return;
                }

                if(password.length()<6){
                    CustomToAst.ShowToast(RegisterTwoActivity.this,"请设置6位以上的密码");
                    return;
                }

                if(!vpassword.equals(password)){
                    CustomToAst.ShowToast(RegisterTwoActivity.this,"两次密码不一致");
                    return;
                }

                // Only the 32-character lowercase MD5 digest goes into the request body; the typed
                // password is not added to the JSON.
                String md5password= Md5Utility.md5_32_lower(password);

                JsonBean jb=new JsonBean();
                jb.addjsonitem("nickname",nickname);
                jb.addjsonitem("userpass",md5password);
                jb.addjsonitem("referercode",invitecode);

                String json=jb.getjsonstring();
                // The same JSON string feeds both the signed request parameters, tagged with the
                // "perfectusernickname" method name, and the request body.
                String param=SignUtility.GetRequestParams(RegisterTwoActivity.this,"perfectusernickname",json);
                userRegisterPrensenter.perfectusernickname(RegisterTwoActivity.this,param, SignUtility.getbody(json));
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
    public void onSuccess(BaseObjectBean<UserInfo> info) {
        // A null reply is ignored; a non-zero code shows the server's message and leaves the
        // screen open.
        if(info!=null){
            if(info.getCode()==0){
                // Only the nickname is replaced in the stored user; the other fields keep their
                // saved values before the record is written back.
                UserInfo userinfo = application.GetUserInfo(this);
                userinfo.setNickname(info.getData().getNickname());
                UserInfo.setUserInfo(this, userinfo);
                HandlePageData(userinfo);
            }else{
                CustomToAst.ShowToast(RegisterTwoActivity.this,info.getMessage());
            }
        }
    }

    private void HandlePageData(UserInfo info) {
        if (info == null) {
            return;
        }
        // Setting these flags marks the other screens for a reload, and the widget data is fetched
        // again after the nickname change.
        application.SetUserInfo(RegisterTwoActivity.this, info);
        application.setMztneedrefresh(true);
        application.setTongjirefresh(true);
        application.setIdeaneedrefresh(true);
        application.setUsercenterneedrefresh(true);
        application.setFulineedrefresh(true);
        application.help.getwidgetdata(null);

        // Receivers of this action get the updated UserInfo under the "info" key; finish follows
        // so the user returns to the previous screen.
        Intent intent = new Intent("android.intent.action.userloginsuccess");
        intent.putExtra("info", info);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Waits for first focus, when the layout is on screen, before filling the view; isload is
        // cleared first so this branch cannot run twice.
        if(hasFocus&&isload) {
            isload=false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked; the event is always passed on to super, so taps
        // still reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            //调用方法判断是否需要隐藏键盘
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when a text field has focus and the tap lands outside its on-screen box.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            //获取当前控件的location及范围
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a tap on the exact edge counts as outside: for a
            // field with left 100 and width 200, right is 300, and x = 300 hides the keyboard.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view no longer attached to a window can give a null token; in that case the call is
        // skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
