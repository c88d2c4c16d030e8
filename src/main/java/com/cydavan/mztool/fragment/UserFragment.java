/*
 * Renders the user-centre screen, which shows the avatar, nickname, ID, VIP and certification
 * badges and today/month/total word counts, and links each row to another screen or a share
 * action. LoadUserCenter reads the cached UserInfo from the application and then either renders it
 * at once (offline) or asks UserCenterInfoPresenter for fresh data, whose result comes back
 * through onSuccessUserCenterInfo, is merged into the cache and rendered by HandlePageData. A
 * refresh flag on the application decides whether initData, onResume or onVisible triggers the
 * load, and the latter two clear it afterwards. QQ and Weibo SDK instances are built once in
 * dealAfterInitView and reused by the share popup and by onActivityResult.
 */
package com.cydavan.mztool.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.ToolActivity;
import com.cydavan.mztool.base.BaseMvpFragment;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.bean.user.UserProveData;
import com.cydavan.mztool.contract.UserCenterInfoContract;
import com.cydavan.mztool.contract.UserProveDataContract;
import com.cydavan.mztool.popup.AppSharePopUp;
import com.cydavan.mztool.popup.CertificatePopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.UserCenterInfoPresenter;
import com.cydavan.mztool.presenter.UserProveDataPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;
import com.cydavan.mztool.utility.share.QqShare;
import com.cydavan.mztool.widget.imageview.RoundedImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 用户中心界面
 */
public class UserFragment extends BaseMvpFragment<MultiPresenter> implements UserCenterInfoContract.View, UserProveDataContract.View {

    /**
     * Passed to CommandHelper and to both popups, so they can post messages back to this fragment;
     * only the one message code tested below is acted on, and any other message is ignored.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 跳转到权限设置页面
            if (msg.what == 10000054) {
                AppUtility.toPermissionPage(hostactivity);
            }
        }
    };

    private RelativeLayout user_head_top; // 顶部整体布局
    private LinearLayout user_bottom; // 底部整体布局
    private RoundedImageView user_head; // 用户头像
    private TextView user_nickname; // 用户昵称
    private TextView user_userid; // 用户码字号
    @BindView(R.id.tv_bindinvitecode)
    TextView tv_bindinvitecode;
    @BindView(R.id.tv_toolserve)
    TextView tv_toolserve;
    @BindView(R.id.user_isvip)
    ImageView user_isvip; // vip标志
    @BindView(R.id.user_renzheng)
    ImageView user_renzheng; // 用户认证标志
    private TextView user_group; // 官方群
    private TextView user_lxkf; // 联系客服
    private TextView user_wdxx; // 我的消息
    private TextView user_settings; // 设置
    public SmartRefreshLayout refreshLayout;
    private TextView user_todaycnt; // 今日字数
    private TextView user_monthcnt; // 本月字数
    private TextView user_totalcnt; // 累计字数
    private TextView tv_unit_today; // 字数单位
    private TextView tv_unit_month; // 字数单位
    private TextView tv_unit_total; // 字数单位
    private TextView user_appshare; // app分享

    @BindView(R.id.iv_more)
    ImageView iv_more; // 更多

    /**
     * Created in dealBeforeInitView; every click handler that calls helper depends on that having
     * happened first.
     */
    private CommandHelper helper = null;

    /**
     * Cached copy of the logged-in user, shared by HandlePageData and the click handlers; when it
     * is null, rendering and the invite-code and certification clicks return without doing
     * anything.
     */
    private UserInfo userinfo = null;
    private UserCenterInfoPresenter userCenterInfoPresenter;
    private UserProveDataPresenter userProveDataPresenter = null;

    // 第三方分享配置
    private QqShare qqShare = null;
    private Tencent mTencent = null;

