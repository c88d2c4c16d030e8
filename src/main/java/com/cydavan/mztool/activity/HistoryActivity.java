/*
 * Lists saved versions of a book or a single chapter and restores the one the user picks. initData
 * copies the intent extras into request fields and fetches the list, which HandlePageData shows or
 * swaps for an empty panel. Picking a version posts 10000031 to the shared Handler, which sends
 * the restore request. A chapter restore then goes to SyncChapter. A book restore polls a server
 * task every 2 s, downloads its zip, stores book, volume and chapter records and reports progress
 * through the same Handler. Failures end in 10000052, which the progress popup displays.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.HistoryAdapter;
import com.cydavan.mztool.base.BaseArrayBean;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.BackVersionBean;
import com.cydavan.mztool.bean.BookVersionInfo;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.contract.BackVersionContract;
import com.cydavan.mztool.contract.VersionListContract;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.BackVersionPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.VersionListPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncChapter;
import com.cydavan.mztool.utility.ZipUtility;
import com.cydavan.mztool.utility.download.thin.DownloadRequest;
import com.cydavan.mztool.utility.download.thin.DownloadStatusListener;
import com.cydavan.mztool.utility.download.thin.ThinDownloadManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the view for both presenters built in createPresenter; their results arrive in
 * onSuccessVersionList, onSuccessBackVersion and onError.
 */
