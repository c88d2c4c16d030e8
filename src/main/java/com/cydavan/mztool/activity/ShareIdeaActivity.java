/*
 * Shows a poster image of one idea, drawn with a theme from a list fetched from the server, and
 * lets the user save it or share it through several social SDKs. The idea arrives as an intent
 * extra. Its HTML is stripped, and the text goes with its book's name and uuid into a
 * ShareThemeUtility dictionary. When the window first gains focus the theme list is requested, and
 * the presenter's success callback fills the horizontal list and renders the first theme. Each
 * render runs on a new thread locked on shareutility and hands its bitmap to the callback Handler,
 * tagged with a sequence number so only the newest result is shown and kept in the bitmap field.
 * Each share button checks that the target app is installed and the network is up, asks for
 * storage permissions, writes the kept bitmap as a JPEG into the download folder, and passes that
 * path to the matching share helper.
 */
package com.cydavan.mztool.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ShareThemeListAdapter;
import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.contract.IdeaShareThemeListContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.presenter.IdeaShareThemeListPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BitmapUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.ImageUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.ShareThemeUtility;
import com.cydavan.mztool.utility.ShareUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.share.QqShare;
import com.cydavan.mztool.utility.share.WBShare;
import com.cydavan.mztool.widget.listview.HorizontialListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the theme-list view contract, but only onSuccessIdeaShareThemeList acts; showLoading,
 * hideLoading and onError are empty, so a failed request changes nothing on screen.
 */
