/*
 * Base activity for presenter-driven screens: each subclass supplies a presenter, which is
 * attached to this activity as its view during creation and detached on destroy. Creation also
 * registers the activity with AppManager, sets the layout, binds ButterKnife and runs the subclass
 * hooks in a fixed order, with BeforeLayoutId as the one hook run before the layout. Destroy
 * undoes the presenter and registry steps. It also supplies an AutoDispose converter tied to
 * ON_DESTROY, keyboard helpers, a default status and navigation bar setup, and the same font-scale
 * pinning as BaseActivity.
 */
package com.cydavan.mztool.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.AppManager;
import com.cydavan.mztool.R;
import com.cydavan.mztool.utility.NetUtility;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected P mPresenter;
    private Unbinder unbinder;
    public CustumApplication application = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CustumApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        //设置layoutId调用前调用
        BeforeLayoutId();
        //设置Layout布局
        setContentView(getLayoutId());
        //创建Presenter
        mPresenter = createPresenter();
        // createPresenter may return null for screens without a presenter; every later use of
        // mPresenter in this class is null-checked.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // The presenter is attached before binding and the hooks, so initView and later hooks can
        // already call into it.
        unbinder = ButterKnife.bind(this);
        //在初始化视图之前处理的业务
        dealBeforeInitView();
        //初始化状态栏和键盘
        initImmersionBar();
        //初始化View
        initView();
        //在初始化视图之后处理的业务
        dealAfterInitView();
        //初始化View的监听器
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Detaching first keeps the presenter from calling back into the view while the activity
        // is being destroyed; removal from AppManager mirrors the add in onCreate.
        if (null != mPresenter) {//销毁
            mPresenter.detachView();
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 设置Activity的LayoutId
     */
    public abstract int getLayoutId();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化界面以后处理的事情
     */
    public abstract void dealAfterInitView();

    /**
     * 获取Presenter
     */
    protected abstract P createPresenter();

    public abstract void BeforeLayoutId();

    public abstract void dealBeforeInitView();

    /**
     * 处理Activity业务逻辑
     */
    protected abstract void initData();

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams converted with this are disposed when the activity reaches ON_DESTROY, so their
        // results never arrive after destruction.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * 初始化Listener
     */
    public abstract void initListener();

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view; with nothing focused there is no token and
        // the call is skipped.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    public void showInputMethod() {
        // showSoftInput targets the focused view, so nothing happens when no view has focus.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(getCurrentFocus(), 0);
        }
    }

    /**
     * 防止用户改变系统字体后出现app字体混乱的问题
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Same pinning as BaseActivity: the getResources call resets any non-default scale to 1
        // before the superclass sees the change.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 强制使用默认字体缩放(fontScale:1),防止部分手机字体忽大忽小
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1, such as 1.3, is replaced by a default Configuration on the
        // shared Resources, resetting all its fields, not just fontScale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.OnActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.OnActivityPause(this);
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        // Default bar setup used by subclasses that do not override it: a white navigation bar,
        // applied through ImmersionBar.
        ImmersionBar.with(this).navigationBarColor(R.color.white_color).init();
    }

    //判断网络链接情况
    public boolean hasNetWork() {
        return NetUtility.isNetworkAvailable(this);
    }

}
