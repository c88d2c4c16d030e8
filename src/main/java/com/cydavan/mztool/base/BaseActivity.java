/*
 * Base activity that builds its screen from a subclass-supplied layout and then runs the subclass
 * setup hooks in a fixed order. It binds views with ButterKnife and releases them on destroy,
 * reports resume and pause to the custom application object, and pins the font scale to 1 through
 * an overridden getResources.
 */
package com.cydavan.mztool.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.utility.NetUtility;

public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;
    public CustumApplication application = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CustumApplication) getApplication();
        // The layout must be set before ButterKnife.bind, because binding looks up views in it;
        // the hooks come after binding so initView can use bound fields.
        setContentView(getLayoutId());
        ImmersionBar.with(this).init();
        unbinder = ButterKnife.bind(this);
        dealBeforeInitView();
        initImmersionBar();
        initView();
        dealAfterInitView();
        initListener();
    }

    public abstract void dealBeforeInitView();

    public abstract void initImmersionBar();

    public abstract void initView();

    public abstract void dealAfterInitView();

    public abstract void initListener();

    /**
     * 获取布局Id
     * @return 返回LayoutId结果
     */
    public abstract int getLayoutId();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        // Releases the bindings made in onCreate before the superclass tears down the activity.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * 防止用户改变系统字体后出现app字体混乱的问题
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect of resetting the scale to 1 before the
        // superclass handles the change.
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
        // A scale such as 1.15 from a larger system font is replaced by a fresh default
        // Configuration, so text sized in sp renders at scale 1; setToDefaults resets the other
        // configuration fields too, not only fontScale.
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
        // The application is handed this activity on each resume and pause.
        application.OnActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.OnActivityPause(this);
    }

    //判断网络链接情况
    public boolean hasNetWork() {
        return NetUtility.isNetworkAvailable(this);
    }
}
