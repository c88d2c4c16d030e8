/*
 * WebView with a thin horizontal ProgressBar laid over its top edge. The constructors only add the
 * bar. Init must be called afterwards to store the URL parameters, the handler and the command
 * helper and to install the clients, because those clients read urlpara, callback and helper
 * without null checks. The chrome client drives the bar from load progress and forwards
 * file-chooser requests to the handler. The view client keeps http and https loads inside the
 * WebView and records each started URL in the parameters.
 */
package com.cydavan.mztool.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.WebUrlPara;

/**
 * 顶部带加载进度条的WebView。
 * 网页选择文件时向callback发送消息10000072，obj为网页的文件回调(ValueCallback&lt;Uri[]&gt;)；
 * 非http(s)链接交给系统打开；收到网页标题且para允许时更新Activity标题(setTitle)。
 */
public class ProgressBarWebView extends WebView {

    private ProgressBar progressbar;
    private WebUrlPara urlpara;
    /**
     * Handler that receives the file-chooser message; the page's callback is sent to it unchanged.
     */
    private Handler callback;
    private CommandHelper helper;

    public ProgressBarWebView(Context context) {
        super(context);
        initProgressBar(context);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressBar(context);
    }

    public ProgressBarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressBar(context);
    }

    private void initProgressBar(Context context) {
        // Horizontal style gives a determinate bar whose 0..100 range matches WebChromeClient
        // progress.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // AbsoluteLayout params at x 0, y 0 pin the bar to the WebView's top; the height is 3 dp,
        // e.g. 9 px at density 3.
        addView(progressbar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
    }

    public void Init(final Context context, WebUrlPara para, Handler handler, CommandHelper commandHelper) {
        this.urlpara = para;
        this.callback = handler;
        this.helper = commandHelper;

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Cache use follows the parameters: default caching when allowed, otherwise loads bypass
        // the cache.
        settings.setCacheMode(para.getCanUseCache() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // Other schemes are handed to helper.OpenPhonebrowser, and a failure is only
                    // logged; returning true stops the WebView from loading them.
                    helper.OpenPhonebrowser(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the URL of each page that starts loading.
                urlpara.setCurrentUrl(url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a later load
                // reports less.
                progressbar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is pushed to the Activity only when the parameters allow it and the
                // context given to Init is an Activity.
                if (urlpara.getUpdateTitleWhenLoad() && context instanceof Activity) {
                    ((Activity) context).setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true claims the request, so the page's callback has to be answered
                // later by whatever handles the message.
                Message msg = callback.obtainMessage(10000072, filePathCallback);
                callback.sendMessage(msg);
                return true;
            }
        });
    }
}
