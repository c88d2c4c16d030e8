/*
 * Screen for managing note categories: it lists them from the local store, adds or renames one,
 * and marks entries for batch deletion. Every change is first written locally through
 * IdeaClassInfo.UpdateElement and then sent to the server as a BatchUpLoadInfo. Adds and renames
 * go through the presenter, while deletes are posted in groups of ten on background threads, each
 * batch chained after the previous one succeeds. The adapter and the delete popups report back
 * through the callback Handler. The first load happens on first window focus, and later loads come
 * from pull-to-refresh or after edits; classlist is the list that selection and deletion read.
 */
package com.cydavan.mztool.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ClassifyListAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.idea.BatchUpLoadInfo;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.contract.BatchUploadIdeaDataContract;
import com.cydavan.mztool.popup.ClassDeleteStyle1PopUp;
import com.cydavan.mztool.popup.ClassDeleteStyle2PopUp;
import com.cydavan.mztool.presenter.BatchUploadIdeaDataPresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.ChangeDataHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassifyActivity extends BaseMvpActivity<MultiPresenter> implements BatchUploadIdeaDataContract.View {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.btn_add)
    TextView btn_add;
    @BindView(R.id.add_classview)
    LinearLayout add_classview;
    @BindView(R.id.input_classname)
    EditText input_classname;
    @BindView(R.id.ll_save)
    LinearLayout ll_save;
    @BindView(R.id.ll_cancel)
    LinearLayout ll_cancel;
    @BindView(R.id.ll_checkall)
    LinearLayout ll_checkall;
    @BindView(R.id.iv_check)
    ImageView iv_check;
    @BindView(R.id.btn_delete)
    TextView btn_delete;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.classify_parentview)
    RelativeLayout classify_parentview;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Created in createPresenter and registered with the MultiPresenter; batchuploadideadata sends
     * single-item uploads through it.
     */
    private BatchUploadIdeaDataPresenter batchUploadIdeaDataPresenter;

    /**
     * Lets onWindowFocusChanged trigger initData only on the first focus gain.
     */
    private Boolean isload=true;

    /**
     * Built in dealAfterInitView but attached to the RecyclerView only when a list is shown or
     * edited.
     */
    private ClassifyListAdapter adapter=null;

    private List<IdeaClassInfo> classlist = null;

    /**
     * Zero-based number of the delete batch being sent; written under the activity lock and reset
     * to 0 on each confirmed delete.
     */
    private int index = 0;

    /**
     * Applies the change data returned by a successful upload; built in dealBeforeInitView, so it
     * exists before any upload can answer.
     */
    private ChangeDataHelp changedatahelp=null;

    //是否全选
    private boolean ischeckall=false;

    /**
     * Routes the keyboard Done action: true calls saveclass, false calls renameclass. Message
     * 10000048 sets it to false and renameclass sets it back.
     */
    private boolean isadd=true;

    /**
     * Category being renamed, taken from message 10000048; renameclass does nothing while it is
     * null.
     */
    private IdeaClassInfo info=null;

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter presenter = new MultiPresenter(this);
        batchUploadIdeaDataPresenter = new BatchUploadIdeaDataPresenter();
        presenter.addPresenter(batchUploadIdeaDataPresenter);
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_classify;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {
        changedatahelp=new ChangeDataHelp(this);
    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("分类管理");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(ClassifyActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);

        // The adapter is given the callback Handler so item actions arrive as messages 10000048
        // and 10000049.
        adapter = new ClassifyListAdapter(R.layout.item_classifylist, callback);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        // Replaces classlist with a fresh read from the local store, which discards any unsaved
        // check marks.
        classlist = IdeaClassInfo.getClassList(this, null);
        HandlePageData();
    }

    @Override
    public void initListener() {
        /*下拉刷新*/
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //请求数据
                initData();
            }
        });

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_checkall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isdel value of "1" marks an entry for deletion and "0" unmarks it; the toggle
                // sets isdel and the check flag on every entry together.
                if(classlist==null||classlist.size()==0){
                    CustomToAst.ShowToast(ClassifyActivity.this,"暂无分类数据！");
                    return;
                }
                if(ischeckall){
                    iv_check.setImageResource(R.drawable.select_n);
                    ischeckall = false;

                    for(int i=0;i<classlist.size();i++){
                        classlist.get(i).setCheck(false);
                        classlist.get(i).setIsdel("0");
                    }
                }else{
                    iv_check.setImageResource(R.mipmap.select_s);
                    ischeckall=true;

                    for(int i=0;i<classlist.size();i++){
                        classlist.get(i).setCheck(true);
                        classlist.get(i).setIsdel("1");
                    }
                }

                adapter.setNewData(classlist);
                adapter.notifyDataSetChanged();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums the note counts of the marked categories to choose the prompt. For example,
                // two marked categories with counts "0" and "3" give 3, so the second popup opens
                // with 3; a sum of 0 opens the first popup.
                if(classlist==null||classlist.size()==0){
                    CustomToAst.ShowToast(ClassifyActivity.this,"请选择要删除的分类");
                    return;
                }
                List<IdeaClassInfo> list=new ArrayList<>();
                for(IdeaClassInfo info:classlist){
                    if(info.getIsdel().equalsIgnoreCase("1")){
                        list.add(info);
                    }
                }

                if(list.size()==0){
                    CustomToAst.ShowToast(ClassifyActivity.this,"请选择要删除的分类");
                    return;
                }

                int contentcnt=0;
                for(IdeaClassInfo info:list){
                    contentcnt+=Integer.parseInt(IdeaInfo.getIdeaDataCnt(ClassifyActivity.this,info.getUuid()));
                }

                if(contentcnt==0){
                   /*删除提示1*/
                    ClassDeleteStyle1PopUp popup = new ClassDeleteStyle1PopUp(ClassifyActivity.this, callback,list);
                    popup.ShowPopupFromCenter(ClassifyActivity.this);
                }else {
                    /*删除提示2*/
                    ClassDeleteStyle2PopUp popup = new ClassDeleteStyle2PopUp(ClassifyActivity.this, callback,list,contentcnt);
                    popup.ShowPopupFromCenter(ClassifyActivity.this);
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input only while it is hidden; the keyboard is shown and focus is
                // moved into the name field.
                if(add_classview.getVisibility()==View.GONE){
                    add_classview.setVisibility(View.VISIBLE);
                    AppUtility.ShowKeyboard(ClassifyActivity.this,input_classname);
                    input_classname.setFocusable(true);
                    input_classname.setFocusableInTouchMode(true);
                    input_classname.requestFocus();
                    ll_nodata.setVisibility(View.GONE);
                }
            }
        });

        input_classname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击虚拟键盘完成键响应
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final String classname = input_classname.getText().toString();
                    if (StringUtility.isNullOrEmpty(classname)) {
                        CustomToAst.ShowToast(ClassifyActivity.this, "请输入分类名称");
                        return true;
                    }

                    if (IdeaClassInfo.CheckExist(ClassifyActivity.this, classname)) {
                        CustomToAst.ShowToast(ClassifyActivity.this, "分类已存在，请勿重复添加！");
                        return true;
                    }

                    if(isadd){
                        saveclass(classname);
                    }else{
                        renameclass(classname);
                    }
                    return true;
                }
                return false;
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the Done key, this button always adds a new category, whatever isadd
                // holds.
                final String classname = input_classname.getText().toString();
                if (StringUtility.isNullOrEmpty(classname)) {
                    CustomToAst.ShowToast(ClassifyActivity.this, "请输入分类名称");
                    return;
                }

                if (IdeaClassInfo.CheckExist(ClassifyActivity.this, classname)) {
                    CustomToAst.ShowToast(ClassifyActivity.this, "分类已存在，请勿重复添加！");
                    return;
                }

                saveclass(classname);
            }
        });

        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears and hides the input but leaves isadd as it is.
                input_classname.setText("");
                add_classview.setVisibility(View.GONE);

                AppUtility.hideKeyboard(ClassifyActivity.this, input_classname.getWindowToken());
            }
        });
    }

    /**
     * 根据是否已全选更新全选按钮
     */
    private void UpdateDeleteUI(){
        // Counts marked entries, but the icon is set inside the loop, so the result after the last
        // entry decides. For example, with 3 entries and 2 marked, cnt ends at 2, which is not 3,
        // so the icon is unchecked. An empty list leaves the icon and ischeckall unchanged.
        int cnt=0;
        for(IdeaClassInfo info :classlist){
            if(info.getIsdel().equalsIgnoreCase("1")) {
                cnt++;
            }

            if(cnt==classlist.size()){
                iv_check.setImageResource(R.mipmap.select_s);
                ischeckall=true;
            }else{
                iv_check.setImageResource(R.drawable.select_n);
                ischeckall = false;
            }
        }
    }

    private void renameclass(String classname){
        if(info==null){
            return;
        }

        // Only the name and uptime change; the uuid and logtime of the stored entry are kept.
        String uptime=DateUtility.getDateString(new Date());

        info.setClassname(classname);
        info.setUptime(uptime);

        IdeaClassInfo.UpdateElement(this,info);

        //新增分类操作标记
        isadd=true;

        IdeaUserInfo ideaUserInfo = IdeaUserInfo.getIdeaUserInfo(ClassifyActivity.this);

        // Single-entry upload: batch 1 of 1, not a whole sync, stamped with the user's last
        // whole-sync time.
        BatchUpLoadInfo batchUpLoadInfo=new BatchUpLoadInfo();
        List<IdeaClassInfo> list=new ArrayList<>();
        list.add(info);

        batchUpLoadInfo.setClasslist(list);
        batchUpLoadInfo.setContentlist(null);
        batchUpLoadInfo.setBatchwholesynctime(ideaUserInfo.getWholesynctime());
        batchUpLoadInfo.setBatchtotalcount("1");
        batchUpLoadInfo.setBatchorder("1");
        batchUpLoadInfo.setIswholesync("0");

        // The list is reread from the store so the adapter shows the renamed entry before the
        // upload is sent.
        classlist = IdeaClassInfo.getClassList(ClassifyActivity.this, null);
        adapter.setNewData(classlist);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        batchuploadideadata(batchUpLoadInfo);
    }

    private void saveclass(String classname){
        // A new uuid identifies the category, and its creation time serves as both uptime and
        // logtime.
        String uuid=AppUtility.getUuid();
        String uptime=DateUtility.getDateString(new Date());

        IdeaClassInfo info=new IdeaClassInfo();
        info.setUuid(uuid);
        info.setClassname(classname);
        info.setUptime(uptime);
        info.setLogtime(uptime);

        IdeaClassInfo.UpdateElement(this,info);

        IdeaUserInfo ideaUserInfo = IdeaUserInfo.getIdeaUserInfo(ClassifyActivity.this);

        BatchUpLoadInfo batchUpLoadInfo=new BatchUpLoadInfo();
        List<IdeaClassInfo> list=new ArrayList<>();
        list.add(info);

        batchUpLoadInfo.setClasslist(list);
        batchUpLoadInfo.setContentlist(null);
        batchUpLoadInfo.setBatchwholesynctime(ideaUserInfo.getWholesynctime());
        batchUpLoadInfo.setBatchtotalcount("1");
        batchUpLoadInfo.setBatchorder("1");
        batchUpLoadInfo.setIswholesync("0");

        add_classview.setVisibility(View.GONE);

        input_classname.setText("");
        AppUtility.hideKeyboard(ClassifyActivity.this, input_classname.getWindowToken());
        ll_nodata.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);

        // Appends to the adapter's own list instead of rereading the store, then points classlist
        // at that same list so selection and deletion see the new entry.
        List<IdeaClassInfo> listdata=adapter.getData();

        /*本地添加一条数据*/
        listdata.addAll(batchUpLoadInfo.getClasslist());
        classlist=listdata;

        adapter.setNewData(listdata);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        batchuploadideadata(batchUpLoadInfo);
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
    public void onSuccessBatchUploadIdeaDataInfo(BaseObjectBean<BatchUploadIdeaDataInfo> bean) {
        // Anything other than code 0 is ignored. On success the returned version is stored locally
        // and the server's change data is applied.
        if(bean!=null&&bean.getCode()==0){
            IdeaUserInfo.setIdeaUserInfo(this,bean.getData().getWholeverion());

            //改变数据
            changedatahelp.HandleChangeData(bean.getData().getChangedata());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loading waits for the first window focus so the views are laid out; isload stops later
        // focus changes from reloading and discarding edits.
        if(hasFocus&&isload){
            isload=false;

            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    private void batchuploadideadata(BatchUpLoadInfo ideaInfo){
        // Nothing is sent when there is no network, and nothing here retries later. The JSON body
        // is signed under the action name "batchuploadideadata".
        if (NetUtility.isNetworkAvailable(ClassifyActivity.this)) {
            String postdata = JSONObject.toJSONString(ideaInfo);
            String requestparams=SignUtility.GetRequestParams(ClassifyActivity.this,"batchuploadideadata",postdata);
            batchUploadIdeaDataPresenter.batchuploadideadata(ClassifyActivity.this,requestparams,SignUtility.getbody(postdata));
        }
    }

    private synchronized void delClass(final int group, final List<IdeaClassInfo> list) {
        // The thread below reads this copy, so it keeps its own batch number even after index
        // moves on.
        final int order = index;
        List<IdeaClassInfo> templist=new ArrayList<>();

        // Cuts the current batch of up to ten entries. For example, with 23 entries and group 3:
        // index 0 gives 0..10, index 1 gives 10..20, and the last index gives 20..23.
        if (index == group - 1) {
            templist = list.subList(index * 10, list.size());
        } else {
            templist = list.subList(index * 10, (index + 1) * 10);
        }

        IdeaUserInfo ideaUserInfo = IdeaUserInfo.getIdeaUserInfo(ClassifyActivity.this);

        BatchUpLoadInfo batchUpLoadInfo=new BatchUpLoadInfo();
        batchUpLoadInfo.setClasslist(templist);
        batchUpLoadInfo.setContentlist(null);
        batchUpLoadInfo.setBatchwholesynctime(ideaUserInfo.getWholesynctime());
        batchUpLoadInfo.setBatchtotalcount(String.valueOf(group));
        // Batch order is one-based, so the first batch is sent as "1" of String.valueOf(group).
        batchUpLoadInfo.setBatchorder(String.valueOf(index + 1));

        final String postdata = JSONObject.toJSONString(batchUpLoadInfo);

        String requestparams = SignUtility.GetRequestParams(ClassifyActivity.this, "batchuploadideadata", postdata);

        // Built here on the calling thread; the POST itself runs on a new thread because
        // request_post returns the response body synchronously.
        final String requesturl = application.GetBaseUrl(ClassifyActivity.this) + "idea/" + requestparams;

        new Thread() {
            public void run() {
                String requestresult = NetUtility.request_post(requesturl, postdata);
                if (StringUtility.isNotNull(requestresult)) {
                    JSONObject jsonObject = JSONObject.parseObject(requestresult);
                    String errorcode = jsonObject.getString("code").toString();
                    BatchUploadIdeaDataInfo dataInfo = JSONObject.parseObject(jsonObject.getString("data").toString(), BatchUploadIdeaDataInfo.class);
                    if (errorcode.equalsIgnoreCase("0")) {
                        // A batch that is not the last starts the next one from this worker
                        // thread, under the same lock the UI thread uses. The chain stops when the
                        // response is empty or carries a non-zero code, and only the final batch
                        // stores the returned version.
                        if(order + 1 < group){
                            synchronized (ClassifyActivity.this) {
                                index = order + 1;
                                delClass(group, list);
                            }
                        }else{
                            IdeaUserInfo.setIdeaUserInfo(ClassifyActivity.this,dataInfo.getWholeverion());
                        }

                        // 改变数据
                        changedatahelp.HandleChangeData(dataInfo.getChangedata());
                    }
                }
            }
        }.start();
    }

    /**
     * Receives messages from the list adapter (10000048 edit, 10000049 selection changed) and from
     * the delete popups (10000004 confirm).
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000048:
                    /**编辑分类*/
                    if(msg.obj!=null){
                        // Stores the entry, switches to rename mode and calls renameclass at once
                        // with that entry's current name; renameclass then sets isadd back to
                        // true.
                        info=(IdeaClassInfo) msg.obj;

                        /*开启编辑模式*/
                        isadd=false;

                        renameclass(info.getClassname());
                    }
                    break;
                case 10000049:
                    /**更新删除选择状态*/
                    UpdateDeleteUI();
                    break;
                case 10000004:
                    /**确认删除*/
                    List<IdeaClassInfo> list=new ArrayList<>();
                    // Collects the entries with isdel "1" and writes each back to the store, with
                    // the flag still set, before the list is reread.
                    for(IdeaClassInfo info:classlist){
                        if(info.getIsdel().equalsIgnoreCase("1")){
                            list.add(info);

                            //io操作
                            IdeaClassInfo.UpdateElement(ClassifyActivity.this,info);
                        }
                    }

                    classlist=IdeaClassInfo.getClassList(ClassifyActivity.this,null);
                    HandlePageData();

                    // Both popups are hidden through static calls because either of the two may be
                    // open.
                    ClassDeleteStyle1PopUp.HidePopup();
                    ClassDeleteStyle2PopUp.HidePopup();

                    // The marked entries are split into groups of ten, and sending starts from
                    // batch 0 under the activity lock.
                    int group = AppUtility.splitgroup(list.size(), 10);
                    synchronized (ClassifyActivity.this) {
                        index = 0;
                        delClass(group, list);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void HandlePageData(){
        // Each reload clears the check-all state and closes the add input, so no selection
        // survives it.
        iv_check.setImageResource(R.drawable.select_n);
        ischeckall=false;

        add_classview.setVisibility(View.GONE);

        input_classname.setText("");

        // Shows the empty view or the list. Both branches end the pull-to-refresh, so a refresh
        // never stays spinning.
        if(classlist==null||classlist.size()==0){
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
        }else{
            ll_nodata.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);


            adapter.setNewData(classlist);
            recyclerview.setAdapter(adapter);

            /*结束刷新*/
            refreshLayout.finishRefresh();
        }
    }

    private void scrollToEnd(){
        // Posting defers the scroll until after the pending layout pass, so the content height is
        // final.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch that goes down outside the focused text field closes the keyboard; the event is
        // still passed to super, so the touch reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                AppUtility.hideKeyboard(ClassifyActivity.this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 触摸点在当前输入框之外时返回true
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Compares the touch point with the field's box in window coordinates, with strict bounds,
        // so a touch exactly on the edge counts as outside. For example, a field at (40,200) sized
        // 300×80 covers 40–340 by 200–280: a touch at (100,250) returns false and one at (100,300)
        // returns true. A null or non-EditText focus returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