public class ShareIdeaActivity extends BaseMvpActivity<MultiPresenter>
        implements IdeaShareThemeListContract.View {
    @BindView(R.id.iv_poster)
    ImageView iv_poster;

    @BindView(R.id.iv_huadong)
    ImageView iv_huadong;

    @BindView(R.id.listview)
    HorizontialListView listview;

    @BindView(R.id.tv_nodata)
    TextView tv_nodata;

    @BindView(R.id.tv_share_pyq)
    TextView tv_share_pyq;

    @BindView(R.id.tv_share_wx)
    TextView tv_share_wx;

    @BindView(R.id.tv_share_qqhy)
    TextView tv_share_qqhy;

    @BindView(R.id.tv_share_qqkj)
    TextView tv_share_qqkj;

    @BindView(R.id.tv_share_wb)
    TextView tv_share_wb;

    @BindView(R.id.tv_save)
    TextView tv_save;

    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.center_title)
    TextView center_title;

    @BindView(R.id.ll_left)
    LinearLayout ll_left;

    /**
     * Guards initData so the theme list is requested only on the first window-focus gain, not each
     * time focus comes back later.
     */
    private Boolean isload = true;
    /**
     * Themes from the last successful response; null until then. The item-click handler indexes
     * into it by position.
     */
    private List<IdeaShareThemeListBean> list = null;
    private ShareThemeListAdapter adapter = null;
    /**
     * Draws posters from the dictionary set in dealAfterInitView. Render threads lock on this
     * object, so only one getBitmap runs at a time.
     */
    private ShareThemeUtility shareutility = null;
    private IdeaInfo info = null;
    /**
     * Newest poster accepted by the handler, either full size or a scaled copy (see the handler).
     * Save and share do nothing while it is null.
     */
    private Bitmap bitmap = null;
    private IdeaShareThemeListPresenter ideaShareThemeListPresenter = null;
    /**
     * File name in the download folder that every share overwrites; the handler also writes it for
     * large posters.
     */
    private String picname = "share_idea.jpg";
    /**
     * Counter bumped before each render; the handler drops any result whose arg1 no longer equals
     * it. Example: taps on theme 2 and then theme 3 give seq 5 and 6. If theme 2's render finishes
     * last, its message carries 5 and is ignored.
     */
    private int renderSeq = 0;

    private QqShare qqShare;
    private Tencent mTencent;
    private WBShare wbShare; //微博分享
    private IWBAPI mWBAPI; //微博接口
    /**
     * Redirect URL and scope list are handed to the Weibo AuthInfo in dealBeforeInitView.
     */
    private static final String REDIRECT_URL = "http://www.sina.com";
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    @Override
    public int getLayoutId() {
        return R.layout.activity_poster_share;
    }


    /**
     * Runs on the thread that builds the activity, so poster bitmaps rendered by worker threads
     * are applied to views here. Only messages with what == 10000038 whose arg1 matches the latest
     * render request are handled; any other message, and a null obj, is ignored.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000038 && msg.arg1 == renderSeq) {
                if (msg.obj != null) {
                    // The unscaled render is stored first, so the size check below measures
                    // exactly what getBitmap produced.
                    bitmap = (Bitmap) msg.obj;
                    iv_poster.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    iv_poster.setImageBitmap(bitmap);
                    tv_nodata.setVisibility(View.GONE);
                    // Above 5 MB (5 × 1024 × 1024 = 5,242,880 bytes; a 4-bytes-per-pixel 1080 ×
                    // 1300 poster is 5,616,000), the field keeps the full image and a JPEG copy is
                    // written to the download folder at once. Smaller posters have the field
                    // replaced by a screen-width scaled copy instead.
                    if (bitmap.getByteCount() > 1024 * 1024 * 5) {
                        String path = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + File.separator + "download";

                        File dirFile = new File(path);
                        if (!dirFile.exists()) {
                            // mkdir creates only the last folder. Its result is not used here, and
                            // neither is the boolean that qualityCompress returns.
                            dirFile.mkdir();
                        }
                        qualityCompress(bitmap, new File(path + "/" + picname));
                    } else {
                        // Target width leaves a margin of 60/720 of the screen width. On a
                        // 1080-px-wide screen that is 1080 − 1080·60/720 = 1080 − 90 = 990. Height
                        // keeps the aspect ratio, so a 750 × 2000 poster becomes 990 × 2640.
                        int width = DisplayUtility.getScreenRealWidth(ShareIdeaActivity.this) - DisplayUtility.getScreenRealWidth(ShareIdeaActivity.this) * 60 / 720;
                        int height = width * bitmap.getHeight() / bitmap.getWidth();
                        bitmap = BitmapUtility.GetScaleBitmap(bitmap, width, height);
                    }

                    // The on-screen copy is scaled again from the field. For a small poster the
                    // field already has this size. For a large one this is the only scaled copy,
                    // so the full-size image is what gets saved and shared while the view shows
                    // the smaller one.
                    int width = DisplayUtility.getScreenRealWidth(ShareIdeaActivity.this) - DisplayUtility.getScreenRealWidth(ShareIdeaActivity.this) * 60 / 720;
                    int height = width * bitmap.getHeight() / bitmap.getWidth();
                    Bitmap bitmapTemp = BitmapUtility.GetScaleBitmap(bitmap, width, height);
                    iv_poster.setImageBitmap(bitmapTemp);

                    // Shows the scroll hint when the displayed poster is taller than 660/1280 of
                    // the screen height. On a 2340-px-high screen the limit is 2340·660/1280 =
                    // 1206 after integer division, so the 2640-px poster above shows the hint.
                    if (bitmapTemp.getHeight() > DisplayUtility.getScreenRealHeight(ShareIdeaActivity.this) * 660 / 1280) {
                        iv_huadong.setVisibility(View.VISIBLE);
                    } else {
                        iv_huadong.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    protected MultiPresenter createPresenter() {
        // The theme-list presenter is added to the MultiPresenter, and the typed reference is kept
        // so getideasharethemelist can call it directly.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        ideaShareThemeListPresenter = new IdeaShareThemeListPresenter();
        multiPresenter.addPresenter(ideaShareThemeListPresenter);

        return multiPresenter;
    }

    @Override
    public void BeforeLayoutId() {
        // Without the extra, info stays null and the dictionary built in dealAfterInitView gets
        // empty strings.
        if (getIntent().hasExtra("info")) {
            info = (IdeaInfo) getIntent().getSerializableExtra("info");
        }
    }

    @Override
    public void dealBeforeInitView() {
        center_title.setText("灵感分享");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        // mWBAPI is created and registered here with the app id from resources; dealAfterInitView
        // needs it to already exist when it wraps it in WBShare.
        AuthInfo authInfo = new AuthInfo(this, getResources().getString(R.string.wbappid), REDIRECT_URL, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(this);
        mWBAPI.registerApp(this, authInfo);
        mWBAPI.setLoggerEnable(true);
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealAfterInitView() {
        // Builds the Tencent instance from the QQ app id. qqShareListener receives share results
        // both through QqShare and through onActivityResult.
        mTencent = Tencent.createInstance(getResources().getString(R.string.qqappid), this);
        Tencent.setIsPermissionGranted(true);
        qqShare = new QqShare(this, mTencent, qqShareListener);
        shareutility = new ShareThemeUtility(ShareIdeaActivity.this);
        wbShare = new WBShare(this, mWBAPI);
        // All three values default to empty strings, so the dictionary holds bookuuid, ideacontent
        // and bookname even with no idea or no matching book.
        String cont = "", bookname = "", uuid = "";
        if (info != null) {
            // HTML is removed in two passes: first the idea-specific helper, then the general
            // display helper.
            cont = StringUtility.IdeaContentNoHtml(info.getContent());
            cont = StringUtility.GetContentDisplayNoHtml(cont);
            // When no book is found, uuid and bookname stay empty.
            BookInfo bookInfo = BookInfo.getBookInfo(this, info.getBookuuid());
            if (bookInfo != null) {
                uuid = bookInfo.getUuid();
                bookname = bookInfo.getBookname();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("bookuuid", uuid);
        map.put("ideacontent", cont);
        map.put("bookname", bookname);

        // Set before initData requests the theme list, so the dictionary is in place before any
        // render calls getBitmap.
        shareutility.initdatadict(map);
        adapter = new ShareThemeListAdapter(ShareIdeaActivity.this);
    }

    @Override
    protected void initData() {
        // Reached once through onWindowFocusChanged; drawing waits for the presenter's success
        // callback.
        getideasharethemelist();
    }

    private void HandlePageData() {
        // A missing or empty list leaves the screen as it is: no render and no adapter binding.
        if (list == null || list.size() == 0)
            return;
        // Incremented on the caller's thread and captured in seq before the thread starts, so the
        // message carries this request's number.
        final int seq = ++renderSeq;
        new Thread() {
            @Override
            public void run() {
                // This local shadows the field; the field is only set when the handler receives
                // the message. Renders started by quick taps may finish in any order, and only the
                // message carrying the latest request number is shown.
                Bitmap bitmap;
                // Renders from here and from item clicks share one utility, so both lock the same
                // object.
                synchronized (shareutility) {
                    bitmap = shareutility.getBitmap(list.get(0));
                }
                Message msg = new Message();
                msg.obj = bitmap;
                msg.arg1 = seq;
                msg.what = 10000038;
                callback.sendMessage(msg);
            }
        }.start();

        // The adapter is bound while the render runs; index 0 highlights the first theme, which is
        // the one being drawn.
        adapter.setList(list);
        adapter.setIndex(0);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves only after a render has been accepted; a failed save shows no message.
                if (bitmap != null) {
                    if (ImageUtility.saveImageToGallery(ShareIdeaActivity.this, bitmap, "shareidea.png")) {
                        CustomToAst.ShowToast(ShareIdeaActivity.this, "图片保存成功");
                    }
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final IdeaShareThemeListBean bean = (IdeaShareThemeListBean) list.get(position);
                // The highlight moves at once, while the old poster stays on screen until the new
                // render is accepted.
                adapter.setIndex(position);
                adapter.notifyDataSetChanged();

                // Same sequence scheme as HandlePageData, so a newer click causes any earlier
                // render's result to be dropped.
                final int seq = ++renderSeq;
                new Thread() {
                    @Override
                    public void run() {
                        final Bitmap bitmap;
                        synchronized (shareutility) {
                            bitmap = shareutility.getBitmap(bean);
                        }
                        Message msg = new Message();
                        msg.obj = bitmap;
                        msg.arg1 = seq;
                        msg.what = 10000038;
                        callback.sendMessage(msg);
                    }
                }.start();
            }
        });
        tv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each share handler makes the same checks in order: target app installed, network
                // available, then storage permissions. A failed check shows a toast and stops.
                if (!AppUtility.isAppInstalled(ShareIdeaActivity.this, "com.tencent.mm")) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, getString(R.string.text_wechat_uninstall));
                    return;
                }
                if (!NetUtility.isNetworkAvailable(ShareIdeaActivity.this)) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                // PermissionX asks for both storage permissions; onResult runs after the user
                // answers, and only a full grant continues.
                PermissionX.init(ShareIdeaActivity.this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // LocalData records write-permission state 1 on a full grant and 2
                            // otherwise.
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(1);
                            if (bitmap != null) {
                                String path = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + File.separator + "download";
                                // The bitmap field, full size or pre-scaled, is re-encoded to the
                                // same picname on every share and overwrites the earlier file. A
                                // failed write shows a toast and cancels the share.
                                if (!qualityCompress(bitmap, new File(path + "/" + picname))) {
                                    CustomToAst.ShowToast(ShareIdeaActivity.this, "图片保存失败");
                                    return;
                                }
                                ShareUtility shareUtility = new ShareUtility(ShareIdeaActivity.this);
                                // ShareWx gets 0 here and 1 in the next handler; that first
                                // argument is the only difference between the two handlers.
                                shareUtility.ShareWx(0, path + "/" + picname);
                            }
                        } else {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(2);
                            // On denial a PermissionPopUp is shown, given the same callback
                            // handler that receives render results.
                            PermissionPopUp permissionPopUp = new PermissionPopUp(ShareIdeaActivity.this, callback);
                            permissionPopUp.ShowPopupFromButton(ShareIdeaActivity.this);
                        }
                    }
                });
            }
        });

        tv_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtility.isAppInstalled(ShareIdeaActivity.this, "com.tencent.mm")) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, getString(R.string.text_wechat_uninstall));
                    return;
                }
                if (!NetUtility.isNetworkAvailable(ShareIdeaActivity.this)) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                PermissionX.init(ShareIdeaActivity.this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(1);
                            if (bitmap != null) {
                                String path = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + File.separator + "download";
                                if (!qualityCompress(bitmap, new File(path + "/" + picname))) {
                                    CustomToAst.ShowToast(ShareIdeaActivity.this, "图片保存失败");
                                    return;
                                }
                                ShareUtility shareUtility = new ShareUtility(ShareIdeaActivity.this);
                                shareUtility.ShareWx(1, path + "/" + picname);
                            }
                        } else {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(2);
                            PermissionPopUp permissionPopUp = new PermissionPopUp(ShareIdeaActivity.this, callback);
                            permissionPopUp.ShowPopupFromButton(ShareIdeaActivity.this);
                        }
                    }
                });
            }
        });

        // The QQ friend and Qzone handlers check the QQ package, then send the written file
        // through qqShare; results return through qqShareListener.
        tv_share_qqhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtility.isAppInstalled(ShareIdeaActivity.this, "com.tencent.mobileqq")) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, getString(R.string.text_qq_uninstall));
                    return;
                }
                if (!NetUtility.isNetworkAvailable(ShareIdeaActivity.this)) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                PermissionX.init(ShareIdeaActivity.this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(1);
                            if (bitmap != null) {
                                String path = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + File.separator + "download";
                                if (!qualityCompress(bitmap, new File(path + "/" + picname))) {
                                    CustomToAst.ShowToast(ShareIdeaActivity.this, "图片保存失败");
                                    return;
                                }
                                qqShare.doShareToQQ(path + "/" + picname);
                            }
                        } else {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(2);
                            PermissionPopUp permissionPopUp = new PermissionPopUp(ShareIdeaActivity.this, callback);
                            permissionPopUp.ShowPopupFromButton(ShareIdeaActivity.this);
                        }
                    }
                });
            }
        });

        tv_share_qqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtility.isAppInstalled(ShareIdeaActivity.this, "com.tencent.mobileqq")) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, getString(R.string.text_qq_uninstall));
                    return;
                }
                if (!NetUtility.isNetworkAvailable(ShareIdeaActivity.this)) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                PermissionX.init(ShareIdeaActivity.this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(1);
                            if (bitmap != null) {
                                String path = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + File.separator + "download";
                                if (!qualityCompress(bitmap, new File(path + "/" + picname))) {
                                    CustomToAst.ShowToast(ShareIdeaActivity.this, "图片保存失败");
                                    return;
                                }
                                // Uses publishToQzone instead of doShareToQQ; onActivityResult
                                // routes both request codes to the same listener.
                                qqShare.publishToQzone(path + "/" + picname);
                            }
                        } else {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(2);
                            PermissionPopUp permissionPopUp = new PermissionPopUp(ShareIdeaActivity.this, callback);
                            permissionPopUp.ShowPopupFromButton(ShareIdeaActivity.this);
                        }
                    }
                });
            }
        });

        tv_share_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Weibo install check uses the SDK's isWBAppInstalled instead of a package
                // lookup.
                if (!mWBAPI.isWBAppInstalled()) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, getString(R.string.text_wb_uninstall));
                    return;
                }
                if (!NetUtility.isNetworkAvailable(ShareIdeaActivity.this)) {
                    CustomToAst.ShowToast(ShareIdeaActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                PermissionX.init(ShareIdeaActivity.this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(1);
                            if (bitmap != null) {
                                String path = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + File.separator + "download";
                                if (!qualityCompress(bitmap, new File(path + "/" + picname))) {
                                    CustomToAst.ShowToast(ShareIdeaActivity.this, "图片保存失败");
                                    return;
                                }
                                // WBShare wraps the mWBAPI registered in dealBeforeInitView.
                                wbShare.doWeiboShare(path + "/" + picname);
                            }
                        } else {
                            LocalData.getInstance(ShareIdeaActivity.this).setWritePermissionState(2);
                            PermissionPopUp permissionPopUp = new PermissionPopUp(ShareIdeaActivity.this, callback);
                            permissionPopUp.ShowPopupFromButton(ShareIdeaActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSuccessIdeaShareThemeList(BaseArrayBean<IdeaShareThemeListBean> baseArrayBean) {
        // Only code 0 counts as success. Any other code, or a null bean, leaves list unchanged and
        // draws nothing.
        if (baseArrayBean != null && baseArrayBean.getCode() == 0) {
            list = baseArrayBean.getData();
            HandlePageData();
        }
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
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // isload is cleared before loading, so later focus changes skip the request.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void getideasharethemelist() {
        String url = "getideasharethemelist";
        String param = "";
        // The method name serves as the URL key; the empty param string is signed and also sent as
        // the body.
        String strparams = SignUtility.GetRequestParams(ShareIdeaActivity.this, url, param);

        ideaShareThemeListPresenter.getideasharethemelist(ShareIdeaActivity.this, strparams, SignUtility.getbody(param));
    }

    /**
     * Encodes the whole image as JPEG at quality 60 in memory, then writes it to outfile,
     * replacing any existing file. Any exception is printed and swallowed; the result tells
     * callers whether the write worked.
     */
    public boolean qualityCompress(Bitmap image, File outfile) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // Quality 60 applies to every call, including the large-poster write in the handler. The
        // file is opened only after the whole JPEG is in memory.
        image.compress(Bitmap.CompressFormat.JPEG, 60, arrayOutputStream);
        try (FileOutputStream fos = new FileOutputStream(outfile)) {
            fos.write(arrayOutputStream.toByteArray());
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One listener serves QqShare and both onActivityResult branches. Cancel, success and error
     * each show a toast, and warnings are ignored.
     */
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            CustomToAst.ShowToast(ShareIdeaActivity.this, "取消分享");
        }

        @Override
        public void onComplete(Object response) {
            CustomToAst.ShowToast(ShareIdeaActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            CustomToAst.ShowToast(ShareIdeaActivity.this, "分享失败");
        }

        @Override
        public void onWarning(int code) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both QQ share request codes are forwarded to the Tencent SDK with the same listener; any
        // other request code gets only the super call.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }
}
