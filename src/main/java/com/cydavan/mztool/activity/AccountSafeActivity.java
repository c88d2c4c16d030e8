/*
 * Shows the account-and-security menu with three entries: edit user info through CommandHelper,
 * open ThirdAccountBindActivity, or open ForgetPassWordActivity to change the password. Each entry
 * drops a click that FastClickUtility reports as a fast double click, and the back arrow finishes
 * the activity. No presenter is created and initData loads nothing, so the screen only navigates.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

public class AccountSafeActivity extends BaseMvpActivity<MultiPresenter> {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.accountsafe_info)
    TextView accountsafe_info;
    @BindView(R.id.accountsafe_thirdaccountbind)
    TextView accountsafe_thirdaccountbind;
    @BindView(R.id.accountsafe_changepw)
    TextView accountsafe_changepw;
    private CommandHelper helper = null;

    @Override
    protected MultiPresenter createPresenter() {
        // No presenter exists here, since the screen sends no requests.
        return null;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void dealBeforeInitView() {
        // The helper is built in this hook, before the listeners that use it.
        helper = new CommandHelper(this, null);
    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("账户与安全");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_accountsafe;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(view -> AccountSafeActivity.this.finish());
        accountsafe_info.setOnClickListener(view -> {
            if (FastClickUtility.isFastDoubleClick()) {

            } else {
                // The info entry hands navigation to CommandHelper instead of starting an activity
                // here.
                helper.ToUserUpdateActivity();
            }
        });
        accountsafe_thirdaccountbind.setOnClickListener(view -> {
            if (FastClickUtility.isFastDoubleClick()) {

            } else {
                // turnToActivty starts the target class from a fresh Intent carrying no extras.
                TurnToActivityUtility.turnToActivty(AccountSafeActivity.this, new Intent(), ThirdAccountBindActivity.class);
            }
        });
        accountsafe_changepw.setOnClickListener(view -> {
            if (FastClickUtility.isFastDoubleClick()) {

            } else {
                // Changing the password reuses the forgot-password screen, also started with an
                // empty Intent.
                TurnToActivityUtility.turnToActivty(AccountSafeActivity.this, new Intent(), ForgetPassWordActivity.class);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar text, a white navigation bar with dark icons, and keyboard handling left
        // off.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color).navigationBarDarkIcon(true).keyboardEnable(false).init();
    }

    @Override
    protected void initData() {

    }
}