public class HistoryActivity extends BaseMvpActivity<MultiPresenter> implements VersionListContract.View, BackVersionContract.View {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_nodata_history)
    LinearLayout ll_nodata_history;
    @BindView(R.id.ll_loadingdata_history)
    LinearLayout ll_loadingdata_history;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;

    /**
     * Lets onWindowFocusChanged call initData, and with it the list request, only on the first
     * focus gain.
     */
    private Boolean isload = true;

    private VersionListPresenter versionListPresenter;
    private BackVersionPresenter backVersionPresenter;
    /**
     * Holds the last version list; it stays null when the reply is null or has a nonzero code, and
     * HandlePageData treats that as empty.
     */
    private List<BookVersionInfo> list;
    /**
     * Comes from the intent. "book" in any case selects book mode and anything else selects
     * chapter mode; the value is also sent as a request field.
     */
    private String listtype = "";
    private HistoryAdapter adapter = null;
    private BookInfo bookinfo;
    private BookChapterInfo chapterinfo;

    //请求参数
    private String bookuuid = "";
    /**
     * Both ids stay empty when the matching extra is absent, and they are sent that way.
     */
    private String chapteruuid = "";
    /**
     * Holds the version chosen in the list; its ossversionid and datatime are copied out for
     * backversion to send.
     */
    private BookVersionInfo info = null;
    private String ossversionid;
    private String datatime;
    private String bookname;
    private String chaptername;
    private boolean ischapter;
    /**
     * Holds the server task id for a book restore; if it is empty or null,
     * getbookzipdatataskstatus reports failure at once.
     */
    private String taskuuid;

    //用于同步查询
    private SyncChapter syncchapter = null;
    /**
     * Created by backversion; onError takes a non-null popup as the sign that a restore has
     * started.
     */
    private SyncPopup syncpopup = null;
    /**
     * total is the chapter count used as the progress divisor, current is the index of the chapter
     * being cached, and requesttime counts status polls.
     */
    private int total = 0;
    private int current = 0;
    private int requesttime = 0;

    @Override
    protected MultiPresenter createPresenter(){
        // The two presenters are kept in fields so getversionlist and backversion can call them
        // directly; the MultiPresenter ties both to this activity as their view.
        MultiPresenter multiPresenter = new MultiPresenter<HistoryActivity>(this);
        versionListPresenter = new VersionListPresenter();
        backVersionPresenter = new BackVersionPresenter();
        multiPresenter.addPresenter(versionListPresenter);
        multiPresenter.addPresenter(backVersionPresenter);
        return multiPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void BeforeLayoutId() {
        // Absent extras leave listtype empty and bookinfo or chapterinfo null.
        if (getIntent().hasExtra("listtype"))
            listtype = getIntent().getStringExtra("listtype");
        if (getIntent().hasExtra("bookinfo"))
            bookinfo = (BookInfo) getIntent().getSerializableExtra("bookinfo");
        if(getIntent().hasExtra("chapterinfo"))
            chapterinfo = (BookChapterInfo) getIntent().getSerializableExtra("chapterinfo");
    }

    @Override
    public void dealBeforeInitView() {
        // SyncChapter receives the Handler and whatever bookinfo holds at this call.
        syncchapter = new SyncChapter(this,callback,bookinfo);
    }

    @Override
    public void initView() {
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutmanger);
        // The adapter receives the Handler, whose case 10000031 expects a BookVersionInfo in
        // msg.obj. The adapter is attached to the list only in HandlePageData, once there is data.
        adapter = new HistoryAdapter(R.layout.item_historylist, callback);
        Animation loadanim = AnimationUtils.loadAnimation(this, R.anim.anim_loading);
        iv_loading.startAnimation(loadanim);
    }

    @Override
    protected void initData() {
        showloadingUi();
        if(bookinfo != null){
            bookuuid = bookinfo.getUuid();
            bookname = bookinfo.getBookname();
        }
        if(chapterinfo != null){
            chapteruuid = chapterinfo.getUuid();
            chaptername = chapterinfo.getChaptername();
        }
        // The titles use bookname or chaptername, which stay null when the matching extra is
        // absent.
        if(listtype.equalsIgnoreCase("book")){
            ischapter = false;
            center_title.setText("作品时光机");
            tv_title.setText("《" + bookname + "》的历史版本记录");
        }else{
            ischapter = true;
            center_title.setText("章节时光机");
            tv_title.setText("《" + chaptername + "》的历史备份信息");
        }
        getversionlist();
    }

    private void HandlePageData(){
        hideloadingUI();
        // hideloadingUI has just shown the title and list, so the empty branch hides them again.
        if (list == null || list.size() == 0) {
            //无版本记录
            ll_nodata_history.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            recyclerview.setVisibility(View.GONE);
        } else {
            ll_nodata_history.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.VISIBLE);
            adapter.setNewData(list);
            // Reads the name straight from bookinfo, so bookinfo has to be non-null whenever a
            // list arrives.
            adapter.setParam(bookinfo.getBookname(),ischapter);
            recyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * A failed request shows the list panel again; once a restore has shown its popup, the popup
     * shows the failure.
     */
    @Override
    public void onError(Throwable e) {
        hideloadingUI();
        if (syncpopup != null) callback.sendEmptyMessage(10000052);
    }

    @Override
    public void onSuccessBackVersion(BaseObjectBean<BackVersionBean> result) {
        if (result != null && result.getCode() == 0) {
            BackVersionBean backversionbean = result.getData();
            // A successful reply with any listtype other than book or chapter causes no further
            // action.
            if(listtype.equalsIgnoreCase("book")){
                //作品时光机
                taskuuid = backversionbean.getTaskuuid();
                requesttime = 0;
                // Starts the poll loop; later polls are scheduled from the status reply through
                // bookzipdatataskstatusrunnable.
                getbookzipdatataskstatus();
            }else if(listtype.equalsIgnoreCase("chapter")){
                //章节时光机
                WholeVersionInfoChapter wholeversionChapter = new WholeVersionInfoChapter();
                // Only the three whole-version fields of the reply are copied; SyncChapter carries
                // out the rest of the chapter restore.
                wholeversionChapter.setChapterwholeversionid(backversionbean.getChapterwholeversionid());
                wholeversionChapter.setChapterwholesynctime(backversionbean.getChapterwholesynctime());
                wholeversionChapter.setChapterwholeuptime(backversionbean.getChapterwholeuptime());
                //获取到章节信息，走下一步
                syncchapter.syncChapter(wholeversionChapter);
            }
        } else {
            // A null reply or a nonzero code shows the failure in the popup that backversion
            // opened.
            callback.sendEmptyMessage(10000052);
        }
    }

    @Override
    public void onSuccessVersionList(BaseArrayBean<BookVersionInfo> result) {
        if (result != null && result.getCode() == 0) {
            list = result.getData();
        }
        HandlePageData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // initData runs after the window first gains focus, not at creation; isload stops later
        // focus changes from reloading the list.
        if (hasFocus && isload) {
            //首次获得焦点时加载数据
            isload = false;
            this.initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Created as a field on the main thread, so its messages and the delayed status polls run
     * there. Codes: 10000031 restores the chosen version, 10000053 sets the chapter count,
     * 10000051 reports progress, 10000052 shows failure.
     */
    private Handler callback = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String title = "";
            int progress;
            switch (msg.what) {
                case 10000031:
                    //恢复选中的历史版本
                    if(msg.obj != null){
                        info = (BookVersionInfo) msg.obj;
                        if(info != null) {
                            ossversionid = info.getOssversionid();
                            datatime = info.getDatatime();
                        }
                    }
                    backversion();
                    break;
                case 10000053:
                    //设置章节总数，随后更新进度
                    if(msg.obj != null)
                        total = (int) msg.obj;
                // 10000053 has no break and falls through here with the same obj, so obj 8 sets
                // total to 8 and then gives ceil(8 / 8 * 100) = 100.
                case 10000051:
                    //更新恢复进度
                    if(msg.obj != null){
                        // Progress is the done count over total as a percent, rounded up: 3 of 8
                        // chapters gives ceil(37.5) = 38.
                        progress = (int) Math.ceil(((double) (int) msg.obj / total) * 100);
                        if (syncpopup != null) {
                            syncpopup.updateProgress(progress,null);
                            // At 100 the popup closes, a chapter.recover broadcast is sent and a
                            // toast reports completion; with no popup, nothing is shown.
                            if(progress >= 100){
                                syncpopup.HideCurrentPopup();
                                sendBroadcast(new Intent("android.intent.action.chapter.recover"));
                                CustomToAst.ShowToast(HistoryActivity.this,"恢复完成");
                            }
                        }
                    }
                    break;
                case 10000052:
                    if(msg.obj != null)
                        title = (String)msg.obj;
                    // Empty messages carry no obj, so the popup gets progress 0 and an empty
                    // title.
                    syncpopup.updateProgress(0,title);
                    break;
                default:
                    break;
            }
        }
    };

    //获取版本列表
    private void getversionlist(){
        // When offline, only a toast appears and no request is sent, so the loading panel set by
        // initData stays visible.
        if (!NetUtility.isNetworkAvailable(this)) {
            CustomToAst.ShowToast(this, "请联网后操作！");
            return;
        }
        JsonBean data = new JsonBean();
        data.addjsonitem("listtype", listtype);
        data.addjsonitem("bookuuid", bookuuid);
        data.addjsonitem("chapteruuid",chapteruuid);
        String jsonpara = data.getjsonstring();
        // SignUtility turns the method name and JSON into the request string, and the same JSON is
        // turned into the body separately.
        String jsonresult = SignUtility.GetRequestParams(this, "getversionlist", jsonpara);
        versionListPresenter.getversionlist(this, jsonresult, SignUtility.getbody(jsonpara));
    }

    //恢复到指定历史版本
    private void backversion(){
        // When offline, no popup opens and no restore request is sent.
        if (!NetUtility.isNetworkAvailable(this)) {
            CustomToAst.ShowToast(this, "请联网后操作！");
            return;
        }
        //弹窗显示进度
        syncpopup = new SyncPopup(this);
        syncpopup.ShowPopupFromButton(this);
        JsonBean data = new JsonBean();
        data.addjsonitem("listtype", listtype);
        data.addjsonitem("bookuuid", bookuuid);
        data.addjsonitem("chapteruuid",chapteruuid);
        // These come from the version picked in case 10000031 and stay unset if the message
        // carried no version.
        data.addjsonitem("ossversionid",ossversionid);
        data.addjsonitem("datatime",datatime);
        String jsonpara = data.getjsonstring();
        String jsonresult = SignUtility.GetRequestParams(this, "backversion", jsonpara);
        backVersionPresenter.backversion(this, jsonresult, SignUtility. getbody(jsonpara));
    }

    /*-------------------用于全书恢复时下载数据至本地----------------------*/
    private void getbookzipdatataskstatus(){
        if(StringUtility.isNullOrEmpty(taskuuid)){
            callback.sendEmptyMessage(10000052);
        }else{
            JsonBean data = new JsonBean();
            data.addjsonitem("taskuuid",taskuuid);
            data.addjsonitem("bookuuid",bookuuid);
            data.addjsonitem("tasktype","1");
            String jsonpara = data.getjsonstring();
            String jsonresult = SignUtility.GetRequestParams(HistoryActivity.this, "getbookzipdatataskstatus", jsonpara);
            // The status URL is the base URL plus "book/" plus the signed parameters; the JSON
            // itself is posted as the body from a background AsyncTask.
            final String requesturl = application.GetBaseUrl(HistoryActivity.this) + "book/" + jsonresult;
            new AsyncTask<Object, Object, String>() {
                @Override
                protected String doInBackground(Object... objects) {
                    return NetUtility.request_post(requesturl, jsonpara);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try{
                        if(StringUtility.isNotNull(s)){
                            JSONObject sobj = JSONObject.parseObject(s);
                            // A missing field or an unparsable reply throws into the catch below,
                            // which reports failure.
                            String status = sobj.getString("code").toString();
                            String message = sobj.getString("message").toString();
                            if(status.equalsIgnoreCase("0")){
                                JSONObject datajson = JSONObject.parseObject(sobj.getString("data"));
                                String taskstatus = datajson.getString("taskstatus");
                                // Status 0 or 1 schedules another poll after 2 s through the
                                // Handler, 2 downloads the zip at zipurl, and 3 or any other value
                                // reports failure.
                                if(taskstatus.equalsIgnoreCase("0")){
                                    //无任务
                                    callback.postDelayed(bookzipdatataskstatusrunnable,2000);
                                }else if(taskstatus.equalsIgnoreCase("1")){
                                    //进行中
                                    callback.postDelayed(bookzipdatataskstatusrunnable,2000);
                                }else if(taskstatus.equalsIgnoreCase("2")){
                                    //完成
                                    String path = datajson.getString("zipurl");
                                    //下载至本地
                                    downzip(path);
                                }else if(taskstatus.equalsIgnoreCase("3")){
                                    //失败
                                    callback.sendEmptyMessage(10000052);
                                }else{
                                    callback.sendEmptyMessage(10000052);
                                }
                            }else{
                                callback.sendEmptyMessage(10000052);
                            }
                        }else{
                            callback.sendEmptyMessage(10000052);
                        }
                    }catch (Exception e){
                        callback.sendEmptyMessage(10000052);
                    }
                }
            }.execute();
        }
    }

    /**
     * Each poll is delayed 2 s. After the 60th retry, about 120 s in, it reports failure.
     * requesttime is reset to 0 when a new task id arrives in onSuccessBackVersion.
     */
    Runnable bookzipdatataskstatusrunnable = new Runnable() {
        @Override
        public void run() {
            // The counter rises before the check, so calls 1 to 60 poll again and call 61 reports
            // failure.
            requesttime += 1;
            if(requesttime <= 60)
                getbookzipdatataskstatus();
            else
                callback.sendEmptyMessage(10000052);
        }
    };

    /**************************加载页面相关****************************************/
    //展示加载页面所需元素
    private void showloadingUi(){
        ll_loadingdata_history.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
    }
    //隐藏加载页面所需元素
    private void hideloadingUI(){
        // Shows the title and list unconditionally; HandlePageData hides them again when there is
        // no data.
        ll_loadingdata_history.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.VISIBLE);
    }

    /******************************************下载zip包**********************************************/
    public void downzip(String path) {
        Uri downloaduri = Uri.parse(path);
        // The destination is the app folder plus the file name FileUtility takes from the URL.
        Uri filepath = Uri.parse(FileUtility.getappfold(this) + "/" + FileUtility.getURLFileName2(path));
        DownloadRequest downloadRequest1 = new DownloadRequest(downloaduri)
                .setDestinationURI(filepath).setPriority(DownloadRequest.Priority.HIGH)
                .setRetryAttempts(2) //最多重试的次数
                .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5))
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id, String requesturl, String filepath){
                        try{
                            File resfile = new File(filepath);
                            // The import of the downloaded zip starts from this listener callback.
                            readzipcontent(resfile);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDownloadFailed(int id, String requesturl, int errorCode, String errorMessage) {
                        callback.sendEmptyMessage(10000052);
                    }

                    @Override
                    public void onProgress(int id, String requesturl, long bytesDownloaded, long totalBytes, int progress) {

                    }
                });
        ThinDownloadManager downloadManager = new ThinDownloadManager();
        downloadManager.cancelAll();
        downloadManager.add(downloadRequest1);
    }

    //读取zip包数据
    private void readzipcontent(File resfile){
        // Imports book info first, then volumes, then chapters; the chapter list is the only
        // required part.
        if(resfile != null && resfile.exists()){
            Map<String,String> ziplist = ZipUtility.readzipfile(resfile);
            if(ziplist != null && ziplist.size() != 0){
                // A missing entry becomes an empty string, so the emptiness checks below decide
                // what gets imported.
                String bookinfostr = ziplist.get("bookinfo.json") == null ? "" : ziplist.get("bookinfo.json").toString();
                String volumelistjsonstr = ziplist.get("volumelist.json") == null ? "" : ziplist.get("volumelist.json").toString();
                String chapterlistjsonstr = ziplist.get("chapterlist.json") == null ? "" : ziplist.get("chapterlist.json").toString();
                //处理下数据，把书信息及卷信息保存下来
                if(StringUtility.isNotNull(bookinfostr)){
                    //更新bookinfo表并获取bookinfo对象
                    BookInfo bookinfo = JSONObject.parseObject(bookinfostr,BookInfo.class);
                    BookInfo.UpdateElement(this,bookinfo);
                }
                if(StringUtility.isNotNull(volumelistjsonstr)){
                    //更新bookvolumeinfo表
                    List<BookVolumeInfo> volumelist = JSONObject.parseArray(volumelistjsonstr,BookVolumeInfo.class);
                    // A volume list that is present but parses to empty ends the restore with
                    // failure before any chapter is touched.
                    if(volumelist == null || volumelist.size() == 0){
                        callback.sendEmptyMessage(10000052);
                        return;
                    }else{
                        for(BookVolumeInfo bvinfo : volumelist){
                            BookVolumeInfo.UpdateElement(HistoryActivity.this,bvinfo);
                        }
                    }
                }
                // Without chapterlist.json the restore fails, even if book and volume data were
                // already stored.
                if(StringUtility.isNullOrEmpty(chapterlistjsonstr)){
                    callback.sendEmptyMessage(10000052);
                    return;
                }else{
                    List<BookChapterInfo> chapterlist = JSONObject.parseArray(chapterlistjsonstr,BookChapterInfo.class);
                    if(chapterlist == null || chapterlist.size() == 0){
                        callback.sendEmptyMessage(10000052);
                        return;
                    }else {
                        // total and current must be set before the chain starts, because each step
                        // reads current and the progress message divides by total.
                        total = chapterlist.size();
                        current = 0;
                        cachechapterinfo(ziplist,chapterlist);
                    }
                }
            }else{
                callback.sendEmptyMessage(10000052);
            }
        }else{
            callback.sendEmptyMessage(10000052);
        }
    }

    //缓存章节信息
    private void cachechapterinfo(Map<String,String> ziplist, List<BookChapterInfo> chapterlist){
        // Caches one chapter per AsyncTask and starts the next from onPostExecute, so chapters are
        // stored one at a time in list order, with current as the shared index.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                try{
                    String chapteritemstr = "";
                    // Each chapter's content is the zip entry chapter_<uuid>.json; a missing or
                    // empty entry is skipped and the chain still moves on.
                    String chapteritemname = "chapter_" + chapterlist.get(current).getUuid() + ".json";
                    chapteritemstr = ziplist.get(chapteritemname) == null ? "" : ziplist.get(chapteritemname).toString();
                    if(!StringUtility.isNullOrEmpty(chapteritemstr)){
                        //缓存章节信息到数据库中
                        BookChapterInfo bookChapterInfo = JSONObject.parseObject(chapteritemstr,BookChapterInfo.class);
                        //更新数据
                        BookChapterInfo.UpdateElement(HistoryActivity.this,bookChapterInfo);
                    }
                }catch (Exception e){
                    // The failure is sent from the background thread; the Handler delivers it on
                    // the thread it was created on.
                    callback.sendEmptyMessage(10000052);
                    return "error";
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A chapter that could not be stored ends the restore at its failure message.
                if(s != null) return;
                Message msg = new Message();
                // With 4 chapters, finishing index 0 sets current to 1, starts the next task and
                // reports 25 %. Finishing index 3 sets current to 4 and reports 100 %, which
                // closes the popup.
                if(current == chapterlist.size() - 1){
                    //最后一章，进度置满
                    current = chapterlist.size();
                }else{
                    current += 1;
                    cachechapterinfo(ziplist,chapterlist);
                }
                // current is boxed into msg.obj here, so the value sent stays fixed even after the
                // next task changes current.
                msg.obj = current;
                msg.what = 10000051;
                callback.sendMessage(msg);
            }
        }.execute();
    }

}
