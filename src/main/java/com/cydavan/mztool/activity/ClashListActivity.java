/*
 * Lists the sync conflicts the server reports for the books passed in the "list" extra, and
 * resolves them one book at a time when the forced-sync button is tapped. After the first window
 * focus it posts the comma-joined book uuids and shows the returned SyncConflictInfo rows. Forced
 * sync then walks those rows using clashlistindex. A type 0 row exports the local book as JSON
 * files, zips them and uploads the zip, while a type 1 row asks the server for its latest data.
 * Either way a task uuid comes back and is polled every 2 seconds until a zip is offered; that zip
 * is downloaded and its book, volume and chapter records are stored before the next row starts.
 * Results reach the SyncPopup through the callback Handler on the main thread.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ClashListAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.ChapterListBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.SyncConflictInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfo;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.ZipUtility;
import com.cydavan.mztool.utility.download.thin.DownloadRequest;
import com.cydavan.mztool.utility.download.thin.DownloadStatusListener;
import com.cydavan.mztool.utility.download.thin.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @Title ClashListActivity
 * @Description 同步冲突列表页面
 */
public class ClashListActivity extends BaseMvpActivity<MultiPresenter> {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.layout_cancel)
    LinearLayout layout_cancel;
    @BindView(R.id.layout_forcedsync)
    LinearLayout layout_forcedsync;
    /**
     * Guards initData so the conflict request runs only on the first window focus, not every time
     * focus comes back.
     */
    private Boolean isload = true;
    /**
     * Created in dealAfterInitView but set on the RecyclerView only by HandlePageData, once at
     * least one conflict row has arrived.
     */
    private ClashListAdapter adapter = null;
    /**
     * Books passed in by the caller, whose uuids form the conflict query; stays null without a
     * "list" extra, and then no request is made.
     */
    private List<WholeVersionInfo> list = null;
    /**
     * Number of delayed status re-polls for the current task; sync resets it for each book and
     * runnable caps it at 60.
     */
    private int requesttime = 0;
    /**
     * Server task id for the book in progress, taken from the upload reply (data.uuid) or the
     * latest-data reply (data.taskuuid); when empty, status polling fails at once.
     */
    private String taskuuid = "";
    /**
     * Sent with each status poll: "3" while resolving a type 0 conflict, "1" for a type 1
     * conflict.
     */
    private String tasktype = "3";
    private SyncPopup bookSyncPopup = null;
    /**
     * Row count when forced sync starts; the denominator for the progress percentage.
     */
    private int total=0;
    /**
     * Index into data of the conflict being resolved; it moves on only after every chapter of the
     * current book has been stored.
     */
    private int clashlistindex=0;
    /**
     * Index of the chapter being written from the downloaded zip; cachechapterinfo and its
     * AsyncTask both read it, so it must stay unchanged between them.
     */
    private int chapterlistindex = 0;
    /**
     * Row list kept from the adapter when forced sync starts; cachechapterinfo reads it to pick
     * the next book.
     */
    private List<SyncConflictInfo> data = null;
    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clashlist;
    }

    @Override
    public void BeforeLayoutId() {
        Intent intent = getIntent();
        if (intent.hasExtra("list")) {
            list = (List<WholeVersionInfo>) getIntent().getSerializableExtra("list");
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void dealBeforeInitView() {
        center_title.setText("作品同步冲突");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void dealAfterInitView() {
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutmanager);
        adapter = new ClashListAdapter(R.layout.item_clashlist);
    }

    @Override
    protected void initData() {
        // Reached from onWindowFocusChanged on first focus.
        getsyncconflictinfo();
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Cancel closes the page with the conflicts unresolved, the same as the back arrow.
        layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClashListActivity.this.finish();
            }
        });

        layout_forcedsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when FastClickUtility reports a fast repeat click.
                if (FastClickUtility.isFastDoubleClick()) {
                    return;
                }
                if (adapter == null) {
                    return;
                } else {
                    // Only when rows exist is the popup shown, the rows kept in data and total,
                    // and the chain started at row 0; for example, three rows give total 3, and
                    // progress then reports 34, 67 and finally 100.
                    if (adapter.getData() != null && adapter.getData().size() != 0) {
                        bookSyncPopup = new SyncPopup(ClashListActivity.this);
                        bookSyncPopup.ShowPopupFromButton(ClashListActivity.this);
                        data=adapter.getData();
                        total = data.size();
                        clashlistindex=0;
                        sync(data,clashlistindex);
                    }
                }
            }
        });
    }

    /**
     * @param data  作品同步冲突数据
     * @param index 当前处理的冲突索引
     * @Description 强制同步
     */
    private void sync(List<SyncConflictInfo> data, int index) {
        // Clearing the task id and poll counter gives each book a fresh 60-poll budget and stops
        // the previous book's task id from being polled.
        taskuuid = "";
        requesttime = 0;
        SyncConflictInfo syncConflictInfo = data.get(index);
        Log.e("clashsync", "强制同步：" + syncConflictInfo.getType());
        //如果是0需要上传冲突zip包
        if (syncConflictInfo.getType() == 0) {
            // Type 0 packs and uploads the local copy; the zip the server later offers for that
            // task is then applied locally just as for type 1.
            tasktype = "3";
            // Working folder for the export; the book's files go into a subfolder named by its
            // uuid, which is zipped and then deleted.
            String basesyncfolder = FileUtility.mksyncconflictdir(this, syncConflictInfo.getBookuuid());
            File filefolder = new File(basesyncfolder + syncConflictInfo.getBookuuid());
            if (!filefolder.exists()) {
                filefolder.mkdirs();
            }
            try {
                BookInfo bookInfo = BookInfo.getBookInfo(this, syncConflictInfo.getBookuuid());
                List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(this, syncConflictInfo.getBookuuid(), "");
                List<BookChapterInfo> chapterlist = BookChapterInfo.getBookChapterList(this, syncConflictInfo.getBookuuid(), null, null, null);
                String bookinfojson = JSONObject.toJSONString(bookInfo);
                List<OutLineInfo> outLineInfos = OutLineInfo.getOutlineList(this, syncConflictInfo.getBookuuid(), null);
                List<PlotInfo> plotInfos = PlotInfo.getPlotList(this, syncConflictInfo.getBookuuid(), null);
                List<RoleInfo> roleInfos = RoleInfo.getRoleList(this, syncConflictInfo.getBookuuid(), null);
                List<OtherInfo> otherInfos = OtherInfo.getNotesList(this, syncConflictInfo.getBookuuid(), null);
                // The outline, plot, role and notes lists are written only when non-empty, so the
                // zip may lack any of these four files.
                if (outLineInfos != null && outLineInfos.size() > 0) {
                    String outlineinfo_string = JSON.toJSONString(outLineInfos);
                    if (StringUtility.isNotNull(outlineinfo_string)) FileUtility.writeTxtFile(outlineinfo_string,
                            new File(filefolder.getPath() + "/outlinelist.json"));
                }
                if (plotInfos != null && plotInfos.size() > 0) {
                    String plotinfo_string = JSON.toJSONString(plotInfos);
                    if (StringUtility.isNotNull(plotinfo_string)) FileUtility.writeTxtFile(plotinfo_string,
                            new File(filefolder.getPath() + "/plotlist.json"));
                }
                if (roleInfos != null && roleInfos.size() > 0) {
                    String roleinfo_string = JSON.toJSONString(roleInfos);
                    if (StringUtility.isNotNull(roleinfo_string)) FileUtility.writeTxtFile(roleinfo_string,
                            new File(filefolder.getPath() + "/rolelist.json"));
                }
                if (otherInfos != null && otherInfos.size() > 0) {
                    String otherinfo_string = JSON.toJSONString(otherInfos);
                    if (StringUtility.isNotNull(otherinfo_string)) FileUtility.writeTxtFile(otherinfo_string,
                            new File(filefolder.getPath() + "/otherlist.json"));
                }
                // Book info and the volume list are written unconditionally, whatever the lookups
                // returned.
                String volumelist_string = JSON.toJSONString(volumelist);
                FileUtility.writeTxtFile(bookinfojson, new File(filefolder.getPath() + "/bookinfo.json"));
                FileUtility.writeTxtFile(volumelist_string, new File(filefolder.getPath() + "/volumnlist.json"));
                // Each chapter gets its own chapter_<uuid>.json, and chapterlist.json holds only
                // each chapter's volume uuid, chapter uuid and book uuid, as an index to those
                // files.
                List<ChapterListBean> list = new ArrayList<>();
                if (chapterlist != null && chapterlist.size() > 0) {
                    for (BookChapterInfo info : chapterlist) {
                        String chapterinfo_string = JSON.toJSONString(info);
                        FileUtility.writeTxtFile(chapterinfo_string, new File(filefolder.getPath() + "/chapter_" + info.getUuid() + ".json"));
                        ChapterListBean bean = new ChapterListBean();
                        bean.setVolumeuuid(info.getVolumeuuid());
                        bean.setUuid(info.getUuid());
                        bean.setBookuuid(info.getBookuuid());
                        list.add(bean);
                    }
                    if (list.size() > 0) {
                        String chapterlist_string = JSON.toJSONString(list);
                        FileUtility.writeTxtFile(chapterlist_string, new File(filefolder.getPath() + "/chapterlist.json"));
                    }
                }
                // The zip is named <uuid>.zip in the base folder; the working subfolder is removed
                // before the upload starts, so only the zip remains.
                String zipfile = basesyncfolder + syncConflictInfo.getBookuuid() + ".zip";
                File zipfilepath = new File(zipfile);
                ZipUtility.ZipFolder(filefolder.getPath(), zipfilepath.getPath());
                FileUtility.deleteFileOrDirectory(filefolder.getPath());
                uploadConflictZip(syncConflictInfo.getBookuuid(), zipfilepath);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception while reading or writing the export shows the generic failure and
                // ends the chain here; later rows are not attempted.
                callback.sendEmptyMessage(10000033);
            }
        } else if (syncConflictInfo.getType() == 1) {
            //如果是1同步服务端最新数据
            tasktype = "1";
            // Type 1 skips the export and asks the server for its latest data, which answers with
            // a task uuid to poll. A type matching neither branch gets no further request or
            // message.
            getbooklaststdata(syncConflictInfo.getBookuuid());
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
        com.gyf.immersionbar.ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (isload) {
                isload = false;
                initData();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * @Description 获取需要同步的作品冲突情况
     */
    private void getsyncconflictinfo() {
        // Nothing is requested without books.
        if (list == null || list.size() == 0) return;
        // Builds "a,b" from uuids a and b: each uuid gets a trailing comma, and the last comma is
        // removed below.
        StringBuffer buffer = new StringBuffer();
        for (WholeVersionInfo info : list) {
            buffer.append(info.getBookuuid());
            buffer.append(",");
        }

        if (StringUtility.isNotNull(buffer.toString())) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("bookuuidlist", buffer.toString());
        String requestjson = jsonbean.getjsonstring();
        // The action name and JSON body go to SignUtility, and its result is appended to the base
        // URL after "book/"; the same JSON is also sent as the POST body.
        String requestparm = SignUtility.GetRequestParams(this, "getsyncconflictinfo", requestjson);
        String globalurl = application.GetBaseUrl(this);
        String requesturl = globalurl + "book/" + requestparm;
        // The POST runs on AsyncTask's background thread; parsing and the adapter update happen in
        // onPostExecute on the main thread.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (StringUtility.isNotNull(s)) {
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        String code = jsonObject.getString("code").toString();
                        String message = jsonObject.getString("message").toString();
                        // Only code "0" fills the list; another code, an empty reply or a parse
                        // exception leaves it empty with no message to the user.
                        if (code.equalsIgnoreCase("0")) {
                            String data = jsonObject.getString("data");
                            List<SyncConflictInfo> list = JSONObject.parseArray(data, SyncConflictInfo.class);
                            HandlePageData(list);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                return NetUtility.request_post(requesturl, requestjson);
            }
        }.execute();
    }

    /**
     * @param bookuuid 作品uuid
     * @param zipfile  作品冲突zip包
     */
    private void uploadConflictZip(String bookuuid, File zipfile) {
        // An empty reply or a non-zero code only shows a toast and leaves the popup as it is, so
        // no further request is made for this book or later ones.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!StringUtility.isNotNull(s)) {
                    CustomToAst.ShowToast(ClashListActivity.this, "强制同步失败，请稍候重试！");
                } else {
                    try {
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equalsIgnoreCase("0")) {
                        JSONObject dataobject = JSONObject.parseObject(jsonObject.getString("data"));
                        String Bzip_path = dataobject.getString("uuid");
                        // data.uuid becomes the task id, which is polled with tasktype "3".
                        taskuuid = Bzip_path;
                        getbookzipdatataskstatus();
                    } else {
                        CustomToAst.ShowToast(ClashListActivity.this, message);
                    }
                    } catch (Exception ex) {
                        callback.sendEmptyMessage(10000033);
                    }
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                try {
                    String requestjson_charpter = "";
                    // The action "conflicbookdata" is signed with an empty JSON body; the book
                    // uuid travels with the file in post_zipfile instead.
                    String requestparm_charpter = SignUtility.GetRequestParams(ClashListActivity.this, "conflicbookdata", requestjson_charpter);
                    String requestbaseurl = application.GetBaseUrl(ClashListActivity.this);
                    String requesturl = requestbaseurl + "file/" + requestparm_charpter;
                    // The File path is wrapped in a Uri and turned back into a path string by
                    // FileUtility before upload.
                    Uri uri = Uri.parse(zipfile.getPath());
                    String filepathstring = FileUtility.getRealFilePath(ClashListActivity.this, uri);
                    return NetUtility.post_zipfile(requesturl, bookuuid, filepathstring);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached only when building or sending the request threw; onPostExecute treats
                // the null like an empty reply.
                return null;
            }
        }.execute();
    }

    /**
     * @Description 获取作品同步任务状态
     */
    public void getbookzipdatataskstatus() {
        // No earlier step produced a task id, so the popup shows failure.
        if (StringUtility.isNullOrEmpty(taskuuid)) {
            callback.sendEmptyMessage(10000033);
            return;
        }
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("taskuuid", taskuuid);
        // tasktype was set by sync for the current book.
        jsonbean.addjsonitem("tasktype", tasktype);
        String requestjson = jsonbean.getjsonstring();
        String requestparm = SignUtility.GetRequestParams(this, "getbookzipdatataskstatus", requestjson);
        String globalurl = application.GetBaseUrl(this);
        String requesturl = globalurl + "book/" + requestparm;
        final String finalRequesturl = requesturl;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (!StringUtility.isNotNull(s)) {
                        callback.sendEmptyMessage(10000033);
                    } else {
                        JSONObject json = JSONObject.parseObject(s);
                        String code = json.getString("code").toString();
                        if (code.equalsIgnoreCase("0")) {
                            JSONObject data = JSONObject.parseObject(json.getString("data"));
                            String taskstatus = data.getString("taskstatus");
                            // Status 0 or 1 schedules another poll 2 seconds later through
                            // runnable, which counts attempts. Status 2 carries zipurl and starts
                            // the download. Status 3, any other status, a non-zero code or an
                            // exception shows failure.
                            if (taskstatus.equalsIgnoreCase("0") || taskstatus.equalsIgnoreCase("1")) {
                                callback.postDelayed(runnable, 2000);
                            } else if (taskstatus.equalsIgnoreCase("2")) {
                                String zipurl = data.getString("zipurl");
                                downzip(zipurl);
                            } else if (taskstatus.equalsIgnoreCase("3")) {
                                callback.sendEmptyMessage(10000033);
                            } else {
                                callback.sendEmptyMessage(10000033);
                            }
                        } else {
                            callback.sendEmptyMessage(10000033);
                        }
                    }
                } catch (Exception ex) {
                    callback.sendEmptyMessage(10000033);
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                return NetUtility.request_post(finalRequesturl, requestjson);
            }
        }.execute();
    }

    /**
     * @param list 作品同步数据
     * @Description 处理分页后的作品数据
     */
    private void HandlePageData(List<SyncConflictInfo> list) {
        // A null or empty result leaves the adapter unfilled and not attached.
        if (list == null || list.size() == 0) return;
        adapter.setNewData(list);
        recyclerview.setAdapter(adapter);
    }

    /**
     * @param url zip下载地址
     * @Description 下载zip文件
     */
    public void downzip(String url) {
        Uri downloadUri = Uri.parse(url);
        // The file is saved in the app folder under a name that FileUtility derives from the URL.
        Uri destinationUri = Uri.parse(FileUtility.getappfold(this) + "/" + FileUtility.getURLFileName2(url));
        // High priority, with two retries five seconds apart. Completion posts the saved path as
        // 10000055, so the zip is read when the Handler dispatches it; failure posts 10000056.
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setRetryAttempts(2)
                .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5))
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id, String downloadUrl, String filepath) {
                        try {
                            Message message = new Message();
                            message.obj = filepath;
                            message.what = 10000055;
                            callback.sendMessage(message);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onDownloadFailed(int id, String downloadUrl, int errorCode, String errorMessage) {
                        Message message = new Message();
                        message.what = 10000056;
                        callback.sendMessage(message);
                    }

                    @Override
                    public void onProgress(int id, String downloadUrl, long downloadedBytes, long totalBytes, int progress) {

                    }
                });
        ThinDownloadManager manager;
        manager = new ThinDownloadManager();
        manager.cancelAll();
        manager.add(downloadRequest);
    }

    /**
     * @param zipfile zip文件
     * @Description 读取zip文件
     */
    public void readzipcontent(File zipfile) {
        // A missing file is a failure.
        if (zipfile == null || !zipfile.exists()) {
            callback.sendEmptyMessage(10000033);
            return;
        }
        // Entries are read into a map from entry name to text. The book, volume and chapter index
        // files are looked up by name, and a missing entry counts as empty.
        Map<String, String> jsonContent = ZipUtility.readzipfile(zipfile);
        if (jsonContent == null || jsonContent.size() == 0) {
            callback.sendEmptyMessage(10000033);
            return;
        } else {
            String bookinfo = jsonContent.get("bookinfo.json") == null ? "" : jsonContent.get("bookinfo.json").toString();
            String volumnlist = jsonContent.get("volumelist.json") == null ? "" : jsonContent.get("volumelist.json").toString();
            String chapterlist = jsonContent.get("chapterlist.json") == null ? "" : jsonContent.get("chapterlist.json").toString();
            // Book info is optional and is skipped when absent. A volume list that is present must
            // parse to at least one volume, or the whole book fails.
            if (StringUtility.isNotNull(bookinfo)) {
                BookInfo bookinfoobject = JSONObject.parseObject(bookinfo, BookInfo.class);
                BookInfo.UpdateElement(this, bookinfoobject);
            }
            if (StringUtility.isNotNull(volumnlist)) {
                List<BookVolumeInfo> volumnlistobject = JSONObject.parseArray(volumnlist, BookVolumeInfo.class);
                if (volumnlistobject == null || volumnlistobject.size() == 0) {
                    callback.sendEmptyMessage(10000033);
                    return;
                }
                for (BookVolumeInfo info : volumnlistobject) {
                    BookVolumeInfo.UpdateElement(this, info);
                }
            }

            // The chapter index is required and must be non-empty; it decides which
            // chapter_<uuid>.json entries are applied.
            if (StringUtility.isNullOrEmpty(chapterlist)) {
                callback.sendEmptyMessage(10000033);
                return;
            }
            List<BookChapterInfo> chapterlistobject = JSONObject.parseArray(chapterlist, BookChapterInfo.class);
            if (chapterlistobject == null || chapterlistobject.size() == 0) {
                callback.sendEmptyMessage(10000033);
                return;
            }

            // The chapter walk restarts at 0 for each downloaded zip.
            chapterlistindex = 0;
            cachechapterinfo(jsonContent,chapterlistobject);
        }

    }

    /**
     * @param content     zip中的文件内容
     * @param list 章节信息
     * @Description 缓存更新章节信息
     */
    private void cachechapterinfo(Map<String, String> content, List<BookChapterInfo> list) {
        // Stores the chapter at chapterlistindex on the main thread; the book fails if its
        // chapter_<uuid>.json entry is absent or empty.
        String keyvalue = "chapter_" + list.get(chapterlistindex).getUuid() + ".json";
        String chapterinfo = "";
        chapterinfo = content.get(keyvalue) == null ? "" : content.get(keyvalue).toString();
        if (StringUtility.isNullOrEmpty(chapterinfo)) {
            callback.sendEmptyMessage(10000033);
            return;
        }

        BookChapterInfo chapterInfo = JSONObject.parseObject(chapterinfo, BookChapterInfo.class);
        BookChapterInfo.UpdateElement(this, chapterInfo);

        // Each chapter step goes through one AsyncTask whose onPostExecute either moves to the
        // next chapter or, after the last, to the next book, so chapters are applied strictly one
        // after another.
        final List<BookChapterInfo> chapterlist = list;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Message message = new Message();
                // On the last chapter the index is set to the list size and the book counter moves
                // on. With three books, finishing book 0 sets the index to 1, sync starts book 1,
                // and 10000076 reports ceil(1/3*100) = 34. After book 2 the index becomes 3 and
                // 10000032 reports 100.
                if (chapterlistindex == chapterlist.size() - 1) {
                    chapterlistindex = chapterlist.size();
                    if(data!=null&&data.size()>0){
                        if(clashlistindex==data.size()-1){
                            clashlistindex=data.size();
                            message.obj=clashlistindex;
                            message.what=10000032;
                            callback.sendMessage(message);
                        }else{
                            clashlistindex=clashlistindex+1;
                            // sync runs before the progress message is sent; for a type 0 book its
                            // export and zipping run inside this call on the main thread.
                            sync(data,clashlistindex);
                            message.obj=clashlistindex;
                            message.what=10000076;
                            callback.sendMessage(message);
                        }
                    }
                } else {
                    // Otherwise the next chapter is applied by calling this method again with the
                    // same map.
                    chapterlistindex = chapterlistindex + 1;
                    cachechapterinfo(content,chapterlist);
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                try {
                    String keyvalue = "chapter_" + chapterlist.get(chapterlistindex).getUuid() + ".json";
                    String chapterinfo = "";
                    chapterinfo = content.get(keyvalue) == null ? "" : content.get(keyvalue).toString();
                    if (StringUtility.isNullOrEmpty(chapterinfo)) {
                        return null;
                    }
                    BookChapterInfo bookChapterElement = JSONObject.parseObject(chapterinfo, BookChapterInfo.class);
                    BookChapterInfo.UpdateElement(ClashListActivity.this, bookChapterElement);
                } catch (Exception ex) {
                    // An exception here posts the generic failure, yet onPostExecute still runs
                    // and continues the walk.
                    callback.sendEmptyMessage(10000033);
                }
                return null;
            }
        }.execute();
    }

    /**
     * @Description 获取最新的作品数据
     */
    private void getbooklaststdata(String bookuuid) {
        // Without a uuid, failure is shown and no request is sent.
        if (StringUtility.isNullOrEmpty(bookuuid)) {
            callback.sendEmptyMessage(10000033);
            return;
        }
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("bookuuid", bookuuid);
        String requestjson = jsonbean.getjsonstring();
        // Action "getbooklatestdata" with the book uuid; a code "0" reply carries data.taskuuid,
        // which is then polled with tasktype "1".
        String requestparm = SignUtility.GetRequestParams(this, "getbooklatestdata", requestjson);
        String globalurl = application.GetBaseUrl(this);
        String requesturl = globalurl + "book/" + requestparm;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    if (!StringUtility.isNotNull(s)) {
                        callback.sendEmptyMessage(10000033);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        String code = jsonObject.getString("code").toString();
                        String message = jsonObject.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            String data = jsonObject.getString("data");
                            JSONObject dataobject = JSONObject.parseObject(data);
                            String Taskuuid = dataobject.getString("taskuuid");
                            taskuuid = Taskuuid;
                            getbookzipdatataskstatus();
                        } else {
                            // The server's message is attached as obj, but the 10000033 case does
                            // not read obj and shows its fixed failure text.
                            Message msg = new Message();
                            msg.obj = message;
                            msg.what = 10000033;
                            callback.sendMessage(msg);
                        }
                    }
                } catch (Exception ex) {
                    callback.sendEmptyMessage(10000033);
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                return NetUtility.request_post(requesturl, requestjson);
            }
        }.execute();
    }


    /**
     * Created without a Looper argument, so it dispatches on the thread that built the activity,
     * the main thread; background steps post here to reach the popup and the zip reader.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //单个作品同步完成，更新整体进度
                case 10000076: {
                    if (msg != null && msg.obj != null) {
                        int index = (int) msg.obj;
                        // index is the number of books finished; the double cast avoids integer
                        // division, so 1 of 3 gives 34, not 0.
                        int progress = (int) Math.ceil((double) index / total * 100);
                        if (bookSyncPopup != null) {
                            bookSyncPopup.updateProgress(progress, "正在同步");
                        }
                    }
                }
                break;
                //全部作品同步完成
                case 10000032: {
                    // All books are done, and the bar is set to 100 with no separate finished
                    // text.
                    bookSyncPopup.updateProgress(100, "正在同步");
                }
                break;
                //下载失败、同步失败
                case 10000056:
                // Download failure and every other failure share one case that sets progress to 0
                // with a retry message; the handler itself starts no further work.
                case 10000033: {
                    bookSyncPopup.updateProgress(0, "同步失败，请稍后重试！");
                }
                break;
                //解析zip文件
                case 10000055: {
                    // obj is the path string from onDownloadComplete.
                    String filepath = (String) msg.obj;
                    if (msg.obj != null) {
                        readzipcontent(new File(filepath));
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Each run is one delayed poll: runs 1 to 60 query again and run 61 reports failure. With the
     * 2-second delay this allows about two minutes of waiting per book, plus request time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requesttime = requesttime + 1;
            if (requesttime <= 60) {
                getbookzipdatataskstatus();
            } else {
                callback.sendEmptyMessage(10000033);
            }

        }
    };
}
