/*
 * Groups several presenters behind one view. addPresenter attaches each given presenter to the
 * view from the constructor and keeps it in a list. detachView detaches this presenter itself,
 * then every kept presenter in the order they were added.
 */
package com.cydavan.mztool.presenter;

import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class MultiPresenter<V extends BaseView> extends BasePresenter<V> {

    private List<BasePresenter> presenterList = new ArrayList<>();

    private V view;

    public MultiPresenter(V view) {
        this.view = view;
    }

    /**
     * No duplicate check: a presenter passed twice is attached twice and later detached twice. A
     * null element throws a NullPointerException.
     */
    public final <P extends BasePresenter<V>> void addPresenter(P... presenters) {
        for (BasePresenter presenter : presenters) {
            presenter.attachView(view);
            presenterList.add(presenter);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        for (BasePresenter presenter : presenterList) {
            presenter.detachView();
        }
    }

}
