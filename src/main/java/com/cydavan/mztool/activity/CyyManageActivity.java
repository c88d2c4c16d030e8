/*
 * Lists the quick phrases stored for one book. BeforeLayoutId reads the book id before the layout
 * exists. dealAfterInitView sets the title bar, builds the list with an adapter that shares this
 * screen's handler, and does the first load. The handler is the one channel through which the
 * adapter and the add popup report changes. Each report sets the result and reloads the whole list
 * from storage, so the list always mirrors what is stored.
 */
package com.cydavan.mztool.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.CyyManageAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.popup.AddCyyPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;

import java.util.List;

/**
 * Quick phrase manager for one book, started from the editor with "bookuuid" for request 1000.
 * Phrases are added through AddCyyPopUp and deleted from the list; both post 10000011, which
 * reloads the list. Once anything changed the result is 1001, so the editor reloads its phrases.
 */
public class CyyManageActivity extends BaseMvpActivity<MultiPresenter> {

    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.ll_left)
    LinearLayout ll_left;

    @BindView(R.id.center_title)
    TextView center_title;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;

    @BindView(R.id.tv_add)
    TextView tv_add;

    /**
     * Replaced in BeforeLayoutId by the "bookuuid" extra, which becomes null if the caller sent
     * none.
     */
    private String bookuuid = "";

    private CyyManageAdapter adapter = null;

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main thread, where touching the views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000011://快捷语已添加或删除
                    // Repeating setResult on later changes keeps the same value, so one change or
                    // many both return 1001.
                    setResult(1001);
                    initData();
                    break;
            }
        }
    };

    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(CyyManageActivity.this);
    }

    @Override
    public void BeforeLayoutId() {
        bookuuid = getIntent().getStringExtra("bookuuid");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cyymanage;
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("快捷语管理");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);

        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the handler so that deleting a row can post back to this screen.
        adapter = new CyyManageAdapter(R.layout.item_cyymanagelist, handler);
        recyclerview.setAdapter(adapter);

        // initData uses adapter, so it has to run after the adapter is created above.
        initData();
    }

    @Override
    protected void initData() {
        // Reads the full list again on every call instead of patching the adapter. Adds and
        // deletes therefore show exactly what is stored.
        List<QuickWordInfo> list = QuickWordInfo.getQuickWordList(this, bookuuid);
        adapter.setNewData(list);
        // A null or empty list shows the empty placeholder; for example, deleting the last phrase
        // gives size 0 and makes ll_nodata VISIBLE.
        ll_nodata.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the same handler and book id, so a saved phrase belongs to
                // this book and triggers the reload above.
                new AddCyyPopUp(CyyManageActivity.this, handler, bookuuid, 0).ShowPopupFromButton(CyyManageActivity.this);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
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
}
