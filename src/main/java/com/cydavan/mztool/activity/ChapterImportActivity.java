/*
 * Lets the user browse folders on external storage, pick a file and import it as chapters of the
 * book whose uuid came in the intent. Storage permission is requested on the first window focus,
 * and once it is granted the book folder is listed; tapping a folder or the parent label changes
 * path and relists it. Tapping a file first syncs the book's chapters from the server inside
 * SyncPopup, then uploads the file through ImportChapterHelp, creates an import task and follows
 * it in ImportingPopUp. Helpers report back through the callback Handler, whose message codes
 * drive each step, and presenters report through the View callbacks; path, filename, total and
 * taskuuid are shared along the way.
 */
package com.cydavan.mztool.activity;

import okhttp3.RequestBody;
import android.Manifest;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.FileAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.CreateTaskBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.contract.CreateTaskContract;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.BookImportResultPopUp;
import com.cydavan.mztool.popup.ImportingPopUp;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.popup.QuestionPopUp;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.CreateTaskPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.WholeVersionInfoChapterPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.ImportChapterHelp;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncChapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//章节导入
public class ChapterImportActivity extends BaseMvpActivity<MultiPresenter> implements CreateTaskContract.View, WholeVersionInfoChapterContract.View {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_path)
    TextView tv_path;//路径
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;//当前路径的文件夹集合
    @BindView(R.id.tv_pre_path)
    TextView tv_pre_path;//上一级目录的路径
    @BindView(R.id.no_msgs)
    TextView no_msgs;

    private static final int CODE_PERMISSIONS = 0x01;
    private FileAdapter adapter = null;
    private String path;//当前路径
    private List<File> list;
    /**
     * Cleared before the request is made, so later focus gains, such as when the permission dialog
     * closes, do not ask again.
     */
    private Boolean isload = true;//解决弹出两次权限dialog
    private CreateTaskPresenter createTaskPresenter = null;
    private WholeVersionInfoChapterPresenter wholeVersionInfochapterPresenter = null;

    private String bookuuid;
    private BookInfo bookinfo = null;
    private SyncChapter syncchapter = null;
    private WholeVersionInfoChapter wholeversion_online = null;//在线全版本信息
    private String filename;//文件名称
    /**
     * Chapter count sent with message 10000053; the sync progress in message 10000051 is divided
     * by it to get a percentage.
     */
    private int total = 0;
    private SyncPopup syncpopup = null;
    private ImportingPopUp importingpopUp = null;
    private List<BookChapterInfo> chapterlist = new ArrayList<>();
    /**
     * Scale for import progress: each import step reports a fixed mark out of this, for example
     * 150 gives ceil(150 / 400 * 100) = 38 percent.
     */
    private Double totalprogress = 400.0;
    /**
     * Holds the task id from either the latest-data response or the create-task response,
     * whichever arrived last.
     */
    private String taskuuid;
    private ImportChapterHelp importhelp = null;//小说导入的帮助类


    //创建Presenter
    @Override
    protected MultiPresenter createPresenter() {
        // Both child presenters are registered with the MultiPresenter and also kept in fields, so
        // the request methods can call them directly.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        createTaskPresenter = new CreateTaskPresenter();
        wholeVersionInfochapterPresenter = new WholeVersionInfoChapterPresenter();
        multiPresenter.addPresenter(createTaskPresenter);
        multiPresenter.addPresenter(wholeVersionInfochapterPresenter);
        return multiPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapterimport;
    }


    @Override
    public void showLoading() {

    }


    @Override
    public void hideLoading() {

    }


    @Override
    public void BeforeLayoutId() {
        // Without this extra bookuuid stays null, and getbooklaststdata then reports a sync error
        // instead of sending a request.
        if (getIntent().hasExtra("bookuuid"))
            bookuuid = getIntent().getStringExtra("bookuuid");
    }

    //初始化View前的准备
    @Override
    public void dealBeforeInitView() {
        bookinfo = BookInfo.getBookInfo(this, bookuuid);//获得本地小说
        // The callback Handler is a field initializer, so it already exists when these helpers
        // receive it here.
        importhelp = new ImportChapterHelp(this, callback, bookuuid);//小说导入的帮助类
        syncchapter = new SyncChapter(this, callback, bookinfo);//小说同步帮助类
    }


    @Override
    public void dealAfterInitView() {
        center_title.setText("导入章节");
        ImmersionBar.setTitleBar(this, toolbar);//沉浸式标题效果
        ll_left.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        tv_right.setBackgroundResource(R.mipmap.ic_wenhao_chapterimport);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        // The adapter is attached to the RecyclerView only once a non-empty listing is shown, but
        // it is created here because initListener registers the item click listener on it.
        adapter = new FileAdapter(R.layout.item_filelist);
    }

    //填充初始化数据
    @Override
    protected void initData() {
        // Called from the permission callback once storage access is granted; when mkbookdir gives
        // no path, nothing is listed.
        this.path = FileUtility.mkbookdir(ChapterImportActivity.this);
        if (StringUtility.isNotNull(path)) {
            tv_path.setText(path);
            list = FileUtility.getFileList(new File(path));
            // A null or empty listing hides the list and shows the no_msgs text instead.
            if (list != null && list.size() != 0) {
                no_msgs.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                adapter.setNewData(list);
                recyclerview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                no_msgs.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        }


    }

    //刷新文件列表
    private void refreshList() {
        // Relists whatever path now holds, so callers must set path first; unlike initData it does
        // not check path for null or empty.
        tv_path.setText(path);
        list = FileUtility.getFileList(new File(path));
        if (list != null && list.size() != 0) {
            no_msgs.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            adapter.setNewData(list);
            recyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            no_msgs.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
    }


    @Override
    public void initView() {


    }

    //初始化需要的监听器
    @Override
    public void initListener() {
        //关闭页面
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //返回上一级目录
        tv_pre_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtility.isNullOrEmpty(path)) {
                    return;
                }

                // The external storage root is the upper limit for the parent-folder button.
                File current_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File file = new File(path);
                // The full paths are compared, so only the storage root itself stops upward
                // navigation.
                if (file.getAbsolutePath().equalsIgnoreCase(current_dir.getAbsolutePath())) {
                    CustomToAst.ShowToast(ChapterImportActivity.this, "已经是根目录了");
                    return;
                } else {
                    // Moves one level up, for example from a folder inside the storage root back
                    // to the root itself, and relists it.
                    path = file.getParentFile().getAbsolutePath();
                    refreshList();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //1、点击的文件夹
                //2、点击的文件
                File file = list.get(position);
                // Path is set even when a file is tapped, so afterwards it names that file, and
                // the import step passes this file path to ImportingPopUp and uploadbookdoc.
                path = file.getPath();
                if (file.isDirectory()) {
                    //文件夹
                    refreshList();
                } else {
                    //文件

                    filename = file.getName();
                    // The result message is built from filename, so it is saved before syncing
                    // starts.
                    snycchapter();
                }
            }
        });


        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help popup receives the same callback Handler as the other helpers.
                new QuestionPopUp(ChapterImportActivity.this, callback).ShowPopupFromCenter(ChapterImportActivity.this);
            }
        });
    }

    //同步章节
    private void snycchapter() {
        // Without a network connection the tap does nothing: no popup is shown and no request is
        // made.
        if (!NetUtility.isNetworkAvailable(this))
            return;

        //实时获取小说信息
        bookinfo = BookInfo.getBookInfo(this, bookuuid);//获得本地小说

        //获取本地所有章节数据
        chapterlist = BookChapterInfo.getBookChapterList(this, bookuuid, null, null, null);

        // The popup must exist before either request, because error message 10000052 and onError
        // both call methods on syncpopup.
        syncpopup = new SyncPopup(this);//声明弹窗
        syncpopup.ShowPopupFromButton(this);

        //本地有章节时获取全版本信息，否则获取小说最新数据
        if (chapterlist == null || chapterlist.size() == 0) {
            // With no local chapters the latest book data is fetched; otherwise the online version
            // info is compared through SyncChapter.
            getbooklaststdata();
        } else {
            getwholeversioninfo();
        }
    }

    //获取小说最新数据
    private void getbooklaststdata() {
        // A null or empty uuid skips the request and shows the sync error in the popup that is
        // already open.
        if (StringUtility.isNullOrEmpty(bookuuid)) {//uuid为空
            //显示同步出错信息
            callback.sendEmptyMessage(10000052);
            return;
        }
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("bookuuid", bookuuid);
        String newjson = jsonbean.getjsonstring();

        //请求signature
        String signature = SignUtility.GetRequestParams(ChapterImportActivity.this, "getbooklatestdata", newjson);

        String requestbaseurl = application.GetBaseUrl(ChapterImportActivity.this);
        String finalrequesturl = requestbaseurl + "book/" + signature;


        // doInBackground runs the POST off the main thread, and onPostExecute parses the reply
        // back on the main thread.
        new AsyncTask<Object, Object, String>() {
            //AsyncTask 第一个参数是传递给doInBackground方法的参数类型
            //第二个参数是传递给onProgressUpdate方法的参数类型
            //第三个参数是doInBackground方法的返回结果，同时也是传递给onPostExecute方法的参数类型
            @Override
            protected String doInBackground(Object... objects) {
                return NetUtility.request_post(finalrequesturl, newjson);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (StringUtility.isNotNull(result)) {
                        JSONObject jb = JSONObject.parseObject(result);
                        // A missing code or message field throws here, and the catch turns that
                        // into the same sync error as a non-zero code.
                        String code = jb.getString("code").toString();
                        String message = jb.getString("message").toString();
                        // Code "0" means the server started a task; its taskuuid is stored, and
                        // SyncChapter's timer is reset before it starts polling that task.
                        if (code.equalsIgnoreCase("0")) {
                            JSONObject data1 = JSONObject.parseObject(jb.getString("data"));
                            taskuuid = data1.getString("taskuuid");
                            syncchapter.resettimer();
                            syncchapter.getbookzipdatataskstatus(taskuuid);//查询任务状态
                        } else {
                            callback.sendEmptyMessage(10000052);
                        }
                    } else {
                        callback.sendEmptyMessage(10000052);
                    }
                } catch (Exception e) {
                    callback.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }


    //请求出错
    @Override
    public void onError(Throwable e) {
        // Any presenter request failure, whether the whole-version query or the task creation,
        // closes the sync popup and shows the import failure result.
        syncpopup.HideCurrentPopup();
        bookimportresult(1);
    }

    //获取全版本信息成功
    @Override
    public void onSuccessWholeVersionInfoChapter(BaseObjectBean<WholeVersionInfoChapter> bean) {
        // A null bean or non-zero code is shown as a sync error in the open popup.
        if (bean != null && bean.getCode() == 0) {
            WholeVersionInfoChapter online = bean.getData();
            // The online data is kept in wholeversion_online and passed to SyncChapter, which was
            // given the callback Handler when it was built.
            wholeversion_online = online;
            syncchapter.syncChapter(wholeversion_online);
        } else {
            callback.sendEmptyMessage(10000052);
        }
    }

    //上传服务器成功创建任务
    @Override
    public void onSuccessCreateTask(BaseObjectBean<CreateTaskBean> bean) {
        if (bean != null) {
            if (bean.getCode() == 0) {//创建任务成功
                // Reaching task creation puts the import bar at 150 of 400, so ceil(37.5) = 38
                // percent; the helper's timer is reset with the new task id before polling starts.
                taskuuid = bean.getData().getTaskuuid();
                importingpopUp.updateProgress((int) Math.ceil(150.0 / totalprogress * 100.0));
                importhelp.resettimer(taskuuid);
                importhelp.getbookzipdatataskstatus();
            } else {//创建任务失败
                bookimportresult(1);
            }
        } else {
            bookimportresult(1);
        }

    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)//状态栏字体设为深色
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    //权限申请的回调
    private RequestCallback requestcallback = new RequestCallback() {

        @Override
        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            // Granting lists the book folder and stores state 1; refusing shows PermissionPopUp
            // with the callback Handler and stores state 2.
            if (allGranted) {// 权限被同意
                initData();
                LocalData.getInstance(ChapterImportActivity.this).setWritePermissionState(1);
            } else {//权限被拒绝
                new PermissionPopUp(ChapterImportActivity.this, callback).ShowPopupFromButton(ChapterImportActivity.this);
                LocalData.getInstance(ChapterImportActivity.this).setWritePermissionState(2);
            }
        }
    };


    //获取焦点时才检测权限,弹框
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The request starts only on the first focus gain, while isload is still true.
        if (hasFocus && isload) {
            isload = false;
            PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(requestcallback);
        }
        super.onWindowFocusChanged(hasFocus);
    }


    //这是一个handler异步通信器
    private Handler callback = new Handler() {
        // The Handler is created on the main thread with no Looper given, so every message is
        // handled on the main thread and may touch views directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000054:
                    //解决没有权限
                    AppUtility.toPermissionPage(ChapterImportActivity.this);
                    break;

                // Message 10000055 carries a zip file path for SyncChapter to read.
                case 10000055:
                    //读取压缩文件内容
                    if (msg.obj != null)
                        syncchapter.readzipcontent(new File((String) msg.obj));
                    break;
                // Message 10000053 sets the chapter total that the progress case below divides by.
                case 10000053:
                    if (msg.obj != null)
                        total = (int) msg.obj;
                    break;
                case 10000051:
                    //章节同步进度
                    if (msg.obj != null) {
                        int progress = (int) msg.obj;
                        // For example, progress 30 with total 120 gives ceil(25.0) = 25 percent;
                        // at 100 or more the sync popup closes, ImportingPopUp opens and the
                        // selected file is uploaded.
                        int speed = (int) Math.ceil(((double) progress) / ((double) total) * 100.0);
                        if (syncpopup != null) {
                            syncpopup.updateProgress(speed, null);
                            if (speed >= 100) {
                                syncpopup.HideCurrentPopup();
                                importingpopUp = new ImportingPopUp(ChapterImportActivity.this, path);
                                importingpopUp.ShowPopupFromCenter(ChapterImportActivity.this);
                                importhelp.uploadbookdoc(filename, path);
                            }
                        }
                    }
                    break;
                // Without a message object the popup gets an empty message along with 0 progress.
                case 10000052:
                    //章节同步出错
                    String message = "";
                    if (msg.obj != null) {
                        message = (String) msg.obj;
                    }
                    syncpopup.updateProgress(0, message);
                    break;
                case 10000059:
                    //上传压缩包内容到服务器
                    if (msg.obj != null) {
                        // A finished upload marks 100 of 400, which is 25 percent, and the
                        // returned bookdoc is sent to createtask with fixed break-word settings of
                        // 10000, 3000 and 3000.
                        importingpopUp.updateProgress((int) Math.ceil(100.0 / totalprogress * 100.0));
                        String bookdoc = (String) msg.obj;
                        createtask(bookdoc, "10000", "3000", "3000");
                    }
                    break;
                // All three codes end the import with the failure result.
                case 10000056:
                case 10000060:
                case 10000062:
                    //导入出错
                    bookimportresult(1);
                    break;
                case 10000061:
                    //读取压缩包内容
                    if (msg.obj != null) {
                        // 300 of 400 gives 75 percent; the message carries a path string that
                        // ImportChapterHelp reads as a zip file.
                        importingpopUp.updateProgress((int) Math.ceil(300.0 / totalprogress * 100.0));
                        String downurl = (String) msg.obj;
                        importhelp.readzipcontent(new File(downurl));
                    }
                    break;
                case 10000063://导入完成
                    // 400 of 400 gives 100 percent before the success result replaces the import
                    // popup.
                    importingpopUp.updateProgress((int) Math.ceil(400.0 / totalprogress * 100.0));
                    bookimportresult(0);
                    break;
                // 50 of 400 is 12.5, shown as 13 percent.
                case 10000065:
                    //更新导入进度
                    importingpopUp.updateProgress((int) Math.ceil(50.0 / totalprogress * 100.0));
                    break;
                // 250 of 400 is 62.5, shown as 63 percent.
                case 10000066:
                    //更新导入进度
                    importingpopUp.updateProgress((int) Math.ceil(250.0 / totalprogress * 100.0));
                    break;
                default:
                    break;
            }
        }
    };

    //判断用户的操作，如果正在导入的时候，不让用户操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the import popup is showing, the back key is consumed so the screen cannot be left
        // mid-import; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (importingpopUp != null && importingpopUp.isShowing()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //上传服务器创建小说章节导入任务
    private void createtask(String bookdoc, String smartbreakwordmax, String smartbreakword, String forcebreakword) {
        // Builds the signed create-task request; the reply arrives in onSuccessCreateTask or
        // onError.
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("bookuuid", bookuuid);
        jsonbean.addjsonitem("bookdoc", bookdoc);
        jsonbean.addjsonitem("smartbreakwordmax", smartbreakwordmax);
        jsonbean.addjsonitem("smartbreakword", smartbreakword);
        jsonbean.addjsonitem("forcebreakword", forcebreakword);
        String newjson = jsonbean.getjsonstring();

        String signature = SignUtility.GetRequestParams(this, "createtask", newjson);
        RequestBody body = SignUtility.getbody(newjson);
        createTaskPresenter.createtask(this, signature, body);
    }


    //展示小说导入结果
    private void bookimportresult(int result) {
        // A result of 0 shows success and any other value shows failure; an open import popup is
        // stopped and hidden before the result popup appears.
        String title = "导入成功";
        String message = filename + "导入成功";
        if (result != 0) {
            title = "导入失败";
            message = filename + "导入失败";
        }

        if (importingpopUp != null) {
            importingpopUp.stopClick1();
            importingpopUp.HideCurrentPopup();
        }

        BookImportResultPopUp resultPopUp = new BookImportResultPopUp(this, callback, title, message);
        resultPopUp.ShowPopupFromCenter(this);
    }


    //获取全版本信息
    private void getwholeversioninfo() {
        // Requests chapter-level whole-version info for the book; a successful reply goes to
        // onSuccessWholeVersionInfoChapter.
        JsonBean jsonbean = new JsonBean();
        String listtype = "chapter";
        jsonbean.addjsonitem("listtype", listtype);
        jsonbean.addjsonitem("bookuuid", bookuuid);
        String newjson = jsonbean.getjsonstring();
        String signature = SignUtility.GetRequestParams(this, "getwholeversioninfo", newjson);
        RequestBody body = SignUtility.getbody(newjson);
        wholeVersionInfochapterPresenter.getwholeversioninfochapter(this, signature, body);
    }


}