    // 微博分享
    private IWBAPI mWBAPI;
    /**
     * Comma-separated scope list handed to the Weibo AuthInfo together with the app key and the
     * redirect address.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private static final String REDIRECT_URL = "http://www.sina.com";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected MultiPresenter createPresenter() {
        // Both sub-presenters are registered in one MultiPresenter so they share this view, and
        // are also kept in fields so getusercenterinfo and getuserprovedata can call them
        // directly.
        final MultiPresenter multiPresenter = new MultiPresenter(this);
        userCenterInfoPresenter = new UserCenterInfoPresenter();
        userProveDataPresenter = new UserProveDataPresenter();
        multiPresenter.addPresenter(userCenterInfoPresenter);
        multiPresenter.addPresenter(userProveDataPresenter);
        return multiPresenter;
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    public void dealBeforeInitView() {
        // The helper receives the callback handler, so navigation it performs can report back
        // through handleMessage.
        helper = new CommandHelper(hostactivity, callback);
    }

    @Override
    protected void initView(View view) {
        user_head_top = (RelativeLayout) view.findViewById(R.id.user_head_top);
        user_bottom = (LinearLayout) view.findViewById(R.id.user_bottom);
        user_head = (RoundedImageView) view.findViewById(R.id.user_head);
        user_nickname = (TextView) view.findViewById(R.id.user_nickname);
        user_userid = (TextView) view.findViewById(R.id.user_userid);
        user_group = (TextView) view.findViewById(R.id.user_group);
        user_lxkf = (TextView) view.findViewById(R.id.user_lxkf);
        user_wdxx = (TextView) view.findViewById(R.id.user_wdxx);
        user_settings = (TextView) view.findViewById(R.id.user_settings);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        user_todaycnt = (TextView) view.findViewById(R.id.user_todaycnt);
        user_monthcnt = (TextView) view.findViewById(R.id.user_monthcnt);
        user_totalcnt = (TextView) view.findViewById(R.id.user_totalcnt);
        tv_unit_today = (TextView) view.findViewById(R.id.tv_unit_today);
        tv_unit_month = (TextView) view.findViewById(R.id.tv_unit_month);
        tv_unit_total = (TextView) view.findViewById(R.id.tv_unit_total);
        user_appshare = (TextView) view.findViewById(R.id.user_appshare);
        // Margins are scaled from a 720x1280 reference layout: on a 1080x1920 screen the top
        // margin is 1920*80/1280 = 120 px plus the status bar height, and the left margin is
        // 1080*40/720 = 60 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) user_head_top.getLayoutParams();
        layoutParams.topMargin = (DisplayUtility.getScreenHeight(hostactivity) * 80 / 1280) + DisplayUtility.getStatusBarHeight(hostactivity);
        layoutParams.leftMargin = DisplayUtility.getScreenWidth(hostactivity) * 40 / 720;
        user_head_top.setLayoutParams(layoutParams);
        // Row height is 98/1280 of the screen height (147 px on a 1920 px screen), and all seven
        // menu rows are then given this same params instance, so changing it for one row would
        // change every row.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) user_group.getLayoutParams();
        layoutParams1.height = (DisplayUtility.getScreenHeight(hostactivity) * 98 / 1280);
        user_group.setLayoutParams(layoutParams1);
        tv_bindinvitecode.setLayoutParams(layoutParams1);
        tv_toolserve.setLayoutParams(layoutParams1);
        user_lxkf.setLayoutParams(layoutParams1);
        user_wdxx.setLayoutParams(layoutParams1);
        user_settings.setLayoutParams(layoutParams1);
        user_appshare.setLayoutParams(layoutParams1);
    }

    @Override
    public void dealAfterInitView() {
        tv_toolserve.setText("工具&服务");
        // 初始化第三方分享配置
        mTencent = Tencent.createInstance(getResources()
                .getString(R.string.qqappid), hostactivity);
        Tencent.setIsPermissionGranted(true);
        // qqShareListener is a field initializer, so it already exists when this runs even though
        // it is declared at the end of the class; the same listener receives results in
        // onActivityResult.
        qqShare = new QqShare(hostactivity, mTencent, qqShareListener);
        // 创建微博分享接口实例
        AuthInfo authInfo = new AuthInfo(hostactivity, getResources().getString(R.string.wbappid), REDIRECT_URL, SCOPE);
        // The Weibo API is created and registered here once; the share popup and onActivityResult
        // both use this instance, so neither works before dealAfterInitView has run.
        mWBAPI = WBAPIFactory.createWBAPI(hostactivity);
        mWBAPI.registerApp(hostactivity, authInfo);
        // 开启微博SDK日志
        mWBAPI.setLoggerEnable(true);
    }

    @Override
    protected void initData() {
        // Loads only while the refresh flag is false; when the flag is set, the load is left to
        // onResume or onVisible, which also clear it.
        if (!application.getUsercenterneedrefresh()){
            LoadUserCenter();
        }
    }

    /**
     * 加载显示用户中心界面信息
     */
    private void LoadUserCenter() {
        // The cache is reread on every load so that the merge in onSuccessUserCenterInfo works on
        // the latest stored copy; when online, nothing is rendered here and the page updates only
        // once the server response arrives.
        userinfo = application.GetUserInfo(hostactivity);
        boolean b = NetUtility.isNetworkAvailable(hostactivity);
        // 网络已连接则刷新数据，未连接则显示本地数据
        if (b) {
            getusercenterinfo();
        } else {
            HandlePageData();
        }
    }

