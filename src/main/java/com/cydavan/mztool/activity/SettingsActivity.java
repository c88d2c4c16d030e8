/*
 * Runs the settings screen: it binds the layout's views, scales the four switch tracks and their
 * knobs from the real screen size, restores two stored switch states on the first window focus,
 * and wires the rows' click handlers. The navigation rows go through the shared CommandHelper, so
 * helper has to be set in dealBeforeInitView before any click can arrive. The data-push and
 * recommend switches are read from and written back to LocalData as ints 0 or 1. The push and
 * spell switches only flip in-memory strings. Each switch's look is kept in step with its value by
 * swapping the track drawable and showing one of two knob images.
 */
package com.cydavan.mztool.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

import java.io.File;
import java.util.List;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseMvpActivity<MultiPresenter> {

    /**
     * Toolbar container that ImmersionBar.setTitleBar pads so it sits below the status bar.
     */
    @BindView(R.id.toolbar)
    View toolbar;
    /**
     * Back area, hidden until dealAfterInitView makes it visible; a click finishes the activity.
     */
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    // 账号与安全
    @BindView(R.id.settings_account)
    TextView settings_account;
    // 手机绑定
    @BindView(R.id.settings_bindphone)
    TextView settings_bindphone;
    /**
     * Label for the push row; only the rl_push track reacts to clicks.
     */
    @BindView(R.id.settings_push)
    TextView settings_push;
    /**
     * Label for the spell row; only the rl_spell track reacts to clicks.
     */
    @BindView(R.id.settings_spell)
    TextView settings_spell;
    // 清除缓存
    @BindView(R.id.settings_clearcache)
    TextView settings_clearcache;
    // 关于我们
    @BindView(R.id.settings_aboutus)
    TextView settings_aboutus;
    // 帮助中心
    @BindView(R.id.settings_help)
    TextView settings_help;
    // 退出登录
    @BindView(R.id.settings_exitapp)
    TextView settings_exitapp;

    /**
     * Push switch track; its background drawable and which knob is visible mirror usepush.
     */
    @BindView(R.id.rl_push)
    RelativeLayout rl_push;
    /**
     * Knob shown in the btn_switch_n look (value "1") and hidden in the btn_switch_s look (value
     * "0").
     */
    @BindView(R.id.tv_push_left)
    ImageView tv_push_left;
    @BindView(R.id.tv_push_right)
    ImageView tv_push_right;

    @BindView(R.id.rl_spell)
    RelativeLayout rl_spell;
    @BindView(R.id.tv_spell_left)
    ImageView tv_spell_left;
    @BindView(R.id.tv_spell_right)
    ImageView tv_spell_right;
    // 意见反馈
    @BindView(R.id.settings_feedback)
    TextView settings_feedback;
    /**
     * Backup row; it opens the backup screen after a storage permission request.
     */
    @BindView(R.id.settings_backup)
    TextView settings_backup;

    /**
     * Data-push switch track, mirroring mzdatapush the same way rl_push mirrors usepush.
     */
    @BindView(R.id.rl_mzdatapush)
    RelativeLayout rl_mzdatapush;
    @BindView(R.id.tv_mzdatapush_left)
    ImageView tv_mzdatapush_left;
    @BindView(R.id.tv_mzdatapush_right)
    ImageView tv_mzdatapush_right;

    @BindView(R.id.rl_recommend)
    RelativeLayout rl_recommend;
    @BindView(R.id.tv_recommend_left)
    ImageView tv_recommend_left;
    @BindView(R.id.tv_recommend_right)
    ImageView tv_recommend_right;

    /**
     * 是否加载数据
     */
    private Boolean isload = true;
    /**
     * 命令助手
     */
    private CommandHelper helper = null;
    /**
     * 推送开关状态
     */
    private String usepush = "1";

    /**
     * Spell switch value, "1" or "0". It is held only in this field, so every new instance of the
     * screen starts from "1".
     */
    private String userspell = "1";

    /**
     * Copy of LocalData's data-push flag, loaded in initData and saved on every toggle; 0 pairs
     * with the btn_switch_s look and the right knob.
     */
    private int mzdatapush = 0;

    /**
     * Copy of LocalData's recommend flag, loaded and saved the same way as mzdatapush.
     */
    private int recommend = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView() {

    }

    /**
     * Every navigation handler in initListener dereferences helper, so this must run before the
     * user can tap anything.
     */
    @Override
    public void dealBeforeInitView() {
        helper = new CommandHelper(SettingsActivity.this, null);
    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("设置");

        // 状态栏空出来
        ImmersionBar.setTitleBar(SettingsActivity.this, toolbar);
        // 返回按钮
        ll_left.setVisibility(View.VISIBLE);

        // Track size is scaled from a 720x1280 design: the width is 88/720 of the real screen
        // width and the height is 40/1280 of the real screen height. On 1080x1920 that gives
        // 88*1080/720 = 132 by 40*1920/1280 = 60 pixels. Multiplying before dividing leaves the
        // integer truncation to the last step.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) rl_push.getLayoutParams();
        l.width = 88 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l.height = 40 * DisplayUtility.getScreenRealHeight(SettingsActivity.this) / 1280;
        rl_push.setLayoutParams(l);

        // Same 88 by 40 design-unit scaling as rl_push, so all four tracks match.
        RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) rl_spell.getLayoutParams();
        l1.width = 88 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l1.height = 40 * DisplayUtility.getScreenRealHeight(SettingsActivity.this) / 1280;
        rl_spell.setLayoutParams(l1);

        RelativeLayout.LayoutParams lmz = (RelativeLayout.LayoutParams) rl_mzdatapush.getLayoutParams();
        lmz.width = 88 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        lmz.height = 40 * DisplayUtility.getScreenRealHeight(SettingsActivity.this) / 1280;
        rl_mzdatapush.setLayoutParams(lmz);

        RelativeLayout.LayoutParams lmr = (RelativeLayout.LayoutParams) rl_recommend.getLayoutParams();
        lmr.width = 88 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        lmr.height = 40 * DisplayUtility.getScreenRealHeight(SettingsActivity.this) / 1280;
        rl_recommend.setLayoutParams(lmr);

        // Knobs are square, so both sides use the width ratio: 36*1080/720 = 54 pixels on a
        // 1080-wide screen, whatever the screen height.
        RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) tv_push_left.getLayoutParams();
        l2.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l2.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_push_left.setLayoutParams(l2);

        RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) tv_push_right.getLayoutParams();
        l3.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l3.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_push_right.setLayoutParams(l3);

        RelativeLayout.LayoutParams l4 = (RelativeLayout.LayoutParams) tv_spell_left.getLayoutParams();
        l4.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l4.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_spell_left.setLayoutParams(l4);

        RelativeLayout.LayoutParams l5 = (RelativeLayout.LayoutParams) tv_spell_right.getLayoutParams();
        l5.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l5.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_spell_right.setLayoutParams(l5);

        RelativeLayout.LayoutParams l6 = (RelativeLayout.LayoutParams) tv_mzdatapush_left.getLayoutParams();
        l6.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l6.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_mzdatapush_left.setLayoutParams(l6);

        RelativeLayout.LayoutParams l7 = (RelativeLayout.LayoutParams) tv_mzdatapush_right.getLayoutParams();
        l7.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l7.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_mzdatapush_right.setLayoutParams(l7);

        RelativeLayout.LayoutParams l8 = (RelativeLayout.LayoutParams) tv_recommend_left.getLayoutParams();
        l8.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l8.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_recommend_left.setLayoutParams(l8);

        RelativeLayout.LayoutParams l9 = (RelativeLayout.LayoutParams) tv_recommend_right.getLayoutParams();
        l9.width = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        l9.height = 36 * DisplayUtility.getScreenRealWidth(SettingsActivity.this) / 720;
        tv_recommend_right.setLayoutParams(l9);

    }

    /**
     * Called only from onWindowFocusChanged, and only once. Any stored value other than 0 shows
     * the btn_switch_n look with the left knob, the same look the toggle handlers set for 1.
     */
    @Override
    protected void initData() {

        mzdatapush = LocalData.getInstance(SettingsActivity.this).getMzDataPush();
        recommend = LocalData.getInstance(SettingsActivity.this).getRecommend();

        if (mzdatapush == 0) {
            rl_mzdatapush.setBackgroundResource(R.drawable.btn_switch_s);
            tv_mzdatapush_left.setVisibility(View.GONE);
            tv_mzdatapush_right.setVisibility(View.VISIBLE);
        } else {
            rl_mzdatapush.setBackgroundResource(R.drawable.btn_switch_n);
            tv_mzdatapush_left.setVisibility(View.VISIBLE);
            tv_mzdatapush_right.setVisibility(View.GONE);
        }

        if (recommend == 0) {
            rl_recommend.setBackgroundResource(R.drawable.btn_switch_s);
            tv_recommend_left.setVisibility(View.GONE);
            tv_recommend_right.setVisibility(View.VISIBLE);
        } else {
            rl_recommend.setBackgroundResource(R.drawable.btn_switch_n);
            tv_recommend_left.setVisibility(View.VISIBLE);
            tv_recommend_right.setVisibility(View.GONE);
        }

    }

    @Override
    public void initListener() {
        // 返回上个界面
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });
        // 点击跳转到"账号与安全"
        settings_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before the double-click guard, so an offline user gets
                // the toast on every tap, even rapid ones.
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(SettingsActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                // A true result from isFastDoubleClick drops the tap, so a quick double tap opens
                // the screen only once.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }

                Intent intent = new Intent();
                TurnToActivityUtility.turnToActivty(SettingsActivity.this, intent, AccountSafeActivity.class);
            }
        });
        // 点击跳转到"手机绑定"
        settings_bindphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same offline toast and double-click guard as the account row, then navigation
                // through helper.
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(SettingsActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToBindPhoneActivity();
            }
        });
        // 点击跳转到"意见反馈"
        settings_feedback.setOnClickListener(new View.OnClickListener() {
            // Unlike the other navigation rows, feedback has neither a network check nor a
            // double-click guard.
            @Override
            public void onClick(View v) {
                helper.ToFeedBackActivity();
            }
        });
        // 申请存储权限后跳转到备份
        settings_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests write access to storage through PermissionX. LocalData records 1 when
                // it is granted and 2 when it is denied. The backup screen opens in both cases, so
                // it can be reached without the permission.
                PermissionX.init(SettingsActivity.this)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    LocalData.getInstance(SettingsActivity.this).setWritePermissionState(1);
                                } else {
                                    LocalData.getInstance(SettingsActivity.this).setWritePermissionState(2);
                                }
                                helper.ToBackUpActivity();
                            }
                        });
            }
        });
        // 点击跳转到"关于我们"
        settings_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // About and log-out use only the double-click guard, with no network check.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ToAboutActivity();
            }
        });
        // 退出登录
        settings_exitapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                helper.ShowUserLoginActivity(false);
            }
        });

        // 推送开关
        rl_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between "0" (btn_switch_s, right knob) and "1" (btn_switch_n, left knob).
                // The new value stays in usepush only; nothing here stores it or passes it on.
                if (usepush.equalsIgnoreCase("0")) {
                    rl_push.setBackgroundResource(R.drawable.btn_switch_n);
                    tv_push_left.setVisibility(View.VISIBLE);
                    tv_push_right.setVisibility(View.GONE);
                    usepush = "1";
                } else if (usepush.equalsIgnoreCase("1")) {
                    rl_push.setBackgroundResource(R.drawable.btn_switch_s);
                    tv_push_left.setVisibility(View.GONE);
                    tv_push_right.setVisibility(View.VISIBLE);
                    usepush = "0";
                }
            }
        });
        // Same two-state flip as the push switch, applied to userspell and the spell views, and
        // likewise kept only in memory.
        rl_spell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userspell.equalsIgnoreCase("0")) {
                    rl_spell.setBackgroundResource(R.drawable.btn_switch_n);
                    tv_spell_left.setVisibility(View.VISIBLE);
                    tv_spell_right.setVisibility(View.GONE);
                    userspell = "1";
                } else if (userspell.equalsIgnoreCase("1")) {
                    rl_spell.setBackgroundResource(R.drawable.btn_switch_s);
                    tv_spell_left.setVisibility(View.GONE);
                    tv_spell_right.setVisibility(View.VISIBLE);
                    userspell = "0";
                }
            }
        });
        // 清理缓存提示
        settings_clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listFiles returns null when the directory cannot be listed, and the null check
                // covers that case. Only the directory's children are deleted, so the cache
                // directory itself stays in place.
                File[] caches = getCacheDir().listFiles();   // Glide's and the web view's caches
                if (caches != null) {
                    for (File cache : caches) {
                        FileUtility.deleteFileOrDirectory(cache);
                    }
                }
                // The toast is shown whatever the individual deletions did.
                CustomToAst.ShowToast(SettingsActivity.this, "缓存已清理！");

            }
        });

        // 点击跳转到帮助中心
        settings_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(SettingsActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                // The help address comes from application.GetAppHelp and is passed with the 帮助中心
                // label string.
                helper.OpenWeb(application.GetAppHelp(SettingsActivity.this), "帮助中心");
            }
        });

        rl_mzdatapush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 1 are handled. If LocalData held any other value, initData would show
                // the btn_switch_n look, but a click would leave it unchanged and write the same
                // value back.
                if (mzdatapush == 0) {
                    rl_mzdatapush.setBackgroundResource(R.drawable.btn_switch_n);
                    tv_mzdatapush_left.setVisibility(View.VISIBLE);
                    tv_mzdatapush_right.setVisibility(View.GONE);
                    mzdatapush = 1;
                } else if (mzdatapush == 1) {
                    rl_mzdatapush.setBackgroundResource(R.drawable.btn_switch_s);
                    tv_mzdatapush_left.setVisibility(View.GONE);
                    tv_mzdatapush_right.setVisibility(View.VISIBLE);
                    mzdatapush = 0;
                }

                // The value is saved before the two application.help calls, so any LocalData read
                // they make already sees the new value.
                LocalData.getInstance(SettingsActivity.this).setMzDataPush(mzdatapush);

                application.help.cancelNotification();
                application.help.getwidgetdata(null);

            }
        });

        rl_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip and save as the data-push switch, but with no notification or widget
                // calls afterwards.
                if (recommend == 0) {
                    rl_recommend.setBackgroundResource(R.drawable.btn_switch_n);
                    tv_recommend_left.setVisibility(View.VISIBLE);
                    tv_recommend_right.setVisibility(View.GONE);
                    recommend = 1;
                } else if (recommend == 1) {
                    rl_recommend.setBackgroundResource(R.drawable.btn_switch_s);
                    tv_recommend_left.setVisibility(View.GONE);
                    tv_recommend_right.setVisibility(View.VISIBLE);
                    recommend = 0;
                }

                LocalData.getInstance(SettingsActivity.this).setRecommend(recommend);

            }
        });


    }

    /**
     * No presenter is created; nothing in this class uses one.
     */
    @Override
    protected MultiPresenter createPresenter() {
        return null;
    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void BeforeLayoutId() {

    }

    /**
     * Sets dark status-bar text with 0.2 as the darkening fallback, and a white navigation bar
     * with dark icons.
     */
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
     * 当前Activity的焦点得到或失去时调用
     * <p>
     * 失去焦点：当Activity退出或者有对话框出现时
     * 得到焦点：当Activity重新回到前台或者对话框取消时
     *
     * @param hasFocus onWindowFocusChanged在onCreate之后会立刻调用一次,当窗口获取或失去焦点时也会调用该方法
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // isload lets initData run only on the first gain of focus. Later returns of focus, such
        // as after a dialog or another screen, keep whatever switch state the handlers set in
        // memory instead of reloading it from LocalData.
        if (hasFocus) {
            if (isload) {
                isload = false;
                initData();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
