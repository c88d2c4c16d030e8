/*
 * Screen where the user types an invite code and redeems it for a gift. A tap on the button wraps
 * the code in JSON, builds a signed request for the "bindusergiftcode" action and passes it to
 * BindUserGiftCodePresenter, which createPresenter registered inside a MultiPresenter. The reply
 * comes back in onSuccess; on code 0 the returned ReportActionBean is kept and a TaskGiftPopUp is
 * shown with this activity's handler. A message from that popup can set the application's refresh
 * flag. dealAfterInitView scales margins and heights from a 720×1280 reference so the layout keeps
 * its proportions on any screen.
 */
package com.cydavan.mztool.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.contract.BindUserGiftCodeContract;
import com.cydavan.mztool.popup.TaskGiftPopUp;
import com.cydavan.mztool.presenter.BindUserGiftCodePresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

/**
 * 功能：绑定邀请码界面
 **/
public class BindInviteCodeActivity extends BaseMvpActivity<MultiPresenter> implements BindUserGiftCodeContract.View {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.image_invite)
    ImageView image_invite;
    @BindView(R.id.invitecode_parentview)
    RelativeLayout invitecode_parentview;
    @BindView(R.id.edit_invitecode)
    EditText edit_invitecode;
    @BindView(R.id.btn_bdyqm)
    Button btn_bdyqm;

    /**
     * Guards onWindowFocusChanged so initData runs on the first focus gain only.
     */
    private Boolean isload = true;
    /**
     * Kept so requests can be sent directly; it is assigned only in createPresenter, so
     * bindusergiftcode depends on that having run first.
     */
    private BindUserGiftCodePresenter bindUserGiftCodePresenter = null;
    /**
     * Data from the last successful bind; HandlePageData reads it to fill the popup.
     */
    private ReportActionBean info = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindinvitecode;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    protected MultiPresenter createPresenter() {
        // The MultiPresenter is what the base class manages, and the child presenter added here
        // shares this activity as its view.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        bindUserGiftCodePresenter = new BindUserGiftCodePresenter();
        multiPresenter.addPresenter(bindUserGiftCodePresenter);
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
        center_title.setText("绑定邀请码");
        // Lets ImmersionBar adjust the toolbar so it sits clear of the status bar.
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);

        //resize image size
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)image_invite.getLayoutParams();
        // The product is taken before dividing, so integer division loses little; on a screen 1920
        // px tall, 1920*126/1280 = 189 px.
        lp.topMargin = DisplayUtility.getScreenRealHeight(this) *  126 / 1280;
        image_invite.setLayoutParams(lp);

        //resize invitecode_parentview layout size
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)invitecode_parentview.getLayoutParams();
        // Same scaling: on a 1920×1080 screen the height is 1920*608/1280 = 912 and each side
        // margin is 1080*60/720 = 90.
        lp1.height = DisplayUtility.getScreenRealHeight(this) * 608 / 1280;
        lp1.leftMargin = DisplayUtility.getScreenRealWidth(this) * 60 / 720;
        lp1.rightMargin = DisplayUtility.getScreenRealWidth(this) * 60 / 720;
        lp1.topMargin = DisplayUtility.getScreenRealHeight(this) * 50 / 1280;
        invitecode_parentview.setLayoutParams(lp1);

        //resize button and edittext layout
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)btn_bdyqm.getLayoutParams();
        lp2.bottomMargin = DisplayUtility.getScreenRealHeight(this) * 42 / 1280;
        btn_bdyqm.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)edit_invitecode.getLayoutParams();
        lp3.bottomMargin = DisplayUtility.getScreenRealHeight(this) * 60 / 1280;
        lp3.leftMargin = DisplayUtility.getScreenRealWidth(this) * 90 / 720;;
        lp3.rightMargin = DisplayUtility.getScreenRealWidth(this) * 90 / 720;
        edit_invitecode.setLayoutParams(lp3);
    }

    /**
     * 绑定邀请礼包
     */
    private void bindusergiftcode(String giftcodestr)
    {
        // The body holds one item, "giftcode"; the same JSON string feeds both the signed URL and
        // the request body.
        JsonBean bean = new JsonBean();
        bean.addjsonitem("giftcode",giftcodestr);
        String json = bean.getjsonstring();
        String url = SignUtility.GetRequestParams(this,"bindusergiftcode",json);
        bindUserGiftCodePresenter.bindusergiftcode(this,url,SignUtility.getbody(json));
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_bdyqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt and sends nothing.
                String giftcode = edit_invitecode.getText().toString();
                if(StringUtility.isNullOrEmpty(giftcode)){
                    CustomToAst.ShowToast(BindInviteCodeActivity.this,"请输入邀请码！");
                    return;
                }
                bindusergiftcode(giftcode);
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
    public void onSuccess(BaseObjectBean<ReportActionBean> userInfoBaseObjectBean) {
        // A null reply gets a generic failure toast, a non-zero code shows the server's message,
        // and only code 0 moves on to the popup.
        if(userInfoBaseObjectBean!=null)
        {
            if(userInfoBaseObjectBean.getCode() == 0)
            {
                info = userInfoBaseObjectBean.getData();
                HandlePageData();
            }
            else
            {
                CustomToAst.ShowToast(this,userInfoBaseObjectBean.getMessage());
            }
        }
        else
        {
            CustomToAst.ShowToast(this,"绑定邀请码失败，请稍候重试！");
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    private void HandlePageData()
    {
        // A successful reply without data shows no popup.
        if(info==null){
            return;
        }
        // The popup receives the handler below so it can report back to this screen.
        TaskGiftPopUp taskGiftPopUp = new TaskGiftPopUp(this,handler,info);
        taskGiftPopUp.ShowPopupFromCenter(BindInviteCodeActivity.this);
    }

    @Override
    public void initImmersionBar() {
        // Dark status bar icons, a white navigation bar with dark icons, and no keyboard
        // adjustment by ImmersionBar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Clearing isload first means later focus changes, such as returning from the popup, do
        // not run initData again.
        if(hasFocus && isload){
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Created during construction on the main thread, so its messages run there. Message 10000045
     * sets the application's refresh flag; all other message codes are ignored.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 10000045:
                    application.setFulineedrefresh(true);
                    break;
                default:
                    break;
            }
        }
    };
}
