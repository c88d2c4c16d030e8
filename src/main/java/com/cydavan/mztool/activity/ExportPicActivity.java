/*
 * Builds a long poster image from one book chapter, lets the user pick a visual theme for it, and
 * then saves the poster to the gallery or shares it through WeChat, QQ or Weibo. Setup runs in two
 * steps: dealBeforeInitView reads the chapter from the intent and registers the Weibo API, and
 * dealAfterInitView fills ShareThemeUtility with the chapter's text and book data and builds the
 * share helpers. On the first window focus the theme list is requested. When it arrives,
 * HandlePageData fills the list view and renders the first theme on a worker thread. Every render
 * result goes through the main-thread handler, which keeps the current poster in the bitmap field.
 * The save and share listeners read that field, write it to a JPEG under the download folder where
 * needed, and pass the path on; share results come back through onActivityResult.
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

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ShareThemeListAdapter;
import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.contract.ChapterShareThemeListContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.presenter.ChapterShareThemeListPresenter;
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
 * Acts as the view side of ChapterShareThemeListContract, so the presenter delivers the theme list
 * through onSuccessChapterShareThemeList. Rendering, saving and sharing all meet in the bitmap
 * field and the handler below.
 */
public class ExportPicActivity extends BaseMvpActivity<MultiPresenter>  implements ChapterShareThemeListContract.View{
    /**
     * Boxed flag that starts true for each instance. A recreated activity starts again at true and
     * so requests the theme list again.
     */
    private Boolean isload = true;
    /**
     * Null until a successful response with code 0 arrives. Item clicks index straight into it by
     * adapter position, so it must hold the same entries the adapter shows.
     */
    private List<IdeaShareThemeListBean> list;

    /**
     * Built in createPresenter and kept as a direct reference, so getchaptersharethemelist can
     * call it without going through the MultiPresenter wrapper.
     */
    private ChapterShareThemeListPresenter chapterShareThemeListPresenter = null;
    private ShareThemeListAdapter adapter = null;
    /**
     * Created in dealAfterInitView and then called from worker threads through getBitmap. It must
     * therefore be built and given its data map before any render thread starts.
     */
    private ShareThemeUtility shareutility = null;

    /**
     * Assigned only inside the handler on the main thread. Render threads keep their result in a
     * local variable and post it, so this field always holds the last poster that was accepted.
     */
    private Bitmap bitmap = null;
    /**
     * Counter raised on the main thread before each render thread starts. Each thread captures its
     * own value and sends it back in arg1, so the handler can tell which render is the newest.
     */
    private int renderSeq = 0;

    private BookChapterInfo chapterinfo = null;
    /**
     * Divisor for the reading-time figure, counted as words per unit of time.
     */
    private int readwords = 100;

    /**
     * One file name serves every write, so each share overwrites the same file in the download
     * folder. The same name is also passed to the gallery save.
     */
    private String picname = "share_chapter.jpg";

    /**
     * Both share helpers are built in dealAfterInitView. The QQ one reports its results through
     * qqShareListener.
     */
    private QqShare qqShare = null;
    private WBShare wbShare = null;

    /**
     * ButterKnife binds these views from activity_poster_share. The six action labels below each
     * get a click listener in initListener.
     */
    @BindView(R.id.tv_share_wx)
    TextView tv_share_wx;
    @BindView(R.id.tv_share_pyq)
    TextView tv_share_pyq;
    @BindView(R.id.tv_share_qqhy)
    TextView tv_share_qqhy;
    @BindView(R.id.tv_share_qqkj)
    TextView tv_share_qqkj;
    @BindView(R.id.tv_share_wb)
    TextView tv_share_wb;
    @BindView(R.id.tv_save)
    TextView tv_save;

