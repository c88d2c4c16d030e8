/*
 * Shows a read-only, paged preview of one chapter. The book and chapter ids come from intent
 * extras before the layout is set. A receiver for battery and minute-tick broadcasts is registered
 * before the views are set up, and it forwards those updates to the page loader taken from the
 * PageView. The chapter is loaded the first time the window gains focus. If the stored chapter has
 * no content, a toast is shown and the screen closes. onDestroy unregisters the receiver and
 * closes the loader.
 */
package com.cydavan.mztool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.page.PageLoader;
import com.cydavan.mztool.widget.page.PageView;

public class PreViewActivity extends BaseMvpActivity<MultiPresenter> {
    @BindView(R.id.pageview)
    PageView pageView;

    /**
     * Read from the "bookid" and "chapterid" extras; both are null if the extras are absent.
     */
    private String bookid;
    private String chapterid;

    private PageLoader mPageLoader;

    @Override
    public void BeforeLayoutId() {
        bookid = getIntent().getStringExtra("bookid");
        chapterid=getIntent().getStringExtra("chapterid");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }


    /**
     * One-shot guard so that initData runs on the first focus gain only.
     */
    private Boolean isload = true;

    @Override
    public void dealBeforeInitView() {
        // 注册广播
        IntentFilter mIntentFilter = new IntentFilter();
        // These two actions drive the battery level and the clock that the page loader is told to
        // update.
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    public void dealAfterInitView() {
        // The software layer is applied only for API levels 11 to 17; setLayerType is not called
        // below 11.
        if (Build.VERSION.SDK_INT < 18) {
            if (Build.VERSION.SDK_INT >= 11) {
                pageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        // The receiver, initData and onDestroy all work through this loader.
        mPageLoader=pageView.getPageLoader();
    }

    @Override
    protected void initData() {
        BookChapterInfo bookChapterInfo=BookChapterInfo.getBookChapterInfo(this,bookid,chapterid);
        // A missing record and an empty chapter body are both treated as nothing to preview: a
        // toast is shown, the activity finishes and no page is opened.
        if(bookChapterInfo==null|| StringUtility.isNullOrEmpty(bookChapterInfo.getChaptercontent()))
        {
            CustomToAst.ShowToast(this,"请先编辑内容再来预览吧！");
            finish();
        }else {
            mPageLoader.open(bookChapterInfo);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        pageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public void nextPage() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void center() {

            }

            @Override
            public void prePage() {

            }

            @Override
            public boolean onTouch() {
                return true;
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flag is cleared before initData runs, so later focus changes (for example, returning
        // from another window) do not reopen the chapter.
        if(hasFocus&&isload)
        {
            isload=false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true).keyboardEnable(false).init();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in dealBeforeInitView; the loader is closed and
        // released afterwards.
        unregisterReceiver(mReceiver);
        mPageLoader.closeBook();
        mPageLoader=null;

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing "level" extra is passed on as 0.
                int level = intent.getIntExtra("level", 0);
                mPageLoader.updateBattery(level);
            }
            // 监听分钟的变化
            else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            }
        }
    };

    @Override
    protected MultiPresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }
}
