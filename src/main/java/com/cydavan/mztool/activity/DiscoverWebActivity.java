/*
 * The screen runs in a fixed order. dealBeforeInitView creates the CommandHelper around the
 * callback handler and reads the WebUrlPara. initView looks up the header views and web view by
 * id, because only the two no-network views are annotation-bound. dealAfterInitView shows the
 * para's title and calls initData. initData either shows the offline placeholder or sets up the
 * web view and loads the URL. The reload button calls initData again, so going back online retries
 * the same para. onDestroy tears the web view down and nulls it, and the key handler checks for
 * that.
 */
package com.cydavan.mztool.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.WebUrlPara;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.webview.ProgressBarWebView;

/**
 * Web page screen opened by CommandHelper.OpenWeb. The WebUrlPara comes in the "para" extra; its
 * title is shown until the page reports its own title (when updateTitleWhenLoad is set). Back steps
 * through web history before closing. Pages here cannot upload files: a file chooser request is
 * answered with no file.
 */
public class DiscoverWebActivity extends BaseMvpActivity<MultiPresenter> {
    /**
     * These fields are null until initView runs; setTitle checks text_title before using it.
     */
    private View toolbar;//toolbar布局
    private ImageView header_back;
    private ImageView header_right;
    private ImageView header_close;
    private TextView text_title;
    private ProgressBarWebView webview;//webview

    /**
     * Stays null when no "para" extra was sent, and each use below checks for that.
     */
    protected WebUrlPara urlpara = null;//其他页面传递过来的参数

    private CommandHelper helper = null;

    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;

    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    /**
     * The web view and CommandHelper both receive this handler, so messages from either arrive
     * here on the main thread.
     */
    public Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000072://网页选择文件，本页面不支持上传
                    // msg.obj carries the page's file-chooser callback; answering it with null
                    // reports that no file was picked.
                    if (msg.obj != null) {
                        ((ValueCallback<Uri[]>) msg.obj).onReceiveValue(null);
                    }
                    break;
            }
        }
    };

    @Override
    public void BeforeLayoutId() {
    }

    @Override
    public void dealBeforeInitView() {
        helper = new CommandHelper(this, callback);
        urlpara = (WebUrlPara) getIntent().getSerializableExtra("para");//获取参数
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        text_title = findViewById(R.id.center_title);
        header_back = findViewById(R.id.header_back);
        header_close = findViewById(R.id.header_close);
        header_right = findViewById(R.id.header_right);
        webview = findViewById(R.id.webview);
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);
        if (urlpara != null) {
            text_title.setText(urlpara.getTitle());
        }
        initData();
    }

    @Override
    protected void initData() {
        // When offline nothing is loaded: the placeholder replaces the web view, and the reload
        // button is the way to try again.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            CustomToAst.ShowToast(this, "啊， 好像没有网络了，请检查网络后再试");
            return;
        }

        part_nonetwork_parentview.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);

        // A missing para or an empty URL leaves the web view visible but blank, with no message.
        if (urlpara == null || StringUtility.isNullOrEmpty(urlpara.getUrl()))
            return;

        // Init runs again on every reload from the button, each time with the same para, handler
        // and helper.
        webview.Init(this, urlpara, callback, helper);//初始化webview
        webview.loadUrl(urlpara.getUrl());
    }

    /**
     * ProgressBarWebView passes the page title here when the para allows title updates.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title passes through String.valueOf as the text "null" before isNotNull checks
        // it. The header changes only when the para asks for title updates.
        if (text_title != null && urlpara != null && urlpara.getUpdateTitleWhenLoad() && StringUtility.isNotNull(String.valueOf(title))) {
            text_title.setText(title);
        }
    }

    @Override
    public void initListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through page history, and only closes the screen once there is no
                // earlier page.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads getCurrentUrl, not the getUrl used by initData.
                if (urlpara != null) {
                    webview.loadUrl(urlpara.getCurrentUrl());
                }
            }
        });
        header_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the screen stays open. The null check covers
        // calls after onDestroy has nulled the web view.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. An exception from destroy is printed rather than
        // thrown, and the field is nulled either way.
        if (webview != null) {
            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            webview = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(this);
    }
}