    private void HandlePageData() {
        // Without a cached user nothing is drawn and the refresh spinner is not stopped here.
        if (userinfo == null) {
            return;
        }
        // 设置页面数据
        // 设置人物头像等
        if (StringUtility.isNotNull(userinfo.getHeadimg())) {
            // An empty head image URL keeps whatever image the view already shows; GlideUtils
            // receives the default avatar resource for the load.
            GlideUtils.load(userinfo.getHeadimg(), user_head, R.mipmap.avatar_default);
        }
        if (StringUtility.isNotNull(userinfo.getNickname())) {

            nickname = userinfo.getNickname();
            user_nickname.setText(nickname);
        }
        // A user ID of 0 is treated as absent and the label keeps its previous text.
        if (userinfo.getUserid() != 0) {
            user_userid.setText("码字号：" + userinfo.getUserid());
        }
        if (StringUtility.isNotNull(userinfo.getHeadimg())) {
            headimg = userinfo.getHeadimg();
        }
        if (StringUtility.isNotNull(userinfo.getIntro())) {
            intro = userinfo.getIntro();
        }
        if (StringUtility.isNotNull(userinfo.getSex())) {
            sex = userinfo.getSex();
        }
        // 计算是不是会员
        if (!StringUtility.isNullOrEmpty(userinfo.getIsvip())) {
            // Any non-empty value other than "0" (case-insensitive), for example "1", shows the
            // VIP badge; "0", null or empty hides it.
            if (!userinfo.getIsvip().equalsIgnoreCase("0")) {
                user_isvip.setVisibility(View.VISIBLE);
            }else{
                user_isvip.setVisibility(View.GONE);
            }
        }else {
            user_isvip.setVisibility(View.GONE);
        }
        // Provetype picks the badge: "0" shows the apply-for-certification button with a small
        // left margin, "1" to "4" show a role icon with no margin, and null, empty or any other
        // value leaves image and margin as they were.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) user_renzheng.getLayoutParams();
        // 计算用户认证标志
        if (StringUtility.isNullOrEmpty(userinfo.getProvetype())) {
            // 无认证类型时保持原样
        } else if (userinfo.getProvetype().equalsIgnoreCase("0")) {// 未认证
            // Scaled from a 720-wide reference: a 1080 px real width gives 1080*10/720 = 15 px.
            layoutParams.leftMargin = DisplayUtility.getScreenRealWidth(hostactivity)*10/720;
            user_renzheng.setImageResource(R.mipmap.btn_renzheng);
        } else if (userinfo.getProvetype().equalsIgnoreCase("1")) {// 作者认证
            layoutParams.leftMargin = 0;
            user_renzheng.setImageResource(R.mipmap.ic_writer);
        } else if (userinfo.getProvetype().equalsIgnoreCase("2")) {// 编辑认证
            layoutParams.leftMargin = 0;
            user_renzheng.setImageResource(R.mipmap.ic_editor);
        } else if (userinfo.getProvetype().equalsIgnoreCase("3")) {// 群主认证
            layoutParams.leftMargin = 0;
            user_renzheng.setImageResource(R.mipmap.ic_group_rz);
        } else if (userinfo.getProvetype().equalsIgnoreCase("4")) {// 企业认证
            layoutParams.leftMargin = 0;
            user_renzheng.setImageResource(R.mipmap.ic_company);
        }
        // Applied in every case, even when no branch changed the params.
        user_renzheng.setLayoutParams(layoutParams);
        // 显示字数
        String todaycnt = "";
        String monthcnt = "";
        String totalcnt = "";
        // Missing counts fall back to "0" so the integer parsing below always has a value; a
        // non-numeric string from the server is still parsed as it is.
        if (StringUtility.isNotNull(userinfo.getTodaycnt())) {
            todaycnt = userinfo.getTodaycnt();
        } else {
            todaycnt = "0";
        }
        if (StringUtility.isNotNull(userinfo.getMonthcnt())) {
            monthcnt = userinfo.getMonthcnt();
        } else {
            monthcnt = "0";
        }
        if (StringUtility.isNotNull(userinfo.getTotalcnt())) {
            totalcnt = userinfo.getTotalcnt();
        } else {
            totalcnt = "0";
        }
        // The unit for each count comes from getunit using the same thresholds as the value
        // formatting below, so the number and its unit always fall in the same band.
        tv_unit_today.setText(getunit(Integer.parseInt(todaycnt)));
        tv_unit_month.setText(getunit(Integer.parseInt(monthcnt)));
        tv_unit_total.setText(getunit(Integer.parseInt(totalcnt)));

        // Below 100000 the raw count is shown. From there on, the count is divided to match the unit:
        // 123456 / 10000 gives 12.3456 with 万字, 12345678 / 10000000 gives 1.2345678 with 千万, and
        // 123456789 / 100000000 gives about 1.23 with 亿字.
        if (Integer.parseInt(todaycnt) < 100000) { // 今日字数
            user_todaycnt.setText(todaycnt);
        } else if (Integer.parseInt(todaycnt) >= 100000
                && Integer.parseInt(todaycnt) < 10000000) {
            double d = Double.parseDouble(todaycnt) / 10000;
            user_todaycnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        } else if (Integer.parseInt(todaycnt) >= 10000000
                && Integer.parseInt(todaycnt) < 100000000) {
            double d = Double.parseDouble(todaycnt) / 10000000;
            user_todaycnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        } else if (Integer.parseInt(todaycnt) >= 100000000) {
            double d = Double.parseDouble(todaycnt) / 100000000;
            user_todaycnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        }

        // Same four bands as today's count: below 100000 raw, then divided by 10000, 10000000 or
        // 100000000 and formatted by StringUtility.changeWords.
        if (Integer.parseInt(monthcnt) < 100000) { // 本月字数
            user_monthcnt.setText(monthcnt);
        } else if (Integer.parseInt(monthcnt) >= 100000
                && Integer.parseInt(monthcnt) < 10000000) {
            double d = Double.parseDouble(monthcnt) / 10000;
            user_monthcnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        } else if (Integer.parseInt(monthcnt) >= 10000000
                && Integer.parseInt(monthcnt) < 100000000) {
            double d = Double.parseDouble(monthcnt) / 10000000;
            user_monthcnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        } else if (Integer.parseInt(monthcnt) >= 100000000) {
            double d = Double.parseDouble(monthcnt) / 100000000;
            user_monthcnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        }

        // Same banding again for the total count.
        if (Integer.parseInt(totalcnt) < 100000) { // 累计字数
            user_totalcnt.setText(totalcnt);
        } else if (Integer.parseInt(totalcnt) >= 100000
                && Integer.parseInt(totalcnt) < 10000000) {
            double d = Double.parseDouble(totalcnt) / 10000;
            user_totalcnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        } else if (Integer.parseInt(totalcnt) >= 10000000
                && Integer.parseInt(totalcnt) < 100000000) {
            double d = Double.parseDouble(totalcnt) / 10000000;
            user_totalcnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        } else if (Integer.parseInt(totalcnt) >= 100000000) {
            double d = Double.parseDouble(totalcnt) / 100000000;
            user_totalcnt.setText(String.valueOf(StringUtility
                    .changeWords(d)));
        }
        // Ends a pull-to-refresh both for the offline render and for the render after a successful
        // server response.
        refreshLayout.finishRefresh();
    }

