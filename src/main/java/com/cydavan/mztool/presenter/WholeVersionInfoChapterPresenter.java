/*
 * Loads chapter data for a whole version and delivers it to the attached view. The model's stream
 * of BaseObjectBean<WholeVersionInfoChapter> goes through RxScheduler.Flo_io_main and then through
 * the view's bindAutoDispose converter, so the work stops with the view's lifecycle. Each call
 * shows loading, delivers either onSuccessWholeVersionInfoChapter or onError, and then hides
 * loading.
 */
package com.cydavan.mztool.presenter;

import android.content.Context;

import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.BasePresenter;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.model.WholeVersionInfoChapterModel;
import com.cydavan.mztool.net.RxScheduler;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

public class WholeVersionInfoChapterPresenter extends BasePresenter<WholeVersionInfoChapterContract.View> implements WholeVersionInfoChapterContract.Presenter {

    private WholeVersionInfoChapterContract.Model model = new WholeVersionInfoChapterModel();

    @Override
    public void getwholeversioninfochapter(Context ctx, String sign, RequestBody body){
        // The attachment check comes before showLoading, so a detached view never gets a loading
        // call that no later callback would clear.
        if (!isViewAttached()) return;
        mView.showLoading();

        model.getwholeversioninfochapter(ctx, sign, body)
                .compose(RxScheduler.<BaseObjectBean<WholeVersionInfoChapter>>Flo_io_main())
                .as(mView.<BaseObjectBean<WholeVersionInfoChapter>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<WholeVersionInfoChapter>>() {
                    @Override
                    public void accept(BaseObjectBean<WholeVersionInfoChapter> Bean) throws Exception {
                        // The view gets a dedicated callback, so it can handle this result
                        // separately from any other onSuccess result it receives.
                        mView.onSuccessWholeVersionInfoChapter(Bean);
                        mView.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors still go to the shared onError, followed by hideLoading, the same
                        // as on success.
                        mView.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }
}
