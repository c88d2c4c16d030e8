package com.cydavan.mztool.activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.ZipUtility;
import com.cydavan.mztool.utility.download.thin.DownloadRequest;
import com.cydavan.mztool.utility.download.thin.DownloadStatusListener;
import com.cydavan.mztool.utility.download.thin.ThinDownloadManager;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import com.cysalin.library.wmview.WMImageButton;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Editor screen for a book's chapters. It also restores a book from a downloaded zip into the
 * local database and runs the first-use guide overlay.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener , WholeVersionInfoChapterContract.View ,BatchUploadBookCallBack, NoticeDialogListener {
    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.iv_toleft)
    ImageView iv_toleft;
    @BindView(R.id.ll_model)
    LinearLayout ll_model;
    @BindView(R.id.rl_todown)
    RelativeLayout rl_todown;
    @BindView(R.id.ll_add)
    LinearLayout ll_add;
    @BindView(R.id.ll_preview)
    LinearLayout ll_preview;
    @BindView(R.id.iv_zhedie)
    ImageView iv_zhedie;
    @BindView(R.id.horizontalscrollview)
    HorizontalScrollView horizontalscrollview;
    @BindView(R.id.iv_addquicklangue)
    ImageView iv_addquicklangue;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_addcyy)
    TextView tv_addcyy;
    @BindView(R.id.ll_guanli)
    LinearLayout ll_guanli;
    @BindView(R.id.ll_cyy)
    LinearLayout ll_cyy;
    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;
    @BindView(R.id.iv_douhao)
    ImageView iv_douhao;
    @BindView(R.id.iv_juhao)
    ImageView iv_juhao;
    @BindView(R.id.iv_shuangyinhao)
    ImageView iv_shuangyinhao;
    @BindView(R.id.iv_maohao)
    ImageView iv_maohao;
    @BindView(R.id.iv_shengluehao)
    ImageView iv_shengluehao;
    @BindView(R.id.iv_gantanhao)
    ImageView iv_gantanhao;
    @BindView(R.id.iv_wenhao)
    ImageView iv_wenhao;
    @BindView(R.id.iv_fenhao)
    ImageView iv_fenhao;
    @BindView(R.id.iv_dunhao)
    ImageView iv_dunhao;
    @BindView(R.id.iv_danyinhao)
    ImageView iv_danyinhao;
    @BindView(R.id.iv_lianjeihao)
    ImageView iv_lianjeihao;
    @BindView(R.id.iv_jiankuohao)
    ImageView iv_jiankuohao;
    @BindView(R.id.iv_fangkuohao)
    ImageView iv_fangkuohao;
    @BindView(R.id.iv_shixinfangtoukuohao)
    ImageView iv_shixinfangtoukuohao;
    @BindView(R.id.iv_huakuohao)
    ImageView iv_huakuohao;
    @BindView(R.id.iv_dayinhao)
    ImageView iv_dayinhao;
    @BindView(R.id.fgx)
    WMImageButton fgx;
    @BindView(R.id.iv_cx)
    ImageView iv_cx;
    @BindView(R.id.iv_cz)
    ImageView iv_cz;
    @BindView(R.id.iv_create)
    ImageView iv_create;
    @BindView(R.id.rl_menus)
    RelativeLayout rl_menus;

    @BindView(R.id.guide_parentview)
    LinearLayout guide_parentview;
    private RelativeLayout ll_more;
    private LinearLayout ll_top;
    private LinearLayout ll_zhankai;
    private LinearLayout ll_jiantou1;
    private LinearLayout ll_text1;
    private LinearLayout ll_jiantou3;
    private LinearLayout ll_text3;
    private LinearLayout ll_btn;

    private Boolean isbusydownload = false;
    private String bookuuid = "";
    private BookInfo bookinfo = null;

    private String chapterid = "";
    private String volumeuuid = "";

    private int total = 0;
    private int current = 0;

    private String autoshowkeyboard = "1";

    private CommandHelper helper = null;

    /**
     * Downloads a zip of book data to the app folder and imports it once it completes. Only one
     * download runs at a time: a call made while isbusydownload is true is ignored.
     */
    private void downzip(String url){
        if(isbusydownload){
            return;
        }
        // Set before the request is queued so that a second call made meanwhile returns early. It
        // is cleared here only when the queue rejects the request.
        isbusydownload = true;
        //第一步获取下载地址uri
        Uri downloaduri = Uri.parse(url);
        //第二步获取保存地址uri
        Uri saveuri = Uri.parse(FileUtility.getappfold(this) + "/" + FileUtility.getURLFileName2(url));
        //第三步创建一个下载回调监听器
        DownloadStatusListener downloadStatusListener = new DownloadStatusListener() {

            @Override
            public void onDownloadComplete(int i, String downloadUrl, String filepath) {
                try{
                    // Import runs from the completion callback. Any exception is only printed, so
                    // the screen gets no failure message on this path.
                    readzipcontent(new File(filepath));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadFailed(int i, String downloadUrl, int errorCode, String errorMessage) {
                // Every failure path in this class posts the same message code.
                callback.sendEmptyMessage(10000052);
            }

            // Progress is not shown, so per-byte updates are dropped.
            @Override
            public void onProgress(int i, String downloadUrl, long totalBytes, long downloadedBytes, int progress) {

            }
        };
        //第四步创建下载的请求和设置请求的参数
        DownloadRequest downloadrequest = new DownloadRequest(downloaduri)
                .setDestinationURI(saveuri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setRetryAttempts(2)
                .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5))
                .setDownloadListener(downloadStatusListener);
        //第五步是开始下载啦
        ThinDownloadManager mDownloadManager = new ThinDownloadManager();
        mDownloadManager.cancelAll();
        // A result of zero or less means the request was not queued, so the busy flag is released
        // here.
        if(mDownloadManager.add(downloadrequest) <= 0) {
            isbusydownload = false;
        }
    }

    /**
     * Imports the zip entries in a fixed order: book info, then volumes, then chapter list, then
     * each chapter body. A missing file, an empty archive or an empty chapter list ends the import
     * with the failure message.
     */
    private void readzipcontent(File file){
        if(file == null || !file.exists()){
            callback.sendEmptyMessage(10000052);
            return;
        }
        Map<String, String> content = ZipUtility.readzipfile(file);
        if(content == null || content.size() == 0){
            callback.sendEmptyMessage(10000052);
            return;
        }
        //正常内容
        String contentbookinfo = content.get("bookinfo.json") == null ? "" : content.get("bookinfo.json").toString();
        String contentvolumelist = content.get("volumelist.json") == null ? "" : content.get("volumelist.json").toString();
        String contentchapterlist = content.get("chapterlist.json") == null ? "" : content.get("chapterlist.json").toString();

        if(StringUtility.isNotNull(contentbookinfo)){
            // Book info is optional. When present, it is written to the database before the record
            // is read back.
            BookInfo.UpdateElement(this, JSONObject.parseObject(contentbookinfo, BookInfo.class));
        }
        // Reloaded by the activity's bookuuid, not by the uuid inside the zip, so the field holds
        // the stored record.
        bookinfo = BookInfo.getBookInfo(this, bookuuid);

        // A missing volume list is skipped. A list that is present but parses to nothing counts as
        // a failure.
        if(StringUtility.isNotNull(contentvolumelist)){
            List<BookVolumeInfo> volumelist = JSONObject.parseArray(contentvolumelist, BookVolumeInfo.class);
            if(volumelist == null || volumelist.size() == 0){
                callback.sendEmptyMessage(10000052);
                return;
            }
            for(BookVolumeInfo obj : volumelist){
                BookVolumeInfo.UpdateElement(this, obj);
            }
        }

        // Unlike the volume list, the chapter list is required.
        if(StringUtility.isNullOrEmpty(contentchapterlist)){
            callback.sendEmptyMessage(10000052);
            return;
        }
        List<BookChapterInfo> chapterlist = JSONObject.parseArray(contentchapterlist, BookChapterInfo.class);
        if(chapterlist == null || chapterlist.size() == 0){
            callback.sendEmptyMessage(10000052);
            return;
        }
        //解释文档并更新数据库
        total = chapterlist.size();
        current = 0;
        cachechapterinfo(content, chapterlist);
    }

    /**
     * Stores chapter bodies one at a time. Each AsyncTask handles chapterlist[current], and its
     * onPostExecute starts the next task, so writes never overlap.
     */
    private void cachechapterinfo(final Map<String, String> content, final List<BookChapterInfo> chapterlist){
        //异步加载
        new AsyncTask<Object,Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Message newMsg1 = new Message();
                // On the last chapter, current is set to the list size instead of starting another
                // task, so the final progress message equals total. With 3 chapters the messages
                // carry 1, 2 and 3.
                if(current == chapterlist.size() - 1){
                    current = chapterlist.size();
                }else {
                    current ++;
                    cachechapterinfo(content, chapterlist);
                }
                newMsg1.obj = current;
                newMsg1.what = 10000051;
                // One progress message is posted per chapter, with current as obj.
                callback.sendMessage(newMsg1);//通知主线程刷新

            }
            @Override
            protected String doInBackground(final Object... params) {
                try{
                    // Each chapter body is looked up in the zip as "chapter_<uuid>.json".
                    String contentchapterinfo = "chapter_" + chapterlist.get(current).getUuid() + ".json";
                    String contentchapterinfojson = content.get(contentchapterinfo) == null ? "" : content.get(contentchapterinfo).toString();
                    // A missing or empty chapter entry is skipped without a message, and the chain
                    // still moves on.
                    if(StringUtility.isNullOrEmpty(contentchapterinfojson)){
                        return null;
                    }
                    BookChapterInfo bookchapterinfo = JSONObject.parseObject(contentchapterinfojson, BookChapterInfo.class);
                    BookChapterInfo.UpdateElement(MaZiActivity.this, bookchapterinfo);
                }catch (Exception e){
                    // This message is posted from the worker thread.
                    callback.sendEmptyMessage(10000052);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 设置view的可点击状态
     * @param active
     */
    private void setviewclickstate(boolean active){
        ll_left.setClickable(active);
        ll_model.setClickable(active);
        rl_todown.setClickable(active);
        ll_add.setClickable(active);
        ll_preview.setClickable(active);
        iv_zhedie.setClickable(active);
        horizontalscrollview.setClickable(active);
        iv_addquicklangue.setClickable(active);
        recyclerview.setClickable(active);
        tv_addcyy.setClickable(active);
        ll_guanli.setClickable(active);
        ll_cyy.setClickable(active);
        iv_douhao.setClickable(active);
        iv_juhao.setClickable(active);
        iv_shuangyinhao.setClickable(active);
        iv_maohao.setClickable(active);
        iv_shengluehao.setClickable(active);
        iv_gantanhao.setClickable(active);
        iv_wenhao.setClickable(active);
        iv_fenhao.setClickable(active);
        iv_dunhao.setClickable(active);
        iv_danyinhao.setClickable(active);
        iv_lianjeihao.setClickable(active);
        iv_jiankuohao.setClickable(active);
        iv_fangkuohao.setClickable(active);
        iv_shixinfangtoukuohao.setClickable(active);
        iv_huakuohao.setClickable(active);
        iv_dayinhao.setClickable(active);
        fgx.setClickable(active);
        iv_cx.setClickable(active);
        iv_cz.setClickable(active);
        iv_create.setClickable(active);
        // The editor is disabled rather than made unclickable, so typing is blocked as well.
        edittext.setEnabled(active);

        if(active){
            // The keyboard opens only when auto-show is "1" and the editor is empty.
            if(autoshowkeyboard.equalsIgnoreCase("1") && StringUtility.isNullOrEmpty(edittext.getText().toString())){
                AppUtility.ShowKeyboard(this, edittext);
            }
            // Slide and touch handlers are attached only while active. Setting them to null in the
            // else branch is what blocks navigation during the guide.
            parentview.setmSetOnSlideListener(slideListener);
            iv_toleft.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Navigation fires only on release. Returning true consumes every event from
                    // this view.
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        helper.ToChapterListActivity(bookuuid, volumeuuid, chapterid, true);
                    }
                    return true;
                }
            });
        }else{
            parentview.setmSetOnSlideListener(null);
            iv_toleft.setOnTouchListener(null);
        }
    }

    /**
     * 设置新手引导的页面
     */
    private void setGuideUI(){
        ll_top = findViewById(R.id.ll_top);
        ll_more = findViewById(R.id.ll_more);
        ll_zhankai = findViewById(R.id.ll_zhankai);
        ll_jiantou1 = findViewById(R.id.ll_jiantou1);
        ll_text1 = findViewById(R.id.ll_text1);
        ll_jiantou3 = findViewById(R.id.ll_jiantou3);
        ll_text3 = findViewById(R.id.ll_text3);
        ll_btn = findViewById(R.id.ll_btn);

        // Shifts the overlay below the status bar.
        ll_top.setPadding(0, DisplayUtility.getStatusBarHeight(this), 0, 0);
        RelativeLayout.LayoutParams moreparams = (RelativeLayout.LayoutParams)ll_more.getLayoutParams();
        // Sizes are scaled from a 720x1280 layout. On a 1080x1920 screen the height is
        // 74*1920/1280 = 111 and the margin is 12*1080/720 = 18. Integer division truncates the
        // result.
        moreparams.height = 74 * DisplayUtility.getScreenRealHeight(this) / 1280;
        moreparams.rightMargin = 12 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_more.setLayoutParams(moreparams);
        // Measuring with 0,0 (UNSPECIFIED) gives a measured height before layout has run. That
        // height is used to place ll_zhankai just above the menu bar.
        rl_menus.measure(0, 0);
        RelativeLayout.LayoutParams layoutparamsbtn = (RelativeLayout.LayoutParams)ll_zhankai.getLayoutParams();
        layoutparamsbtn.bottomMargin = rl_menus.getMeasuredHeight();
        ll_zhankai.setLayoutParams(layoutparamsbtn);
        RelativeLayout.LayoutParams layoutparamsone = (RelativeLayout.LayoutParams)ll_jiantou1.getLayoutParams();
        // Negative margins pull the arrows past their anchors.
        layoutparamsone.topMargin = -6 * DisplayUtility.getScreenRealHeight(this) / 1280;
        layoutparamsone.leftMargin = 238 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_jiantou1.setLayoutParams(layoutparamsone);
        RelativeLayout.LayoutParams layoutparamstexttip1 = (RelativeLayout.LayoutParams)ll_text1.getLayoutParams();
        layoutparamstexttip1.topMargin = 14 * DisplayUtility.getScreenRealHeight(this) / 1280;
        layoutparamstexttip1.leftMargin = 86 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_text1.setLayoutParams(layoutparamstexttip1);
        RelativeLayout.LayoutParams layoutparamsthene = (RelativeLayout.LayoutParams)ll_jiantou3.getLayoutParams();
        layoutparamsthene.rightMargin = -12 * DisplayUtility.getScreenRealWidth(this) / 720;
        layoutparamsthene.bottomMargin = -18 * DisplayUtility.getScreenRealHeight(this) / 1280;
        ll_jiantou3.setLayoutParams(layoutparamsthene);
        RelativeLayout.LayoutParams layoutparamstexttip3 = (RelativeLayout.LayoutParams)ll_text3.getLayoutParams();
        layoutparamstexttip3.bottomMargin = 14 * DisplayUtility.getScreenRealHeight(this) / 1280;
        layoutparamstexttip3.rightMargin = -67 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_text3.setLayoutParams(layoutparamstexttip3);
        ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_parentview.setVisibility(View.GONE);
                setviewclickstate(true);
            }
        });
        // The guide is marked as shown as soon as it is set up, not when the button is pressed, so
        // it will not appear again even if the screen is left before dismissal.
        LocalData.getInstance(this).setIsShowGuide(false);
    }


}
