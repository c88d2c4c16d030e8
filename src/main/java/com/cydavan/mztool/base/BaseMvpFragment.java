/*
 * Drives every subclass through one lifecycle. onCreateView inflates the root once and reuses it
 * on later calls. onViewCreated creates the presenter if needed, attaches it and binds annotated
 * views. It then calls the hooks in a fixed order: dealBeforeInitView, initImmersionBar, initView,
 * dealAfterInitView, initData, initListener. A subclass can therefore rely on bound views in every
 * hook and on its own initView results from dealAfterInitView onward. onDestroy detaches the
 * presenter and unbinds the views.
 */
package com.cydavan.mztool.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydavan.mztool.utility.NetUtility;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Fragment twin of BaseMvpActivity. It attaches the presenter before the init hooks run and
 * detaches it on destroy, and supplies the AutoDispose scope that BaseView requires.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {

    protected P mPresenter;

    /**
     * Kept across view recreation, so a fragment that returns from the back stack shows the same
     * view tree with its old state.
     */
    protected View mRootView;

    protected CustumApplication application = null;

    protected Activity hostactivity = null;

    private Unbinder unBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to extend CustumApplication; otherwise it
        // throws ClassCastException.
        application = (CustumApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. Later calls return the cached root after detaching it from
        // its old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            //保证只有一个父容器
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            // A view may have only one parent; returning one that is still attached would throw
            // when the container adds it.
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //创建Presenter
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // createPresenter may return null. The fragment then runs without a presenter, and the
        // hooks below still run.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // 绑定到butterknife
        unBinder = ButterKnife.bind(this, view);
        //在初始化视图之前处理的业务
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

    @Override
    public void onDestroy() {
        // Detaching happens in onDestroy rather than onDestroyView, so the presenter keeps the
        // view between view teardown and fragment destruction.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unBinder != null) {
            unBinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * 记录宿主Activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the fragment attaches; it refers to the same host that getActivity returns at
        // that moment.
        hostactivity = getActivity();
    }

    /**
     * 获取Presenter
     */
    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 初始化界面之前处理的事情
     */
    public abstract void dealBeforeInitView();

    /**
     * 初始化界面以后处理的事情
     */
    public abstract void dealAfterInitView();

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
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams bound with this converter are disposed when this fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    //判断网络链接情况
    public boolean hasNetWork() {
        return NetUtility.isNetworkAvailable(getActivity());
    }
}
