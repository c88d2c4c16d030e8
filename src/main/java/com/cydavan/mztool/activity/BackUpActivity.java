/*
 * Lists the user's books that have zipped backups on external storage, and uploads a chosen book's
 * newest backups to the server one file at a time. initData waits for the first window focus. It
 * keeps only the books whose "<uuid>/book/" folder holds a zip, then fills the adapter or shows
 * the empty view. Tapping a row stores that book in bookinfo and passes it to CommandHelper.
 * userbackup builds uplist from at most three book zips plus up to three freshly zipped chapter
 * folders. uploadZip then sends the files in order, advancing the shared current index and posting
 * handler messages that drive the progress and completion popups.
 */
package com.cydavan.mztool.activity;

import android.Manifest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.BackUpAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.BackUpPointPopUp;
import com.cydavan.mztool.popup.BackUpRulePopUp;
import com.cydavan.mztool.popup.BackUpingPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.PermissionUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.ZipUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 备份
 */
public class BackUpActivity extends BaseMvpActivity<MultiPresenter> {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.part_nomsg_parentview)
    LinearLayout part_nomsg_parentview;
    @BindView(R.id.tv_intro)
    TextView tv_intro;
    /**
     * True until the first window focus starts initData; cleared there so later focus changes do
     * not reload the list.
     */
    private Boolean isload = true;

    private BackUpAdapter adapter = null;
    /**
     * The book last tapped in the list; userbackup and getchapterbackupzipfile read its uuid, so
     * it must be set before either runs.
     */
    private BookInfo bookinfo = null;
    /**
     * Index into uplist of the file being sent; shared by uploadZip, onPostExecute and the
     * progress calculation, and reset to 0 by userbackup.
     */
    private int current = 0;//当前上传文件的序号
    private List<BookInfo> booklistnew = null;
    /**
     * Files queued for upload, in send order: book zips first, then chapter zips.
     */
    private List<File> uplist = new ArrayList<File>();
    private BackUpingPopUp backUpingPopUp = null;

    private CommandHelper helper=null;
    /**
     * Created while the activity is being built, so its messages are handled on the main thread,
     * where the popups can be touched safely.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10000067:
                    // Progress is current over the total, rounded up: after the first of 3 files
                    // succeeds, current is 1 and 1/3*100 = 33.3 becomes 34; after the last,
                    // current equals the size and gives 100.
                    double adb=Math.ceil((double) current/(double)uplist.size()*100);//保留整数
                    backUpingPopUp.updateProgress((int)adb);
                    break;

                // On completion, hides the progress popup if it is still up, then shows the result
                // popup with the same handler.
                case 10000068://备份完成
                    if(backUpingPopUp!=null&&backUpingPopUp.isShowing()){
                        backUpingPopUp.HideCurrentPopup();
                    }
                    new BackUpPointPopUp(BackUpActivity.this,handler).ShowPopupFromCenter(BackUpActivity.this);
                    break;
            }
        }
    };


    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_backup;
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        //要想让自定义view占用statusbar位置可以调用ImmersionBar.setTitleBar(this, view)设置一下
        ImmersionBar.setTitleBar(this, toolbar);
        // The helper gets this handler and is used by the list's item click to open the chosen
        // book's details.
        helper=new CommandHelper(this,handler);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(layoutManager);

        // The adapter exists from here on, but it is attached to the RecyclerView only in initData
        // when there are rows; initListener sets its click listener, so it must not be null by
        // then.
        adapter=new BackUpAdapter(R.layout.item_backuplist);
    }

    @Override
    protected void initData() {
        // Each of three cases shows the same empty view: no books at all, storage permission
        // missing while the stored permission state is 2, or no backup root folder.
        List<BookInfo> booklist= BookInfo.getMztList(this);
        if(booklist==null||booklist.size()==0){
            tv_intro.setText("当前没有可备份的文件");
            part_nomsg_parentview.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }else {
            Boolean granted=PermissionUtility.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Integer opent=LocalData.getInstance(this).gettWritePermissionState();
            if(!granted&&opent==2) {//存在权限验证
                tv_intro.setText("当前没有可备份的文件");
                part_nomsg_parentview.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }else {
                // Backup root is <external storage>/<app_name>/码字备份/, and each book's zips sit in
                // <uuid>/book/ under it.
                String sdcard= Environment.getExternalStorageDirectory().getAbsolutePath();
                String basedir=sdcard+"/"+getResources().getString(R.string.app_name)+"/码字备份/";
                File file_book=new File(basedir);

                if(!file_book.exists()){
                    tv_intro.setText("当前没有可备份的文件");
                    part_nomsg_parentview.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }else {
                    part_nomsg_parentview.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);

                    booklistnew = new ArrayList<BookInfo>();
                    // A book is kept only if its book folder exists and holds at least one zip;
                    // books are added in the order getMztList returned them.
                    for (BookInfo info : booklist) {
                        String book_dir=sdcard + "/" + getResources().getString(R.string.app_name) + "/码字备份/"+info.getUuid()+"/book/";
                        File file=new File(book_dir);
                        if(!file.exists()){//book目录不存在
                            continue;
                        }else {//book目录存在
                            List<File> bookzip=FileUtility.getAllZipFile(book_dir);
                            if(bookzip==null||bookzip.size()==0){//小说目录中为空
                                continue;
                            }
                        }
                        booklistnew.add(info);
                    }
                    // If every book was filtered out, the empty view replaces the list that was
                    // just made visible.
                    if (booklistnew==null||booklistnew.size() == 0) {
                        tv_intro.setText("当前没有可备份的文件");
                        part_nomsg_parentview.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        adapter.setNewData(booklistnew);
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BackUpRulePopUp(BackUpActivity.this,handler).ShowPopupFromCenter(BackUpActivity.this);
            }
        });
        // The lambda's adapter parameter shadows the field; position indexes its data, and the
        // chosen book is kept in bookinfo for the later backup steps.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BookInfo info=(BookInfo)adapter.getData().get(position);
            bookinfo=info;
            helper.ToBackUpDetailsActivity(info);
        });
    }

    @Override
    public void initImmersionBar() {
        //状态栏字体是深色
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Loading runs once, on the first focus gain rather than during creation; isload is cleared
     * before initData so a repeat focus does nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            if(isload){
                isload=false;
                initData();//延迟加载
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Needs bookinfo set. Shows a toast and stops if the book folder is missing or has no zip.
     * Otherwise it resets uplist and current, so a new run starts at the first file. Collecting
     * chapter backups writes new zip files to disk. If nothing is collected it returns without a
     * popup.
     */
    private void userbackup(){
        String sdcard= Environment.getExternalStorageDirectory().getAbsolutePath();
        String book_dir=sdcard + "/" + getResources().getString(R.string.app_name) + "/码字备份/"+bookinfo.getUuid()+"/book/";
        String chapter_dir=sdcard + "/" + getResources().getString(R.string.app_name) + "/码字备份/"+bookinfo.getUuid()+"/chapter/";

        File file=new File(book_dir);
        if(!file.exists()){//book目录不存在
            CustomToAst.ShowToast(this,"暂无数据，无法发送本地备份至客服");
            return;
        }else {//book目录存在
            List<File> bookzip=FileUtility.getAllZipFile(book_dir);
            if(bookzip==null||bookzip.size()==0){//小说目录中为空
                CustomToAst.ShowToast(this,"暂无数据，无法发送本地备份至客服");
                return;
            }
        }

        uplist=new ArrayList<File>();
        current=0;
        List<File> bookbackups=getbookbackupzipfile(book_dir);
        List<File> chapterbackups=getchapterbackupzipfile(chapter_dir);

        uplist.addAll(bookbackups);
        uplist.addAll(chapterbackups);

        if(uplist==null||uplist.size()==0){
            return;
        }

        // The popup receives the full list before the first upload, and the first uploadZip call
        // sends uplist[0].
        backUpingPopUp=new BackUpingPopUp(this,uplist);
        backUpingPopUp.ShowPopupFromCenter(this);
        uploadZip(uplist);
    }

    /**
     * 上传zip
     */
    public void uploadZip(List<File> uplist){
        // Each call sends one file, uplist.get(current), on a background thread. onPostExecute
        // runs on the main thread and either starts the next call or stops, so files go strictly
        // one after another. Any exception leaves data null, which counts as a failure.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String data = null;
                try {
                    File f=uplist.get(current);

                    String signstring = SignUtility.GetRequestParams(BackUpActivity.this, "userbackup","");
                    // The URL is the base URL plus "file/" plus the signed request parameters for
                    // "userbackup".
                    String url=application.GetBaseUrl(BackUpActivity.this)+"file/" + signstring;
                    Uri filepath=Uri.parse(f.getPath());
                    data = NetUtility.post_zipfile(url, FileUtility.getRealFilePath(BackUpActivity.this,filepath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Only code "0" continues the chain. Any other code, a reply that is not JSON, or
                // no response, hides the popup and stops; the remaining files are not sent.
                if(StringUtility.isNotNull(s)){
                    JSONObject res = null;
                    try {
                        res = JSONObject.parseObject(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After success on the last index (size-1), completion is posted and current
                    // is set to the size so the progress reads 100. Otherwise current is
                    // incremented and the next upload starts. The progress message follows in both
                    // cases: with 4 files, success on index 1 sets current to 2, giving 50.
                    if(res!=null&&"0".equalsIgnoreCase(res.getString("code"))){
                        if(current==uplist.size()-1){
                            handler.sendEmptyMessage(10000068);
                            current=uplist.size();
                        }else {
                            current=current+1;
                            uploadZip(uplist);
                        }
                        handler.sendEmptyMessage(10000067);
                    }else {
                        if(backUpingPopUp!=null&&backUpingPopUp.isShowing()){
                            backUpingPopUp.HideCurrentPopup();
                        }
                        CustomToAst.ShowToast(BackUpActivity.this,"发送本地备份失败，请稍后重试！");
                    }
                }else {
                    if(backUpingPopUp!=null&&backUpingPopUp.isShowing()){
                        backUpingPopUp.HideCurrentPopup();
                    }
                    CustomToAst.ShowToast(BackUpActivity.this,"发送本地备份失败，请稍后重试！");
                }
            }
        }.execute();
    }

    /**
     * 小说压缩包
     */
    public List<File> getbookbackupzipfile(String dirPath){
        // Returns up to three zips from dirPath, newest first by the number between the first "_"
        // and the first "." of each name. That number is taken from the start of the name when
        // there is no "_"; for example "x_20.zip" sorts before "x_7.zip". That text must parse as
        // an int or the sort throws.
        List<File> filelist=new ArrayList<File>();
        File file1=new File(dirPath);
        if(!file1.exists()){//小说二级目录不存在
            return filelist;
        }

        List<File> flist=FileUtility.getAllZipFile(dirPath);
        if(flist==null||flist.size()==0){//目录下为空
            return filelist;
        }
        Collections.sort(flist,new Comparator<File>() {//按照名称排序
            @Override
            public int compare(File file1, File file2) {
                String name1 = file1.getName();
                String name2 = file2.getName();
                String date1=name1.substring(name1.indexOf("_")+1,name1.indexOf("."));
                String date2=name2.substring(name2.indexOf("_")+1,name2.indexOf("."));
                int adb1 = Integer.parseInt(date1);
                int adb2 = Integer.parseInt(date2);
                return Integer.compare(adb2, adb1);
            }
        });

        if(flist==null||flist.size()==0){//目录下为空
            return filelist;
        }

        List<File> needbooklist=null;;
        // When there are more than three, the result is a subList view over the sorted list,
        // holding its first three entries.
        if(flist.size()>3){
            needbooklist=flist.subList(0,3);
        }else {
            needbooklist=flist;
        }

        return needbooklist;
    }

    /**
     * 章节备份
     * 获取章节最后的3个zip
     */
    public List<File> getchapterbackupzipfile(String dirPath){
        // Lists the entries of the chapter folder, sorts them by name read as an int, highest
        // first, and keeps the top three. Each is zipped into dirPath + uuid + "_chapter_" + name
        // + ".zip". For entries 3, 12, 7 and 5 it produces zips for 12, 7 and 5.
        List<File> filelist=new ArrayList<File>();
        File file=new File(dirPath);
        if(!file.exists()){//小说二级目录不存在
            return filelist;
        }

        List<File> fileList = FileUtility.orderByDate(dirPath,null);
        if(fileList==null||fileList.size()==0){//目录下为空
            return filelist;
        }

        Collections.sort(fileList,new Comparator<File>() {//按照名称排序
            @Override
            public int compare(File f1, File f2) {
                String name1 = f1.getName();
                String name2 = f2.getName();
                // Every entry name must be a plain integer, or parseInt throws and the sort fails.
                int adb1 = Integer.parseInt(name1);
                int adb2 = Integer.parseInt(name2);
                return Integer.compare(adb2, adb1);
            }
        });

        List<File> needchapterlist=new ArrayList<File>();
        if(fileList.size()>3){
            needchapterlist=fileList.subList(0,3);
        }else {
            needchapterlist=fileList;
        }
        if(needchapterlist==null||needchapterlist.size()==0){
            return filelist;
        }
        for(File f:needchapterlist){
            // dirPath already ends in "/", so the zip is written inside the chapter folder itself,
            // beside the entries it was made from.
            String j_path=dirPath+bookinfo.getUuid()+"_chapter_"+f.getName()+".zip";
            ZipUtility.ZipFolder(f.getPath(),j_path);
            File chapterzip=new File(j_path);
            filelist.add(chapterzip);
        }

        return filelist;
    }

    /**
     * The loading and error callbacks are left empty, so this screen shows nothing for them.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void showLoading() {

    }
}