    /**
     * ImmersionBar.setTitleBar adjusts this toolbar for the status bar in dealAfterInitView.
     */
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;

    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    /**
     * Shows whichever poster the handler last accepted, either scaled or at full size.
     */
    @BindView(R.id.iv_poster)
    ImageView iv_poster;
    /**
     * Horizontal strip of themes. It has no adapter until HandlePageData runs, so no item clicks
     * can occur before the list arrives.
     */
    @BindView(R.id.listview)
    HorizontialListView listview;
    /**
     * Scroll hint that the handler shows or hides from the height of each accepted poster.
     */
    @BindView(R.id.iv_huadong)
    ImageView iv_huadong;

    /**
     * Created and registered in dealBeforeInitView. It is later used for the install check, for
     * WBShare and for the result handling in onActivityResult.
     */
    private IWBAPI mWBAPI;
    /**
     * Both constants are used only to build the AuthInfo in dealBeforeInitView. SCOPE is a single
     * comma-separated string of permission names.
     */
    private static final String REDIRECT_URL = "http://www.sina.com";
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * Built in dealAfterInitView from the app id in the string resources and passed into QqShare.
     */
    private Tencent mTencent = null;
    /**
     * Created on the main thread while the activity is built, so worker threads post rendered
     * posters here instead of touching views. The field bitmap is the poster that every save and
     * share action reads.
     */
    private Handler callback = new Handler(){
        // Runs on the main thread, so the view updates and the bitmap assignment below never race
        // with the render threads.
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value match no case and are ignored.
            switch (msg.what){
                case 10000054:{
                    // Opens the app's permission page. The same handler is given to
                    // PermissionPopUp whenever storage access is denied.
                    AppUtility.toPermissionPage(ExportPicActivity.this);
                    break;
                }
                case 10000038:{
                    // A null render result leaves the previous poster and the no-data label
                    // unchanged.
                    if(msg.obj != null && msg.arg1 == renderSeq){
                        bitmap = (Bitmap)msg.obj;
                        iv_poster.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        tv_nodata.setVisibility(View.GONE);
                        // large posters are written compressed to disk, smaller ones are scaled to the screen width
                        if(bitmap.getByteCount() > 1024 * 1024 * 5){
                            // Posters whose pixel buffer exceeds 5 MB (5,242,880 bytes; for
                            // example 1080 x 1300 at 4 bytes per pixel is 5,616,000) are kept at
                            // full size and written to download/share_chapter.jpg. This branch is
                            // the only place that creates the download folder.
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"download";
                            File file	=	new File(path);
                            // The results of mkdir and of the qualityCompress call below are not
                            // read here. The poster is shown either way.
                            if(!file.exists()){
                                file.mkdir();
                            }
                            // The file is written before any scaling, so it holds the full-size
                            // poster at quality 60.
                            qualityCompress(bitmap,new File(path+"/"+picname));
                        }else{
                            // The target width leaves 60/720 of the screen as margin. A 1080-pixel
                            // screen gives 1080 - 90 = 990. Height keeps the aspect ratio, so a
                            // 1200 x 3000 poster becomes 990 x 2475. Integer division truncates
                            // both values.
                            int width = DisplayUtility.getScreenRealWidth(ExportPicActivity.this) - (DisplayUtility.getScreenRealWidth(ExportPicActivity.this)*60/720);
                            int height = width * bitmap.getHeight()/bitmap.getWidth();
                            // From here on the field holds the scaled poster. Later saves and
                            // shares use this scaled size, not the size the theme rendered.
                            bitmap =  BitmapUtility.GetScaleBitmap(bitmap,width,height);
                        }
                        // The scroll hint appears only when the poster is taller than 660/1280 of
                        // the screen height, which is above 1237 pixels on a 2400-pixel screen. In
                        // the large branch this compares the unscaled height.
                        if(bitmap.getHeight() > DisplayUtility.getScreenRealHeight(ExportPicActivity.this)*660/1280){
                            iv_huadong.setVisibility(View.VISIBLE);
                        }else{
                            iv_huadong.setVisibility(View.GONE);
                        }
                        // The poster is assigned last, after the scroll hint has been set, so both
                        // reflect the same bitmap.
                        iv_poster.setImageBitmap(bitmap);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Encodes the whole JPEG at quality 60 into memory, then writes it in one pass and replaces
     * any existing file. Failures, such as a missing parent folder, are printed and return false,
     * which the share actions check before using the path.
     */
    public boolean qualityCompress(Bitmap bitmap, File file) {

        // Encoding finishes in memory before the file is opened, so an existing file is truncated
        // only once the new bytes are ready. The handler and each of the five share listeners call
        // this on the main thread.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        // The try-with-resources block closes the stream on success and on failure. The catch
        // covers both a file that cannot be opened and a failed write.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void BeforeLayoutId() {

    }

    /**
     * Supplies the layout that holds every view bound above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_poster_share;
    }

    @Override
    protected MultiPresenter createPresenter() {
        // Only one presenter is added, the theme-list presenter. The MultiPresenter wraps it for
        // the base activity.
        MultiPresenter multiPresenter = new MultiPresenter<>(this);

        chapterShareThemeListPresenter = new ChapterShareThemeListPresenter();
        multiPresenter.addPresenter(chapterShareThemeListPresenter);

        return multiPresenter;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Presenter errors are dropped. Without a theme list HandlePageData never runs, so no poster
     * is rendered and no adapter is attached.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void dealBeforeInitView() {
        if(getIntent().hasExtra("info")){
            // chapterinfo stays null when the intent has no "info" extra. dealAfterInitView reads
            // it without a check, so callers must supply the extra.
            chapterinfo = (BookChapterInfo)getIntent().getSerializableExtra("info");
        }

        // The Weibo API is registered here, before dealAfterInitView passes mWBAPI to WBShare.
        AuthInfo authInfo = new AuthInfo(this, getResources().getString(R.string.wbappid),REDIRECT_URL,SCOPE);
        // The API object must exist before WBShare is built and before the Weibo click listener
        // calls isWBAppInstalled on it.
        mWBAPI = WBAPIFactory.createWBAPI(this);
        mWBAPI.registerApp(this, authInfo);
        mWBAPI.setLoggerEnable(true);
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("\u5bfc\u51fa\u957f\u56fe");
        // The toolbar is fitted to the status bar area because this screen draws under it, as
        // configured in initImmersionBar.
        ImmersionBar.setTitleBar(this,toolbar);

        ll_left.setVisibility(View.VISIBLE);

        // If the book record is missing, the name and writer stay empty. If the cover is empty, it
        // falls back to the mipmap placeholder.
        BookInfo info = BookInfo.getBookInfo(this,chapterinfo.getBookuuid());
        String bookimg = "";
        String bookname = "";
        if(info != null){
            bookimg = info.getBookimg();
            bookname = info.getBookname();
        }
        if(StringUtility.isNullOrEmpty(bookimg)){
            bookimg = "mipmap://book_default";
        }

        mTencent = Tencent.createInstance(getResources().getString(R.string.qqappid), this);
        // Sets the QQ SDK's permission flag to true before QqShare makes any calls.
        Tencent.setIsPermissionGranted(true);

        // qqShareListener is a field initializer. Field initializers run while the object is
        // constructed, well before this method, so the listener is already non-null here.
        qqShare = new QqShare(this,mTencent,qqShareListener);
        wbShare = new WBShare(this,mWBAPI);

        shareutility = new ShareThemeUtility(this);
        // The chapter body is passed through StringUtility.ChapterContentNoHtml first, and any
        // indent prefix is added to that result.
        String chaptercontent = StringUtility.ChapterContentNoHtml(chapterinfo.getChaptercontent());

        MzSetInfo info2 = MzSetInfo.getMzSetInfo(getApplicationContext());
        if(info2 != null){
            // When this setting is "1" (case ignored), the same two-character prefix goes at the
            // start of the text and after its CRLF line breaks.
            if(info2.getChaptercontent_useindent().equalsIgnoreCase("1")){
                chaptercontent = "\u3000\u3000"+ StringUtility.replace("\r\n","\r\n\u3000\u3000",chaptercontent);
            }
        }

        // The word count must be a decimal string, or parseInt throws NumberFormatException.
        // Reading time uses integer division by readwords: 250 words gives 2, and anything under
        // 100 gives 0.
        int wordcnt = Integer.parseInt(chapterinfo.getChapterwordcnt());
        Integer readtime = wordcnt/readwords;


        Map<String,String> datadicr = new HashMap<>();
        // Every key is always put, even when its value is empty, so the theme renderer receives
        // all seven keys.
        datadicr.put("writename", info != null ? StringUtility.subString(info.getWritername(),15) : "");
        datadicr.put("wordcnt", String.valueOf(wordcnt));
        datadicr.put("readtime", String.valueOf(readtime));
        datadicr.put("chaptername", chapterinfo.getChaptername());
        datadicr.put("chaptercontent", chaptercontent);
        datadicr.put("bookimg",bookimg);
        datadicr.put("bookname",bookname);



        // The data map is set before any getBitmap call. Rendering starts only after the theme
        // list arrives through initData.
        shareutility.initdatadict(datadicr);


        // The adapter is created here but attached to the list view only in HandlePageData, once
        // themes exist.
        adapter = new ShareThemeListAdapter(this);
    }

    @Override
    public void initListener() {
        // The back area simply closes the screen. Any render thread that is still running is not
        // stopped.
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested on each tap, even after an earlier grant. The
                // outcome is stored in LocalData as 1 for granted and 2 for denied.
                PermissionX.init(ExportPicActivity.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(1);

                                    // If no poster has been accepted yet, a granted save does
                                    // nothing and shows no message.
                                    if(bitmap != null){
                                        // Saving to the gallery uses the poster held in memory,
                                        // not the file under download.
                                        if(ImageUtility.saveImageToGallery(ExportPicActivity.this,bitmap,picname))
                                        {
                                            CustomToAst.ShowToast(ExportPicActivity.this, "\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
                                        }
                                    }
                                } else {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(2);
                                    PermissionPopUp popUp = new PermissionPopUp(ExportPicActivity.this,callback);
                                    popUp.ShowPopupFromButton(ExportPicActivity.this);
                                }
                            }
                        });
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position comes from the adapter, which was given this same list, so the index
                // stays in range.
                IdeaShareThemeListBean themebean = list.get(position);
                // The highlight moves at once, before the new poster is ready. The old poster
                // stays on screen until the render result arrives.
                adapter.setIndex(position);
                adapter.notifyDataSetChanged();

                // Each click starts its own thread, and nothing cancels it. Only the result of
                // the latest render is shown; earlier ones are dropped.
                final int seq = ++renderSeq;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // This local variable shadows the field, so the worker thread never writes
                        // the shared poster; only the handler does.
                        Bitmap bitmap = shareutility.getBitmap(themebean);

                        Message msg = new Message();
                        msg.obj = bitmap;
                        msg.arg1 = seq;
                        msg.what = 10000038;
                        // The poster is posted rather than applied here, because views may only be
                        // changed on the main thread.
                        callback.sendMessage(msg);
                    }
                }.start();
            }
        });
        tv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: app installed by package name, network available,
                // then storage permission. Each failure shows a toast and stops.
                if(!AppUtility.isAppInstalled(ExportPicActivity.this, "com.tencent.mm")){
                    CustomToAst.ShowToast(ExportPicActivity.this, getString(R.string.text_wechat_uninstall));
                    return;
                }
                if(!NetUtility.isNetworkAvailable(ExportPicActivity.this)){
                    CustomToAst.ShowToast(ExportPicActivity.this, "\u554a\uff0c \u597d\u50cf\u6ca1\u6709\u7f51\u7edc\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5");
                   return;
                }
                PermissionX.init(ExportPicActivity.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(1);

                                    if(bitmap != null){
                                        // The WeChat handlers rewrite the file from the current
                                        // poster before sharing, so the file matches the selected
                                        // theme. This handler and the moments handler differ only
                                        // in the first argument to ShareWx.
                                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"download";
                                        ShareUtility shareUtility = new ShareUtility(ExportPicActivity.this);
                                        // The file is written again on every share, so it always
                                        // matches the poster accepted most recently. If writing
                                        // fails, a toast is shown and nothing is shared.
                                        if(qualityCompress(bitmap,new File(path+"/"+picname))){
                                            shareUtility.ShareWx(0,path+"/"+picname);
                                        }else{
                                            CustomToAst.ShowToast(ExportPicActivity.this, "\u5206\u4eab\u5931\u8d25");
                                        }
                                    }
                                } else {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(2);
                                    PermissionPopUp popUp = new PermissionPopUp(ExportPicActivity.this,callback);
                                    popUp.ShowPopupFromButton(ExportPicActivity.this);
                                }
                            }
                        });
            }
        });
        // Same steps as the WeChat friend share. Unlike that handler, this one writes no
        // permission state to LocalData on grant or on denial.
        tv_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtility.isAppInstalled(ExportPicActivity.this, "com.tencent.mm")){
                    CustomToAst.ShowToast(ExportPicActivity.this, getString(R.string.text_wechat_uninstall));
                    return;
                }
                if(!NetUtility.isNetworkAvailable(ExportPicActivity.this)){
                    CustomToAst.ShowToast(ExportPicActivity.this, "\u554a\uff0c \u597d\u50cf\u6ca1\u6709\u7f51\u7edc\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5");
                    return;
                }
                PermissionX.init(ExportPicActivity.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    if(bitmap != null){
                                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"download";
                                        ShareUtility shareUtility = new ShareUtility(ExportPicActivity.this);
                                        if(qualityCompress(bitmap,new File(path+"/"+picname))){
                                            shareUtility.ShareWx(1,path+"/"+picname);
                                        }else{
                                            CustomToAst.ShowToast(ExportPicActivity.this, "\u5206\u4eab\u5931\u8d25");
                                        }
                                    }
                                } else {
                                    PermissionPopUp popUp = new PermissionPopUp(ExportPicActivity.this,callback);
                                    popUp.ShowPopupFromButton(ExportPicActivity.this);
                                }
                            }
                        });
            }
        });
        // Like the moments share, this handler records no permission state in LocalData.
        tv_share_qqhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtility.isAppInstalled(ExportPicActivity.this, "com.tencent.mobileqq")){
                    CustomToAst.ShowToast(ExportPicActivity.this, getString(R.string.text_qq_uninstall));
                    return;
                }
                if(!NetUtility.isNetworkAvailable(ExportPicActivity.this)){
                    CustomToAst.ShowToast(ExportPicActivity.this, "\u554a\uff0c \u597d\u50cf\u6ca1\u6709\u7f51\u7edc\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5");
                    return;
                }
                PermissionX.init(ExportPicActivity.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    if(bitmap != null){
                                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"download";
                                        if(qualityCompress(bitmap,new File(path+"/"+picname))){
                                            // The QQ SDK reports the outcome through
                                            // onActivityResult, which passes it to qqShareListener
                                            // for the toast.
                                            qqShare.doShareToQQ(path+"/"+picname);
                                        }else{
                                            CustomToAst.ShowToast(ExportPicActivity.this, "\u5206\u4eab\u5931\u8d25");
                                        }
                                    }
                                } else {
                                    PermissionPopUp popUp = new PermissionPopUp(ExportPicActivity.this,callback);
                                    popUp.ShowPopupFromButton(ExportPicActivity.this);
                                }
                            }
                        });
            }
        });
        // Same file path as the other shares. The only difference from the QQ friend share is the
        // publishToQzone call and the LocalData state it records.
        tv_share_qqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtility.isAppInstalled(ExportPicActivity.this, "com.tencent.mobileqq")){
                    CustomToAst.ShowToast(ExportPicActivity.this, getString(R.string.text_qq_uninstall));
                    return;
                }
                if(!NetUtility.isNetworkAvailable(ExportPicActivity.this)){
                    CustomToAst.ShowToast(ExportPicActivity.this, "\u554a\uff0c \u597d\u50cf\u6ca1\u6709\u7f51\u7edc\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5");
                    return;
                }
                PermissionX.init(ExportPicActivity.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(1);

                                    if(bitmap != null){
                                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"download";
                                        if(qualityCompress(bitmap,new File(path+"/"+picname))){
                                            qqShare.publishToQzone(path+"/"+picname);
                                        }else{
                                            CustomToAst.ShowToast(ExportPicActivity.this, "\u5206\u4eab\u5931\u8d25");
                                        }
                                    }
                                } else {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(2);
                                    PermissionPopUp popUp = new PermissionPopUp(ExportPicActivity.this,callback);
                                    popUp.ShowPopupFromButton(ExportPicActivity.this);
                                }
                            }
                        });
            }
        });
        tv_share_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other share buttons, the install check here asks the Weibo API itself
                // instead of looking up a package name.
                if(!mWBAPI.isWBAppInstalled()){
                    CustomToAst.ShowToast(ExportPicActivity.this, getString(R.string.text_wb_uninstall));
                    return;
                }
                if(!NetUtility.isNetworkAvailable(ExportPicActivity.this)){
                    CustomToAst.ShowToast(ExportPicActivity.this, "\u554a\uff0c \u597d\u50cf\u6ca1\u6709\u7f51\u7edc\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5");
                    return;
                }

                PermissionX.init(ExportPicActivity.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(1);

                                    if(bitmap != null){
                                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"download";
                                        if(qualityCompress(bitmap,new File(path+"/"+picname))){
                                            // Weibo's result comes back through onActivityResult,
                                            // where any request code other than the two QQ codes
                                            // reaches mWBAPI.doResultIntent.
                                            wbShare.doWeiboShare(path+"/"+picname);
                                        }else{
                                            CustomToAst.ShowToast(ExportPicActivity.this, "\u5206\u4eab\u5931\u8d25");
                                        }
                                    }
                                } else {
                                    LocalData.getInstance(ExportPicActivity.this).setWritePermissionState(2);
                                    PermissionPopUp popUp = new PermissionPopUp(ExportPicActivity.this,callback);
                                    popUp.ShowPopupFromButton(ExportPicActivity.this);
                                }
                            }
                        });

            }
        });

    }

    @Override
    protected void initData() {
        // Only starts the request. The list arrives later in onSuccessChapterShareThemeList, and
        // rendering begins from there.
        getchaptersharethemelist();
    }

    /**
     * Encodes the bitmap as PNG into a fresh in-memory buffer and returns its bytes. The bitmap
     * itself is left as it is.
     */
    public static byte[] BitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream bitmapByte = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapByte);
        return bitmapByte.toByteArray();
    }

    @Override
    public void onSuccessChapterShareThemeList(BaseArrayBean<IdeaShareThemeListBean> result) {
        // A null result or a non-zero code is ignored, and the current list and poster stay as
        // they are.
        if(result == null){
            return;
        }
        if(result.getCode() == 0) {
            // The field must be set before HandlePageData, because both the adapter and the later
            // item clicks read from it.
            list = result.getData();
            HandlePageData();
        }
    }

    @Override
    public void initImmersionBar() {
        // Sets dark status-bar text, a white navigation bar with dark icons, and turns off
        // ImmersionBar's keyboard handling for this screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false).init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The theme list is requested once, on the first focus gain. isload makes every later
        // focus change a no-op.
        if(hasFocus && isload){
            isload = false;
            initData();
        }
        // The base class still receives every focus change; only the data request is limited to
        // the first one.
        super.onWindowFocusChanged(hasFocus);
    }

    private void getchaptersharethemelist(){
        String bodyjson = "";
        // The request body is empty. The value returned by GetRequestParams is passed as the
        // second argument, together with the encoded body.
        String timestamp = SignUtility.GetRequestParams(this,"getchaptersharethemelist",bodyjson);
        // The presenter answers through onSuccessChapterShareThemeList on success, or through
        // onError, which does nothing.
        chapterShareThemeListPresenter.getchaptersharethemelist(this,timestamp, SignUtility.getbody(bodyjson));
    }

    private void HandlePageData(){
        // With an empty or null list nothing is rendered and the adapter is never attached, so the
        // strip stays empty.
        if(list == null || list.size() == 0){
            return;
        }

        // The first theme is rendered off the main thread while the adapter marks index 0, so the
        // highlighted item matches the first poster.
        final int seq = ++renderSeq;
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Always renders the first theme, matching the index-0 highlight set on the
                // adapter below.
                Bitmap bitmap = shareutility.getBitmap(list.get(0));

                Message msg = new Message();
                msg.obj = bitmap;
                msg.arg1 = seq;
                msg.what = 10000038;
                callback.sendMessage(msg);
            }
        }.start();

        // Until this runs the list view has no adapter. From here on, item clicks can start their
        // own render threads.
        adapter.setList(list);
        adapter.setIndex(0);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the poster is recycled. After that point the bitmap field
        // must not be drawn again.
        super.onDestroy();
        // Only the poster held in the field is recycled. Bitmaps replaced earlier are left to the
        // garbage collector.
        if(bitmap != null){
            bitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 10103 and 10104 go to the QQ SDK with qqShareListener. Every other result
        // is passed to the Weibo API.
        if(requestCode == 10103){
            // Both QQ request codes make the same call and return, so the Weibo handling below
            // never sees QQ results.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
            return;
        }
        if(requestCode == 10104){
            Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
            return;
        }
        // Each of the three Weibo outcomes shows one toast. Nothing else in the activity changes
        // after a share.
        mWBAPI.doResultIntent(data, new WbShareCallback() {
            @Override
            public void onComplete() {
                CustomToAst.ShowToast(ExportPicActivity.this,
                        "\u5206\u4eab\u6210\u529f");
            }
            @Override
            public void onError(com.sina.weibo.sdk.common.UiError error) {
                CustomToAst.ShowToast(ExportPicActivity.this,
                        "\u5206\u4eab\u5931\u8d25");
            }
            @Override
            public void onCancel() {
                CustomToAst.ShowToast(ExportPicActivity.this,
                        "\u53d6\u6d88\u5206\u4eab");
            }
        });
    }

    /**
     * Created while the activity is constructed and shared by QqShare and onActivityResult. Each
     * QQ outcome shows one toast.
     */
    IUiListener qqShareListener = new DefaultUiListener(){
        @Override
        public void onCancel() {
            CustomToAst.ShowToast(ExportPicActivity.this,
                    "\u53d6\u6d88\u5206\u4eab");
        }

        @Override
        public void onComplete(Object o) {
            CustomToAst.ShowToast(ExportPicActivity.this,
                    "\u5206\u4eab\u6210\u529f");
        }
        @Override
        public void onError(UiError uiError) {
            CustomToAst.ShowToast(ExportPicActivity.this,
                    "\u5206\u4eab\u5931\u8d25");
        }

        // Warnings from the QQ SDK are ignored and show no toast.
        @Override
        public void onWarning(int code) {

        }
    };
}