    /**
     * Filled from userinfo by HandlePageData when the matching value is non-empty; otherwise they
     * keep the value from the previous render.
     */
    private String nickname;
    private String headimg;
    private String sex;
    private String intro; // 简介

    @Override
    protected void initListener() {
        // 添加快速下拉刷新控制
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh goes through initData, so it triggers a load only while the
                // application refresh flag is false.
                initData();
            }
        });
        user_head_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated taps within the FastClickUtility interval are dropped, so only one
                // login check or settings navigation starts.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.CheckLogin();
            }
        });
        user_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToSettingsActivity();
            }
        });
        user_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                helper.ToUserUpdateActivity();
            }
        });
        tv_bindinvitecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then cached user, then bind status; each
                // failure returns, and only the network and status failures show a toast.
                boolean networkAvailable = hasNetWork();
                if (!networkAvailable) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if (userinfo == null) {
                    return;
                }
                if (StringUtility.isNullOrEmpty(userinfo.getGiftcodebindstatus())) {
                    return;
                }
                // Status "1" means already bound and "2" means the binding window has passed (per
                // the toasts); any other non-empty value, such as "0", opens the binding screen.
                if (userinfo.getGiftcodebindstatus().equalsIgnoreCase("1")) {
                    CustomToAst.ShowToast(hostactivity, "您已经绑定过邀请码，无需再次绑定！");
                    return;
                } else if (userinfo.getGiftcodebindstatus().equalsIgnoreCase("2")) {
                    CustomToAst.ShowToast(hostactivity, "您注册已经超过15天，超时无法绑定！");
                    return;
                } else {
                    helper.ToBindInviteCodeActivity();
                }
            }
        });
        tv_toolserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean networkAvailable = hasNetWork();
                if (!networkAvailable) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                Intent intent = new Intent();
                // An empty Intent is handed over, so ToolActivity starts without extras.
                TurnToActivityUtility.turnToActivty(hostactivity, intent, ToolActivity.class);
            }
        });
        user_lxkf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                helper.ToKeFuActivity();
            }
        });
        user_wdxx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                helper.ToMessageActvity();
            }
        });
        user_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                helper.ToOfficialGroupActivity();
            }
        });
        user_renzheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断用户的认证类型，如果未认证，可以申请认证，否则无需认证
                if (userinfo == null) {
                    return;
                }
                if (StringUtility.isNullOrEmpty(userinfo.getProvetype())) {
                    return;
                }
                // Only uncertified users (provetype "0") trigger the request; its answer is shown
                // by onSuccessUserProveData, and other types ignore the tap.
                if (userinfo.getProvetype().equalsIgnoreCase("0")) { // 如果认证类型为0，说明普通用户，
                    // 获取用户可以申请的认证信息 getuserprovedata
                    getuserprovedata();
                }
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.ToUserUpdateActivity();
            }
        });
        user_appshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, sharing this fragment's Weibo API and QQ share
                // helper so that share results come back through onActivityResult.
                AppSharePopUp appSharePopUp = new AppSharePopUp(hostactivity,
                        callback, mWBAPI, qqShare);
                appSharePopUp.ShowPopupFromCenter(hostactivity);
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        // Any presenter failure only stops the refresh spinner; no toast is shown and the page
        // keeps its current data.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onSuccessUserProveData(BaseObjectBean<UserProveData> bean) {
        // Code 0 shows the certification popup with the returned data; any other code shows the
        // server message, and a null bean shows a generic failure toast.
        if (bean != null) {
            if (bean.getCode() == 0) {
                UserProveData userProveData = bean.getData();
                CertificatePopUp certificatePopUp = new CertificatePopUp(hostactivity, callback, userProveData);
                certificatePopUp.ShowPopupFromCenter(hostactivity);
            } else {
                CustomToAst.ShowToast(hostactivity, bean.getMessage());
            }
        } else {
            CustomToAst.ShowToast(hostactivity, "获取认证信息失败，请稍后重试！");
        }

    }

    @Override
    public void onSuccessUserCenterInfo(BaseObjectBean<UserInfo> bean) {
        // Only code 0 with both a cached and a returned user updates the page; every other path
        // stops the spinner, and the non-zero-code and null-bean paths also show a toast.
        if (bean != null) {
            if (bean.getCode() == 0) {
                UserInfo newuserinfo = bean.getData();
                // A null cache cannot be merged into, so fresh data is ignored unless a local user
                // already exists.
                if (userinfo == null || newuserinfo == null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // 用新数据覆盖部分用户信息
                userinfo.setNickname(newuserinfo.getNickname());
                userinfo.setHeadimg(newuserinfo.getHeadimg());
                userinfo.setSex(newuserinfo.getSex());
                userinfo.setIntro(newuserinfo.getIntro());
                userinfo.setGiftcodebindstatus(newuserinfo.getGiftcodebindstatus());
                userinfo.setTodaycnt(newuserinfo.getTodaycnt());
                userinfo.setMonthcnt(newuserinfo.getMonthcnt());
                userinfo.setTotalcnt(newuserinfo.getTotalcnt());
                // Only nickname, avatar, sex, intro, bind status and the three counts come from
                // the server; VIP flag, provetype and user ID keep their cached values. The merged
                // object is saved before rendering so later loads read it.
                application.SetUserInfo(hostactivity, userinfo);
                HandlePageData();
            } else {
                refreshLayout.finishRefresh();
                CustomToAst.ShowToast(hostactivity, bean.getMessage());
            }
        } else {
            refreshLayout.finishRefresh();
            CustomToAst.ShowToast(hostactivity, "获取用户信息失败，请稍后重试！");
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Subscriptions created through this converter are disposed when the fragment reaches
        // ON_DESTROY, so responses after that point no longer reach the view.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void onResume() {
        super.onResume();
       // 在这里进行页面刷新
        if (application.getUsercenterneedrefresh()){
            // Resetting the flag after loading makes each request for a refresh cause a single
            // reload on the next resume.
            LoadUserCenter();
            application.setUsercenterneedrefresh(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not resume the fragment, so this covers tab switches that
        // onResume would miss.
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }
    }

    private void onVisible(){
        // 在这里进行页面刷新
        if (application.getUsercenterneedrefresh()){
            // Same check and flag reset as in onResume, for a fragment that becomes visible again
            // without being resumed.
            LoadUserCenter();
            application.setUsercenterneedrefresh(false);
        }
    }

    private void onHidden() {
    }

    private void getusercenterinfo() {
        // Both request builders send an empty parameter string and an empty body; the method name
        // alone selects the server action, and the signing is done inside SignUtility.
        String json = SignUtility.GetRequestParams(hostactivity,
                "getusercenterinfo", "");
        userCenterInfoPresenter.getusercenterinfo(hostactivity, json, SignUtility.getbody(""));
    }

    /**
     * 获取用户可申请的认证信息
     */
    private void getuserprovedata() {
        String json = SignUtility.GetRequestParams(hostactivity,
                "getuserprovedata", "");
        userProveDataPresenter.getuserprovedata(hostactivity, json, SignUtility.getbody(""));
    }

    // -----------------------其他分享操作-------------------------------------------------

    /**
     * 返回分享状态码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10103 and 10104 are both passed to the Tencent SDK with the same listener;
        // every other request code is treated as a Weibo share result, including results that are
        // not from a share.
        if (requestCode == 10103) {
            // QQ
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 10104) {
            // 空间
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else {
            // 新浪微博分享回调
            mWBAPI.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    CustomToAst.ShowToast(hostactivity, "分享成功");
                }

                @Override
                public void onError(com.sina.weibo.sdk.common.UiError error) {
                    CustomToAst.ShowToast(hostactivity, "分享失败");
                }

                @Override
                public void onCancel() {
                    CustomToAst.ShowToast(hostactivity, "取消分享");
                }
            });
        }
    }

    /**
     * 判断字数显示的单位：字、万字、千万、亿字
     */
    private String getunit(int total){
        // Bands: 99999 gives 字, 100000 gives 万字, 10000000 gives 千万, 100000000 and above give 亿字; a
        // negative count falls in the first band.
        String unit = "";
        if (total < 100000){ // 单位是字，直接显示全部数字
            unit = "字";
        }else if (total >= 100000 && total < 10000000){ // 单位是万字
            unit = "万字";
        }else if (total >= 10000000 && total < 100000000){ // 单位是千万
            unit = "千万";
        }else if (total >= 100000000){ // 单位是亿字
            unit = "亿字";
        }
        return unit;
    }

    //QQ回调
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            CustomToAst.ShowToast(hostactivity, "取消分享");
        }

        @Override
        public void onComplete(Object response) {
            CustomToAst.ShowToast(hostactivity, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            CustomToAst.ShowToast(hostactivity, "分享失败");
        }

        // Warnings from the QQ SDK are ignored, so no toast is shown for them.
        @Override
        public void onWarning(int arg0) {
        }
    };
}
