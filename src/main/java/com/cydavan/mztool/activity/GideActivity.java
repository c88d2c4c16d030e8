/*
 * Shows the popup_guidefunction layout as a full activity with no behaviour of its own: every
 * lifecycle and view hook is empty, and no presenter is created.
 */
package com.cydavan.mztool.activity;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.presenter.MultiPresenter;

/**
 * <summary>
 * 引导
 * <summary>
 */
public class GideActivity extends BaseMvpActivity<MultiPresenter> {

    @Override
    public int getLayoutId() {
        // The guide screen reuses a popup layout as its activity content.
        return R.layout.popup_guidefunction;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onError(final Throwable e) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected MultiPresenter createPresenter() {
        return null;
    }
}
