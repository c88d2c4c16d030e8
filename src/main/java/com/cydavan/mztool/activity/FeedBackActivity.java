/*
 * Shows a feedback web page in a WebView and loads it with a POST whose body is a URL-encoded
 * form. The form carries the signed-in user's nickname, avatar, id, media code and app version,
 * sent to the URL in the intent extra "para". dealBeforeInitView creates helper and urlpara, which
 * initData needs when dealAfterInitView runs it; the reload button reruns initData after a missing
 * network. When the page asks to pick a file, a Handler message hands over the WebView's
 * ValueCallback. The activity then requests camera and storage permissions, opens a one-image
 * Matisse picker and returns the chosen Uri through that callback in onActivityResult. Each place
 * that answers the pending callback also clears it.
 */
package com.cydavan.mztool.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.WebUrlPara;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.webview.ProgressBarWebView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FeedBackActivity extends BaseMvpActivity<MultiPresenter> {
    private View toolbar;//toolbar布局
    private ImageView header_back;
    private ImageView header_right;
    private ImageView header_close;
    private TextView text_title;
    private ProgressBarWebView webview;//webview

    /**
     * Null when the intent has no "para" extra; initData then stops after showing the WebView.
     */
    protected WebUrlPara urlpara = null;//其他页面传递过来的参数

    /**
     * Built with this activity's callback Handler and passed to webview.Init in initData.
     */
    private CommandHelper helper = null;

    /**
     * Filled from a Handler message when the page opens a file chooser; each branch that answers
     * it also nulls it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL = null; //上传图片的回调

    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;

    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    @Override
    public void BeforeLayoutId() {
    }

    @Override
    public void dealBeforeInitView() {
        // The callback Handler already exists here, because field initialisers run before any
        // method of the instance.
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
        // isInMultiWindowMode is available from API 24 on; while in multi-window mode the
        // title-bar padding is skipped.
        if (Build.VERSION.SDK_INT >= 24) {
            if (!isInMultiWindowMode()) {
                ImmersionBar.setTitleBar(this, toolbar);
            }
        } else {
            ImmersionBar.setTitleBar(this, toolbar);
        }

        text_title.setText("意见反馈");

        initData();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            // The cast assumes the toolbar sits in a FrameLayout; a negative top margin equal to
            // the status-bar height pulls it up, e.g. a 72-pixel status bar gives topMargin -72.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = -DisplayUtility.getStatusBarHeight(this);
            toolbar.setLayoutParams(params);
            return;
        }

        ImmersionBar.setTitleBar(this, toolbar);
    }

    @Override
    protected void initData() {
        // Checked on every call, so pressing reload shows the page once the connection is back.
        Boolean networkenble = this.hasNetWork();

        if (!networkenble) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);

            CustomToAst.ShowToast(this, "啊， 好像没有网络了，请检查网络后再试");

            return;
        }

        part_nonetwork_parentview.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);

        // Without parameters the WebView is visible but nothing is loaded.
        if (urlpara == null)
            return;

        webview.Init(this, urlpara, callback, helper);//初始化webview

        // An empty URL leaves the WebView set up but with no page loaded.
        if (!StringUtility.isNullOrEmpty(urlpara.getUrl())) {
            UserInfo userinfo = this.application.GetUserInfo(this);
            Integer openid = userinfo.getUserid();
            String nickname = userinfo.getNickname();
            String avatar = userinfo.getHeadimg();
            String versionid = AppUtility.getVersionName(this);

            // Each value passes through encodeFormValue, so spaces, '&' and '=' cannot break the
            // form; e.g. nickname "a b&c" becomes "a+b%26c" and openid 42 becomes "42".
            String postStr = "nickname=" + encodeFormValue(nickname) + "&avatar=" + encodeFormValue(avatar) + "&openid=" + encodeFormValue(openid) + "&mediacode=" + encodeFormValue(this.application.GetMediaCode(this)) + "&versionid=" + encodeFormValue(versionid);
            // The encoded string is plain ASCII, so the platform charset used by getBytes does not
            // change the bytes.
            byte[] postData = postStr.getBytes();
            // Loads the page with a POST carrying the form body rather than a GET.
            webview.postUrl(urlpara.getUrl(), postData);
        }
    }

    /**
     * String.valueOf turns null into the text "null", so a missing nickname or avatar is sent as
     * that word rather than left out. The catch only runs if UTF-8 is unsupported, and then sends
     * the value unencoded.
     */
    private static String encodeFormValue(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return String.valueOf(value);
        }
    }

    @Override
    public void initListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A View keeps one click listener, so this one replaces the one set above. Back steps
        // through the WebView history and only closes the screen when no history is left and
        // SetCanClose agrees.
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    Boolean canClose = SetCanClose();
                    if (canClose)
                        finish();
                }
            }
        });
        // Reloads urlpara's current URL with loadUrl rather than posting the form again.
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reload();

            }
        });
        header_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reruns the network check and, if online, repeats the initial POST.
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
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


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy; a failure in destroy is only logged and the
        // field is still nulled, so Reload's null check then skips it.
        if (this.webview != null) {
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

    /**
     * Both the header back button and the hardware back key call this once the WebView history is
     * used up.
     */
    public Boolean SetCanClose() {
        //是否能关闭该页面，默认true,如果需要二次确认的话返回false
        return true;
    }

    private Boolean CheckCanFinish() {
        //是否能关闭该页面，默认true,如果需要二次确认的话返回false
        Boolean candealclose = SetCanClose();
        if (candealclose) {
            finish();
            return true;
        }
        return false;
    }

    private void Reload() {
        try {
            // If urlpara is null, the inner call throws, the catch retries it once, it throws
            // again and the outer catch logs it.
            if (this.webview == null)
                return;

            try {
                webview.loadUrl(urlpara.getCurrentUrl());

            } catch (Exception ex) {
                //失败时重试一次
                webview.loadUrl(urlpara.getCurrentUrl());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here by returning true, so the screen closes only through the
        // finish call below.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//表示按返回键
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                Boolean candealclose = SetCanClose();
                if (candealclose)
                    finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code handed to Matisse in openImageChooserActivity and matched in onActivityResult.
     */
    public static final int ALBUM_CHOOSE = 23;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick answers the page with null, so its pending chooser request is
        // completed.
        if (requestCode == ALBUM_CHOOSE) {
            if (resultCode == RESULT_OK) {
                if (uploadMessageAboveL == null) return;
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }

                if (uploadMessageAboveL != null) {
                    // Delegates to onActivityResultAboveL, which reads the selection through
                    // Matisse.
                    onActivityResultAboveL(requestCode, resultCode, data);
                }
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        }
    }


    @SuppressLint("RestrictedApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != ALBUM_CHOOSE || uploadMessageAboveL == null)
            return;

        // get(0) assumes at least one result; only that first Uri is passed on, matching
        // maxSelectable(1) in the picker.
        List<Uri> mResults = Matisse.obtainResult(intent);
        Uri uri = mResults.get(0);
        Uri[] results = new Uri[]{uri};

        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    public Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            int msgwhat = msg.what;

            switch (msgwhat) {
                // When present, obj is the WebView's file-chooser callback and replaces any
                // earlier one; the permission outcome arrives in requestcallback, and other
                // message codes are ignored.
                case 10000072://申请权限
                    if (msg.obj != null) {
                        uploadMessageAboveL = (ValueCallback<Uri[]>) msg.obj;
                    }

                    PermissionX.init(FeedBackActivity.this)
                            .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request(requestcallback);
                    break;
            }
        }

    };

    private RequestCallback requestcallback = new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            if (allGranted) {
                // Stores the permission outcome in LocalData, 1 when all were granted, before the
                // picker opens.
                LocalData.getInstance(FeedBackActivity.this).setWritePermissionState(1);
                openImageChooserActivity();
            } else {
                LocalData.getInstance(FeedBackActivity.this).setWritePermissionState(2);
                // On denial a popup is shown instead of the chooser, and the pending file-chooser
                // callback is answered with null and released, as on cancel.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                // The popup is given the activity's callback Handler.
                PermissionPopUp pop = new PermissionPopUp(FeedBackActivity.this, callback);
                pop.ShowPopupFromButton(FeedBackActivity.this);
            }
        }
    };

    private void openImageChooserActivity() {
        // Sets up a one-image picker with camera capture, whose photos use the authority made of
        // the package name plus ".fileprovider"; the result returns to onActivityResult under
        // ALBUM_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)//只选择图片
                .countable(true)//有序选择图片 123456...
                .capture(true)//是否提供拍照功能，兼容7.0系统需要下面的配置
                .captureStrategy(new CaptureStrategy(true, AppUtility.getPackageName(this) + ".fileprovider", "test"))//这里就是authorities
                .maxSelectable(1)//最大选择数量
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)//方向是竖屏还是横屏
                .thumbnailScale(0.85f)//缩放比例0~1
                .imageEngine(new GlideEngine())//图片缓存引擎选择，一般不变
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(
                            @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        // These listeners only log and do not affect what is returned to the page.
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)//原图最大尺寸
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(ALBUM_CHOOSE);

    }
}
