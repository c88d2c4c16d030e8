/*
 * Shows the books marked as deleted in a recycle-bin list, lets the user pick some or all of them,
 * and restores the picked ones. The list is loaded from local storage into booklist, which the
 * adapter shares, so the item, select-all and restore handlers all change the same BookInfo
 * objects. Restoring clears the delete flag and saves each book locally, then posts it to the
 * server in the background. A successful reply is written back into the local book, outline, plot,
 * role and other records. The list is then reloaded so restored books drop out of it.
 */
package com.cydavan.mztool.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.BookRecycleAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 回收站页面
 *
 */
public class BookRecycleActivity extends BaseMvpActivity<MultiPresenter> {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_checkall)
    TextView tv_checkall;
    @BindView(R.id.tv_bookrecover)
    TextView tv_bookrecover;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;
    /**
     * Bottom bar, shown only while the bin has books.
     */
    @BindView(R.id.bottom)
    RelativeLayout bottom;

    /**
     * Guards onWindowFocusChanged so the list is loaded only on the first focus gain, not on every
     * return to the window.
     */
    private Boolean isload=true;
    /**
     * Created in dealAfterInitView; getbooklist and initListener both use it, so it must exist
     * before either runs.
     */
    private BookRecycleAdapter adapter=null;
    /**
     * After setNewData this is the adapter's own data list, so selection flags set here show
     * directly in the rows; null or empty means the bin is empty.
     */
    private List<BookInfo> booklist=null;
    /**
     * Tracks whether every book is selected; it decides whether the select-all button selects or
     * clears, and which background that button shows.
     */
    private boolean selectall=false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookrecycle;
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(this);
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
    public void dealAfterInitView() {
        center_title.setText("作品回收站");

        ImmersionBar.setTitleBar(this, toolbar); //处理标题栏
        ll_left.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        // Built with no data; getbooklist supplies the list later through setNewData.
        adapter = new BookRecycleAdapter(R.layout.item_bookrecyclelist, null);
    }

    @Override
    protected void initData() {
        //加载回收站中的作品
        getbooklist();
    }

    /**
     * Reloads deleted books from local storage, switches between the list with its bottom bar and
     * the no-data text, and rebinds the adapter.
     */
    private void getbooklist() {
        //初始化
        booklist = BookInfo.getDeleteBookList(this);
        // A null list and an empty list both show the no-data text.
        if (booklist != null && booklist.size()!=0){
            tv_nodata.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        }else {
            tv_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }
        adapter.setNewData(booklist);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //作品选择事件
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // adapter.getData() is the same list as booklist, so reading the flag there and
            // writing it through booklist address the same item; the tap simply flips it.
            if (((BookInfo)adapter.getData().get(position)).isIsselect()==false){
                //未被选中
                booklist.get(position).setIsselect(true);
            }else {
                booklist.get(position).setIsselect(false);
            }
            // Redraws all rows, then re-derives the select-all state, so selecting the last
            // unselected book turns select-all on.
            this.adapter.notifyDataSetChanged();
            //重新计算是否全选
            updateSelectAllUI();
        });

        //全选
        tv_checkall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to select in an empty bin; selectall stays unchanged.
                if (booklist == null||booklist.size()==0){
                    return;
                }
                // Uses the stored flag rather than counting: when every book is selected the tap
                // clears all, otherwise it selects all.
                if (selectall){
                    //取消全选
                    for (int i=0;i<booklist.size();i++){
                        booklist.get(i).setIsselect(false);
                    }
                    selectall=false;
                    tv_checkall.setBackgroundResource(R.drawable.bg_bookrecycle_n);
                }else {
                    for (int i=0;i<booklist.size();i++){
                        booklist.get(i).setIsselect(true);
                    }
                    selectall=true;
                    tv_checkall.setBackgroundResource(R.mipmap.select_s);
                }
                // Rebinding the same list makes the adapter redraw with the new flags.
                adapter.setNewData(booklist);
            }
        });

        //恢复作品按钮
        tv_bookrecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty bin and an empty selection both end with the same nothing-to-restore
                // toast.
                if (booklist == null||booklist.size()==0){
                    CustomToAst.ShowToast(BookRecycleActivity.this,"暂无要恢复的作品！");
                    return;
                }
                //计算已选列表
                List<BookInfo> selectlist=new ArrayList<>();
                for (BookInfo bookInfo:booklist){
                    if (bookInfo.isIsselect()){
                        selectlist.add(bookInfo);
                    }
                }
                if (selectlist.size()==0){
                    CustomToAst.ShowToast(BookRecycleActivity.this,"暂无要恢复的作品！");
                    return;
                }
                //执行恢复作品操作
                for (BookInfo bookInfo:selectlist){
                    // Each book gets a timestamp taken when it is restored, and isdel "0" marks it
                    // as not deleted. It is saved locally before syncing, so the restore holds
                    // even when the upload is skipped or fails.
                    Date date = new Date();
                    String dateString = DateUtility.getDateString(date);
                    bookInfo.setIsdel("0");
                    bookInfo.setUptime(dateString);
                    BookInfo.UpdateElement(BookRecycleActivity.this,bookInfo);
                    //同步至云端
                    syncSingleBook(bookInfo);
                }
                //重新绑定数据
                initData();
                //回调刷新首页
                application.setMztneedrefresh(true);
                // Shown right after the loop; the uploads started by syncSingleBook keep running
                // in the background and their results are applied later.
                CustomToAst.ShowToast(BookRecycleActivity.this,"作品已恢复！");
            }
        });
    }

    /**
     * Counts selected books and sets selectall and the button background to match. The check runs
     * on every pass, so the state left by the last pass is the one that sticks; e.g. with three
     * books and two selected it ends as not all selected. An empty list leaves both untouched.
     */
    private void updateSelectAllUI(){
        int selcount=0;
        for (int i=0;i<booklist.size();i++){
            if (booklist.get(i).isIsselect()){
                selcount++;
            }
            if (selcount==booklist.size()){
                //全选中
                selectall=true;
                tv_checkall.setBackgroundResource(R.mipmap.select_s);
            }else {
                selectall=false;
                tv_checkall.setBackgroundResource(R.drawable.bg_bookrecycle_n);
            }
        }
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar and navigation icons on a white navigation bar; keyboardEnable(false)
        // keeps ImmersionBar out of keyboard handling.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false).init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loads the list on the first focus gain only; later focus changes skip reloading.
        if (hasFocus && isload) {
            isload=false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Uploads one book's basic info to the server and applies the server's changes on success. It
     * returns without doing anything for a null book or when the network is unavailable, so the
     * book then stays changed only locally.
     */
    private void syncSingleBook(final BookInfo bookinfo) {
        if (bookinfo == null) {
            return;
        }
        if (!NetUtility.isNetworkAvailable(BookRecycleActivity.this)) {
            return;
        }
        // The payload carries the book uuid, the last basic and chapter whole-sync times stored on
        // the book, and the book itself as basic info.
        BatchBookData batchBookData = new BatchBookData();
        batchBookData.setBookuuid(bookinfo.getUuid());
        batchBookData.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        batchBookData.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        batchBookData.setBasicinfo(bookinfo);

        String body = JSONObject.toJSONString(batchBookData);
        // The JSON body and the action name go to SignUtility, which builds the signed query part
        // appended to the book endpoint.
        String url_suffix = SignUtility.GetRequestParams(this, "batchbookdata", body);
        final String requesturl = application.GetBaseUrl(this) + "book/" + url_suffix;

        AsyncTask<Object, Object, String> task_register = new AsyncTask<Object, Object, String>() {
            // Runs on the main thread after the request finishes. Only code "0" leads to applying
            // data; other codes, an empty response and any parse error are dropped apart from a
            // printed stack trace.
            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    if (StringUtility.isNotNull(response)) {
                        JSONObject jobject = JSONObject.parseObject(response);
                        String code = jobject.getString("code").toString();
                        jobject.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            //成功，继续处理
                            ChangeBookBasicInfo resData = JSONObject.parseObject(jobject.get("data").toString(), ChangeBookBasicInfo.class);
                            HandleSyncData(resData,bookinfo);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Object... args) {
                // Runs off the main thread; the network post happens here.
                return NetUtility.request_post(requesturl, body);
            }
        };
        task_register.execute();
    }

    /**
     * 处理同步下来的数据
     *
     * @param resData
     */
    private void HandleSyncData(ChangeBookBasicInfo resData,BookInfo bookinfo) {
        //先处理基本信息
        BookInfo changebookbasic = resData.getChangebookbasic();
        // Overwrites the local book with the server's basic record, including its uuid, delete
        // flag, versions and sync times, then saves it, so the server's values replace what was
        // just restored locally.
        bookinfo.setUuid(changebookbasic.getUuid());
        bookinfo.setClassuuid(changebookbasic.getClassuuid());
        bookinfo.setBookname(changebookbasic.getBookname());
        bookinfo.setWritername(changebookbasic.getWritername());
        bookinfo.setBookimg(changebookbasic.getBookimg());
        bookinfo.setBookintro(changebookbasic.getBookintro());
        bookinfo.setTaglist(changebookbasic.getTaglist());
        bookinfo.setIsdel(changebookbasic.getIsdel());
        bookinfo.setVersionid(changebookbasic.getVersionid());
        bookinfo.setUptime(changebookbasic.getUptime());
        bookinfo.setSynctime(changebookbasic.getSynctime());
        bookinfo.setLogtime(changebookbasic.getLogtime());
        bookinfo.setBasicwholeversionid(changebookbasic.getBasicwholeversionid());
        bookinfo.setBasicwholesynctime(changebookbasic.getBasicwholesynctime());
        bookinfo.setBasicwholeuptime(changebookbasic.getBasicwholeuptime());
        bookinfo.setChapterwholeversionid(changebookbasic.getChapterwholeversionid());
        bookinfo.setChapterwholesynctime(changebookbasic.getChapterwholesynctime());
        bookinfo.setChapterwholeuptime(changebookbasic.getChapterwholeuptime());
        BookInfo.UpdateElement(this, bookinfo);

        // Each non-empty change list is written item by item to its own store; null or empty lists
        // are skipped.
        List<OutLineInfo> changeoutline = resData.getChangeoutline();
        List<PlotInfo> changeplot = resData.getChangeplot();
        List<RoleInfo> changerole = resData.getChangerole();
        List<OtherInfo> changeother = resData.getChangeother();

        if (changeoutline != null && changeoutline.size() > 0) {
            for (OutLineInfo outLineInfo : changeoutline) {
                OutLineInfo.UpdateElement(this, outLineInfo);
            }
        }
        if (changeplot != null && changeplot.size() > 0) {
            for (PlotInfo plotInfo : changeplot) {
                PlotInfo.UpdateElement(this, plotInfo);
            }
        }
        if (changerole != null && changerole.size() > 0) {
            for (RoleInfo roleInfo : changerole) {
                RoleInfo.UpdateElement(this, roleInfo);
            }
        }
        if (changeother != null && changeother.size() > 0) {
            for (OtherInfo otherInfo : changeother) {
                OtherInfo.UpdateElement(this, otherInfo);
            }
        }
        // Last, the whole-data record is stored under the uuid the server returned.
        BookInfo.updateChangeWholeData(this, resData.getChangebookbasic().getUuid(), resData.getWholedata());
    }
}
