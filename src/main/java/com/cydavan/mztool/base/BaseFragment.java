/*
 * Base fragment that inflates a subclass-supplied layout once and reuses that root view when the
 * view is recreated. After the view exists it binds ButterKnife to it and calls the subclass hooks
 * in a fixed order, ending with data loading and listeners. It also keeps the host activity and
 * the custom application object for subclasses.
 */
package com.cydavan.mztool.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydavan.mztool.utility.NetUtility;

public abstract class BaseFragment extends Fragment {

    /**
     * TAG，子类可使用
     */
    protected String mTag = this.getClass().getSimpleName();
    /**
     * 根View
     */
    protected View mRootView;

    protected CustumApplication application = null;

    protected Activity hostactivity = null;

    // 黄油刀控件绑定
    private Unbinder unBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate follows onAttach; the cast requires the
        // application class to be CustumApplication.
        application = (CustumApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化根布局
        if (mRootView == null) {
            // Inflated with attachToRoot false because the fragment framework adds the returned
            // view to the container itself.
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            //保证只有一个父容器
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            // A view can have only one parent, so a cached root still attached to an old container
            // must be detached before it is returned, or adding it again throws
            // IllegalStateException.
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding uses the view passed in, which is mRootView, so the same root is bound again
        // each time the view is recreated; initData runs on every view creation, not once per
        // fragment.
        super.onViewCreated(view, savedInstanceState);
        // 绑定到butterknife
        unBinder = ButterKnife.bind(this, view);
        // 在初始化视图之前处理的业务
        dealBeforeInitView();
        //初始化状态栏和键盘
        initImmersionBar();
        //初始化View
        initView(view);
        //在初始化视图之后处理的业务
        dealAfterInitView();
        //初始化数据
        initData();
        //初始化View的监听器
        initListener();

    }

    protected abstract int getLayoutId();


    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 初始化界面以后处理的事情
     */
    public abstract void dealAfterInitView();

    /**
     * 初始化界面之前处理的事情
     */
    public abstract void dealBeforeInitView();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract void initImmersionBar();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unBinder is only set in onViewCreated, so it may still be null here.
        if (unBinder != null) {
            unBinder.unbind();
        }
    }

    /**
     * 记录宿主Activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored at attach time so subclasses can reach the activity without calling getActivity
        // later.
        hostactivity = getActivity();
    }

    //判断网络链接情况
    public boolean hasNetWork() {
        // Uses the current activity as the context, so it needs the fragment to be attached.
        return NetUtility.isNetworkAvailable(getActivity());
    }
}
