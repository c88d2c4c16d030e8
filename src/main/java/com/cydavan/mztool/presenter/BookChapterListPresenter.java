/*
 * Loads chapter list data through the model and hands the ChangeBookChapterListInfo response,
 * wrapped in a BaseObjectBean, to the attached view. The call is skipped without an attached view.
 * Loading is shown before the request and hidden in both callbacks, and the subscription goes
 * through RxScheduler.Flo_io_main and bindAutoDispose.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.book.ChangeBookChapterListInfo;
import com.cydavan.mztool.contract.BookChapterListContract;
import com.cydavan.mztool.model.BookChapterListModel;
import com.cydavan.mztool.net.RxScheduler;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

/**
 * 章节列表信息
 */

public class BookChapterListPresenter extends BasePresenter<BookChapterListContract.View> implements BookChapterListContract.Presenter {
    private BookChapterListContract.Model model = new BookChapterListModel();

    @Override
    public void getbookchapterlist(Context context, String url, RequestBody data) {
        // Checked before showLoading so a detached view never enters a loading state.
        if(!isViewAttached()) return;
        mView.showLoading();
        model.getbookchapterlist(context,url,data)
                .compose(RxScheduler.<BaseObjectBean<ChangeBookChapterListInfo>>Flo_io_main())
                .as(mView.<BaseObjectBean<ChangeBookChapterListInfo>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<ChangeBookChapterListInfo>>() {
                    @Override
                    public void accept(BaseObjectBean<ChangeBookChapterListInfo> bean) throws Exception {
                        mView.onSuccessBookChapterList(bean);
                        // Hidden after the view has handled the list, so loading stays up until
                        // the result is delivered.
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
