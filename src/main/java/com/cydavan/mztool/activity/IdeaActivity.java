/*
 * Shows an editor for one idea, either a new one or one passed in through the "info" intent extra,
 * with a date line, book and idea-class pickers, a rich-text box with check, image and bullet
 * tools, and a cycle of background colors. Data loads once, the first time the window gains focus,
 * after a camera and storage permission request. Saving builds an IdeaInfo from the uuid, class,
 * book, html, color and times held in fields, stores it with IdeaInfo.UpdateElement, broadcasts a
 * list refresh and sends it through BatchUploadIdeaHelp, whose success callback stores the
 * returned version and changes. Local pictures found in the html are uploaded on AsyncTasks, on
 * load and after a save; when an upload ends, its map is applied to the shared html field and the
 * record is stored and sent again. The handler field is handed to the pickers, CommandHelper and
 * PermissionPopUp, and its codes carry a chosen book or class, an oversize-image notice or a jump
 * to the permission page.
 */
package com.cydavan.mztool.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.Interface.BatchUploadIdeaCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.BookListPopUp;
import com.cydavan.mztool.popup.ClassListPopUp;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BatchUploadIdeaHelp;
import com.cydavan.mztool.utility.BitmapUtility;
import com.cydavan.mztool.utility.ChangeDataHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.HtmlUtility;
import com.cydavan.mztool.utility.ImageUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cysalin.library.tool.ToolCheck;
import com.cysalin.library.tool.ToolImage;
import com.cysalin.library.tool.ToolLisBullet;
import com.cysalin.library.util.WMUtil;
import com.cysalin.library.wmview.WMEditText;
import com.cysalin.library.wmview.WMImageButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IdeaActivity extends BaseMvpActivity<MultiPresenter> implements BatchUploadIdeaCallBack {
    /**
     * Cleared the first time the window gains focus, so the permission request and initData run
     * once even though focus is gained again later.
     */
    private Boolean isload = true;//是否加载
    private List<BookInfo> booklist = new ArrayList<>();//书籍分类集合
    private List<IdeaClassInfo> classlist = new ArrayList<>();//随想分类集合
    /**
     * Null means a new idea; dealAfterInitView and initData test it to choose between edit and
     * new, and save, share and the load-time upload create it when it is still null.
     */
    private IdeaInfo info = null;//灵感
    private BatchUploadIdeaHelp batchuploadhelp = null;//批量上传帮助类
    private String bookuuid = "";//书籍分类编号
    private String bookname = "";//书籍分类名称
    private String classuuid = "";//随想分类编号
    private String classname = "";//随想分类名称
    private HtmlUtility htmlutility = null;//富文本解析的工具类
    /**
     * Taken from the passed idea or made with AppUtility.getUuid() for a new one; every record
     * built on this screen carries this same id, whether from save, share or an upload task.
     */
    private String uuid = "";//灵感ID
    private ToolCheck toolCheck = null;//勾选框
    private ToolImage toolimage = null;//选择图片
    private ToolLisBullet toollistbullet = null;//选着列表
    private List<String> colorlist = new ArrayList<>();//背景颜色列表
    /**
     * Position in colorlist of the next color the theme button applies; initTools moves it to 1
     * when it takes the first color as the default.
     */
    private int index = 0;//切换主题索引值
    private CommandHelper helper = null;//命令帮助类
    /**
     * Shared by save, share and both upload tasks: each click rebuilds it from the editor, and the
     * tasks rewrite its picture keys later on the main thread.
     */
    private String html = "";//随想富文本
    /**
     * Set from the passed idea or to the current time for a new one, shown in the date line and
     * written unchanged into every record built here.
     */
    private String logtime;// 日志时间
    /**
     * Passed straight to Color.parseColor, so it has to be a color string that call accepts, such
     * as the "#RRGGBB" palette entries.
     */
    private String bgcolor;// 背景颜色

    @BindView(R.id.layout)//布局
            LinearLayout layout;

    @BindView(R.id.toolbar)//工具栏
            View toolbar;

    @BindView(R.id.bg_edittext)//随想填写布局
            ScrollView bg_edittext;

    @BindView(R.id.ll_left)//标题栏左边
            LinearLayout ll_left;
    @BindView(R.id.ll_right)//标题栏右边
            LinearLayout ll_right;
    @BindView(R.id.tv_right)//标题栏右边汉字
            TextView tv_right;
    @BindView(R.id.center_title)//标题栏中间
            TextView center_title;

    @BindView(R.id.topview)//日期布局
            LinearLayout topview;
    @BindView(R.id.content_day)//日期几号
            TextView content_day;
    @BindView(R.id.content_date)//日期与星期
            TextView content_date;

    @BindView(R.id.bookview)//书籍分类布局
            LinearLayout bookview;
    @BindView(R.id.drop_down_bookview)//书籍分类点击布局
            RelativeLayout drop_down_bookview;
    @BindView(R.id.bookname)//书籍分类的名称
            TextView tv_bookname;

    @BindView(R.id.classifyview)//随想分类布局
            LinearLayout classifyview;
    @BindView(R.id.drop_down_classview)//随想分类点击布局
            RelativeLayout drop_down_classview;
    @BindView(R.id.classname)//随想分类的名称
            TextView tv_classname;

    @BindView(R.id.edittext)//随想填写框
            WMEditText edittext;

    @BindView(R.id.fxk)//勾选框
            WMImageButton fxk;
    @BindView(R.id.pic)//图片按钮
            WMImageButton pic;
    @BindView(R.id.list)//无序列表按钮
            WMImageButton list;
    @BindView(R.id.share)//分享按钮
            WMImageButton share;
    @BindView(R.id.keyboard)//键盘按钮
            WMImageButton keyboard;
    @BindView(R.id.zhuti)//切换主题
            WMImageButton zhuti;

    /**
     * For the two picker codes msg.obj holds the chosen BookInfo or IdeaClassInfo; a null object
     * leaves the current id and label untouched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10000002://选择书籍类型
                    BookInfo bookinfo = (BookInfo)msg.obj;
                    if(bookinfo != null){
                        bookuuid = bookinfo.getUuid();
                        tv_bookname.setText(bookinfo.getBookname());
                    }
                    break;
                case 10000003://选择灵感分类
                    IdeaClassInfo classinfo = (IdeaClassInfo) msg.obj;
                    if(classinfo != null){
                        classuuid = classinfo.getUuid();
                        tv_classname.setText(classinfo.getClassname());
                    }
                    break;
                case 10000040:
                    //超过设定范围原因
                    CustomToAst.ShowToast(IdeaActivity.this,"该图片大小超过范围，无法使用。");
                    break;
                case 10000054://安卓手机权限
                    AppUtility.toPermissionPage(IdeaActivity.this);
                    break;
            }
        }
    };

    /**
     * 权限回调方法
     **/
    private RequestCallback requestcallback = new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            // Only when both camera and storage are granted is state 1 stored; any denial shows
            // PermissionPopUp with this activity's handler and stores state 2.
            if(allGranted){
                LocalData.getInstance(IdeaActivity.this).setWritePermissionState(1);
            }
            else {
                PermissionPopUp popup = new PermissionPopUp(IdeaActivity.this,handler);
                popup.ShowPopupFromButton(IdeaActivity.this);
                LocalData.getInstance(IdeaActivity.this).setWritePermissionState(2);
            }
        }
    };

    @Override
    protected MultiPresenter createPresenter(){
        return new MultiPresenter<>(IdeaActivity.this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_idea;
    }

    @Override
    public void initView() {

    }

    @Override
    public void BeforeLayoutId() {
        // Read before the layout exists so later steps already know whether this is an edit;
        // without the extra, info stays null and the screen opens as a new idea.
        if(getIntent().hasExtra("info")){
            info = (IdeaInfo)getIntent().getSerializableExtra("info");
        }
    }

    @Override
    public void dealBeforeInitView() {
        // Creates the helpers later steps rely on: the batch upload helper reports back to this
        // activity's success method, and initTools fills the palette and links the toolbar buttons
        // to the editor.
        batchuploadhelp = new BatchUploadIdeaHelp(IdeaActivity.this,this);
        htmlutility = new HtmlUtility();
        helper = new CommandHelper(IdeaActivity.this,handler);
        initTools();
    }

    @Override
    public void dealAfterInitView() {
        // An existing idea opens with the cursor hidden and no keyboard until the touch listener
        // shows the cursor; a new idea gets the cursor and the keyboard at once.
        if(info != null){
            edittext.setCursorVisible(false);
        }else {
            edittext.setCursorVisible(true);
            WMUtil.ShowKeyboard(this,edittext);
        }
        center_title.setText("灵感");
        tv_right.setText("保存");
        ImmersionBar.setTitleBar(this,toolbar);
        ll_left.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams bparams = (LinearLayout.LayoutParams)topview.getLayoutParams();
        // Margins scale with the real screen height against a 1280-pixel baseline, multiplying
        // before the integer division, e.g. 39 × 2560 / 1280 = 78 px on a 2560-pixel screen and 30
        // × 2560 / 1280 = 60 px for the two picker rows.
        bparams.topMargin = 39 * DisplayUtility.getScreenRealHeight(this)/1280;
        topview.setLayoutParams(bparams);

        LinearLayout.LayoutParams tparams = (LinearLayout.LayoutParams)bookview.getLayoutParams();
        tparams.topMargin = 30 * DisplayUtility.getScreenRealHeight(this)/1280;
        bookview.setLayoutParams(tparams);

        LinearLayout.LayoutParams fparams = (LinearLayout.LayoutParams)classifyview.getLayoutParams();
        fparams.topMargin = 30 * DisplayUtility.getScreenRealHeight(this)/1280;
        classifyview.setLayoutParams(fparams);

        // Measuring the toolbar with unspecified specs makes getMeasuredHeight usable when the
        // book and class popups are opened, since both are handed that height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        toolbar.measure(w, h);
    }

    @Override
    protected void initData() {
        // Runs from onWindowFocusChanged, so the bound views already exist; the class list is read
        // with a null argument and the book list with "不设置", which is also the label used below
        // for an idea with no book.
        classlist = IdeaClassInfo.getClassList(this,null);//获取分类列表
        booklist = BookInfo.getBookList(this, "不设置");//书籍分类列表
        if(info != null){
            if(StringUtility.isNotNull(info.getBgcolor())){
                bgcolor = info.getBgcolor();
            }
            uuid = info.getUuid();
            logtime = info.getLogtime();
            if(StringUtility.isNotNull(info.getLogtime())){
                content_day.setText(DateUtility.getDateDay(info.getLogtime()));
                content_date.setText(DateUtility.getDateStr(info.getLogtime()) + " " + DateUtility.getWeek(DateUtility.getDateByString(info.getLogtime())));
            }

            if(StringUtility.isNotNull(info.getContent())){
                edittext.fromHtml(htmlutility.parseServeHtml(info.getContent()));
            }

            if(StringUtility.isNotNull(info.getClassuuid())){
                classuuid = info.getClassuuid();
                classname = IdeaClassInfo.getClassName(this,classuuid);
            }

            // A missing book id or "0" shows "不设置" and leaves bookuuid at its empty start value.
            if(StringUtility.isNullOrEmpty(info.getBookuuid()) || info.getBookuuid().equalsIgnoreCase("0")){
                bookname = "不设置";
            }else {
                bookuuid = info.getBookuuid();
                bookname = BookInfo.getBookNameById(this,bookuuid);
            }
            //得到焦点
            layout.setFocusable(true);
            // Focus moves to the outer layout so the editor is not focused when an existing idea
            // opens.
            layout.setFocusableInTouchMode(true);
            layout.requestFocus();
        }else {
            // A new idea takes the first book and the first class as defaults; an empty list
            // leaves that id and name empty, and save then refuses an empty class.
            if(booklist != null && booklist.size() > 0){
                bookuuid = booklist.get(0).getUuid();
                bookname = booklist.get(0).getBookname();
            }
            if(classlist != null && classlist.size() > 0){
                classuuid = classlist.get(0).getUuid();
                classname = classlist.get(0).getClassname();
            }
            uuid = AppUtility.getUuid();
            logtime = DateUtility.getDateString(new Date());
            content_day.setText(DateUtility.getDateDay(logtime));
            content_date.setText(DateUtility.getDateStr(logtime) + " " + DateUtility.getWeek(DateUtility.getDateByString(logtime)));
        }
        // bgcolor is the idea's stored color when it has one, otherwise the palette default chosen
        // in initTools.
        bg_edittext.setBackgroundColor(Color.parseColor(bgcolor));//设置背景颜色
        tv_bookname.setText(bookname);
        tv_classname.setText(classname);
        // Runs after the content is loaded, so an edited idea whose html still refers to local
        // pictures has them uploaded and its record sent again.
        uploadofflineimage();//上传未上传图片
    }

    @Override
    public void initListener() {
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                edittext.setCursorVisible(true);
                return false;
            }
        });
        drop_down_bookview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookListPopUp popup = new BookListPopUp(IdeaActivity.this,handler,booklist,bookuuid,toolbar.getMeasuredHeight());
                popup.ShowPopupFromCenter(IdeaActivity.this);
            }
        });

        drop_down_classview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassListPopUp popup = new ClassListPopUp(IdeaActivity.this, handler, classlist, classuuid, toolbar.getMeasuredHeight());
                popup.ShowPopupFromCenter(IdeaActivity.this);
            }
        });
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save path: the editor html is encoded, must be non-empty with a class chosen,
                // the picture upload starts, then the record is stored, a refresh broadcast goes
                // out and batchuploadideadata sends it and closes the screen.
                html = htmlutility.parseLocalHtml(edittext.getHtml());//对富文本进行编码
                if(StringUtility.isNullOrEmpty(html)){
                    CustomToAst.ShowToast(IdeaActivity.this,"请输入灵感内容");
                    return;
                }
                if(StringUtility.isNullOrEmpty(classuuid)){
                    CustomToAst.ShowToast(IdeaActivity.this,"请选择所属分类");
                    return;
                }
                // Picture entries are taken from the encoded html, so they match the text the
                // upload task later replaces in html.
                Map<String,String> map = htmlutility.getIdeaImages(IdeaActivity.this,html);
                // The upload runs in the background and this call returns at once; the record
                // below is built from html as it stands at this moment, and stored and sent again
                // with the uploaded links once the upload ends.
                uploadimage(map, true);
                String time = DateUtility.getDateString(new Date());
                // An idea being edited keeps its own record (pin, log time); a new one starts fresh.
                if(info == null) info = new IdeaInfo();
                info.setUuid(uuid);
                info.setClassuuid(classuuid);
                info.setBookuuid(bookuuid);
                info.setContent(html);
                info.setBgcolor(bgcolor);
                info.setUptime(time);
                info.setLogtime(logtime);
                IdeaInfo.UpdateElement(IdeaActivity.this,info);
                //刷新记录列表
                IdeaActivity.this.sendBroadcast(new Intent("android.intent.action.lingganlistrefresh"));
                batchuploadideadata(info);
            }
        });
        zhuti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index holds the position of the next palette color to apply and is reset to 0
                // once it passes the last position.
                if(index == colorlist.size()){
                    index = 0;
                }
                // With the default at position 0 and index at 1, taps apply colors 1 to 6; the
                // next tap finds index 7 equal to the size of seven and wraps to color 0.
                bgcolor = colorlist.get(index);
                bg_edittext.setBackgroundColor(Color.parseColor(bgcolor));
                index++;
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share builds the same record as save but checks no content and stores nothing
                // itself; uploadimage is told not to save, so links that arrive later only change
                // the html field.
                html = htmlutility.parseLocalHtml(edittext.getHtml());//对富文本进行编码
                Map<String,String> map = htmlutility.getIdeaImages(IdeaActivity.this,html);
                uploadimage(map, false);
                String time = DateUtility.getDateString(new Date());
                // An idea being edited keeps its own record (pin, log time); a new one starts fresh.
                if(info == null) info = new IdeaInfo();
                info.setUuid(uuid);
                info.setClassuuid(classuuid);
                info.setBookuuid(bookuuid);
                info.setContent(html);
                info.setBgcolor(bgcolor);
                info.setUptime(time);
                info.setLogtime(logtime);
                // The record is handed to CommandHelper without being stored, and the screen stays
                // open.
                helper.ToShareIdeaActivity(info);
            }
        });
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMUtil.isShowKeyboard(IdeaActivity.this,edittext);
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenPic();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void error(String str) {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * 批量上传灵感
     * @param ideainfo
     */
    private void batchuploadideadata(IdeaInfo ideainfo){
        // Sends only when a network is reachable, as a one-item list, and finishes the activity in
        // both cases; the caller has already passed the record to IdeaInfo.UpdateElement.
        if(NetUtility.isNetworkAvailable(IdeaActivity.this)){
            List<IdeaInfo> ideadata = new ArrayList<IdeaInfo>();
            ideadata.add(ideainfo);
            batchuploadhelp.batchupload(ideadata,null,"1","1","0");
        }
        finish();
    }

    @Override
    protected void initImmersionBar(){
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).navigationBarColor(R.color.white_color).navigationBarDarkIcon(true).keyboardEnable(true).init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Permissions are requested and data loaded on the first focus gain only, when the window
        // is already showing; later focus changes only reach the superclass.
        if(hasFocus && isload) {
            isload = false;
            PermissionX.init(this).permissions(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE).request(requestcallback);
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void success(BatchUploadIdeaDataInfo data) {
        // Stores the version returned by the batch upload, then the changes it brings back, as
        // the ideas tab does.
        IdeaUserInfo.setIdeaUserInfo(this,data.getWholeverion());
        new ChangeDataHelp(this).HandleChangeData(data.getChangedata());
    }


    //选择图片
    public static final int ALBUM_CHOOSE = 23;

    private void OpenPic(){
        // Opens Matisse for a single image with camera capture through this app's file provider;
        // the pick comes back to onActivityResult under ALBUM_CHOOSE, and both listeners only log.
        Matisse.from(IdeaActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, AppUtility.getPackageName(this)+".fileprovider","test"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(List<Uri> uriList, List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(ALBUM_CHOOSE);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM_CHOOSE) {
            if (resultCode == RESULT_OK) {
                try{
                    List<Uri> list = Matisse.obtainResult(data);
                    // Only the first URI is used, which matches maxSelectable(1); any exception
                    // from here on is caught below and no picture is inserted.
                    Uri uri = list.get(0);//获取到uri
                    String path = FileUtility.getRealFilePath(this,uri);//获取到图片的绝对路径
                    Bitmap orbitmap  = BitmapUtility.getBitmapByPath(path);//得到原图
                    if(orbitmap == null){
                        return;
                    }
                    int w = 0;
                    // Width is capped at 1920 and height scaled by the same ratio in integer math,
                    // e.g. 4000 × 3000 becomes 1920 × 1440 (3000 × 1920 / 4000), while a 1080-wide
                    // image keeps its size.
                    if(orbitmap.getWidth() < 1920){
                        w = orbitmap.getWidth();
                    }else {
                        w = 1920;
                    }

                    Bitmap newbitmap = BitmapUtility.GetScaleBitmap(orbitmap, w, orbitmap.getHeight() * w / orbitmap.getWidth());
                    String path2 = FileUtility.getRealFilePath(this,uri);
                    // For ".../DCIM/IMG_1.jpg", n1 points just past the last slash and n2 at the
                    // last dot, giving "IMG_1" and ".jpg".
                    int num = path2.lastIndexOf("/");
                    int n1 = num + 1;
                    int n2 = path2.lastIndexOf(".");
                    // Joins the two pieces back into the last path segment, extension included; a
                    // name with no "." makes substring throw, which the catch below absorbs, so no
                    // image is inserted. The copy gets a random prefix, so a picture picked from
                    // the download folder is not written over.
                    String filename = path2.substring(n1,n2) + path2.substring(n2,path2.length());
                    filename= ImageUtility.saveImage(newbitmap,AppUtility.getRandomString(10) + filename);//得到待上传照片的地址
                    // An empty saved path stops here, so nothing is inserted.
                    if(StringUtility.isNullOrEmpty(filename)){
                        return;
                    }
                    File file = new File(filename);//压缩后的文件
                    // If the saved file is not found, the size check is skipped and the picture is
                    // still inserted.
                    if(file.exists()){
                        long filesize = file.length();//压缩后文件大小
                        // 1572864 bytes is 1.5 × 1024 × 1024; the scaled copy is what is measured,
                        // while the picker's result intent is what is passed on to toolimage.
                        if(filesize > 1572864L){
                            handler.sendEmptyMessage(10000040);//超过1.5MB，提示修改
                            return;
                        }
                    }
                    toolimage.onActivityResult(data);//插入图片
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化相关工具
     */
    private void initTools(){
        // Seven palette colors, in the order the theme button cycles them.
        colorlist.add("#F5F5F5");
        colorlist.add("#E6EDF7");
        colorlist.add("#F7E8E6");
        colorlist.add("#F7E9D7");
        colorlist.add("#F7F5D7");
        colorlist.add("#E1F2E2");
        colorlist.add("#E1F2F2");
        // With no color set yet, the first palette entry becomes the default and index moves to 1,
        // so the first theme tap shows the second color rather than the same one.
        if(TextUtils.isEmpty(bgcolor)){
            bgcolor = colorlist.get(0);
            index ++;
        }
        // Each tool is built around its toolbar button and then attached to the editor with
        // setupWithToolContainer; check and bullet tools are also bound through addCheck and
        // addListBullet.
        toolCheck = new ToolCheck(this,fxk);// 初始化勾选按钮
        toolimage = new ToolImage(this,pic);// 初始化添加图片按钮
        toollistbullet = new ToolLisBullet(this,list);//初始化列表勾选框
        toolCheck.addCheck();//绑定勾选按钮
        toollistbullet.addListBullet();//绑定无序列表按钮
        edittext.setupWithToolContainer(toolCheck);//设置勾选按钮联动
        edittext.setupWithToolContainer(toolimage);//设置添加图片按钮联动
        edittext.setupWithToolContainer(toollistbullet);//设置无序列表按钮联动
    }


    /**
     * 上传未上传图片
     */
    private void uploadofflineimage(){
        //当前网络不可用
        if(!NetUtility.isNetworkAvailable(this)){
            return;
        }
        // Work starts only when a network is reachable and getIdeaImages finds entries in the
        // current editor html; each entry maps text in the html (key) to a picture reference
        // (value).
        html = htmlutility.parseLocalHtml(edittext.getHtml());//对富文本进行编码
        Map<String,String> map = htmlutility.getIdeaImages(this,html);
        //没有可上传的图片
        if(map == null || map.size() == 0){
            return;
        }
        AsyncTask asynctask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try{
                    // Each entry gets a freshly signed "pic3" request against the base URL's file/
                    // path; a local value is turned into a file path and posted, and a reply with
                    // code "0" puts data.fileurl into that entry's value.
                    for(Map.Entry<String,String> entry: map.entrySet()){
                        String key = entry.getKey(),value = entry.getValue();
                        String requrl = SignUtility.GetRequestParams(IdeaActivity.this,"pic3","");
                        String url = application.GetBaseUrl(IdeaActivity.this) + "file/" + requrl;
                        //包含http开头
                        if(value.startsWith("http") || value.startsWith("https")){
                            return null;
                        }else {//本地图片
                            Uri uri = Uri.parse(value);
                            String path = FileUtility.getRealFilePath(IdeaActivity.this,uri);//根据uri 获取绝对路径
                            String response = NetUtility.post_file(url,path);
                            if(StringUtility.isNotNull(response)){
                                JSONObject obj = JSONObject.parseObject(response);
                                String code = obj.getString("code");
                                obj.getString("message");
                                if(code.equalsIgnoreCase("0")){//上传成功
                                    JSONObject data = JSONObject.parseObject(obj.getString("data"));
                                    String fileurl = data.getString("fileurl");
                                    map.put(key,fileurl);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                try{
                    // Back on the main thread every entry is applied to html, so an entry whose
                    // upload failed puts back the value it already had.
                    for(Map.Entry<String,String> entry: map.entrySet()) {
                        html = StringUtility.replace(entry.getKey(),entry.getValue(),html);
                    }
                    String uptime = DateUtility.getDateString(new Date());
                    // An idea being edited keeps its own record (pin, log time); a new one starts fresh.
                if(info == null) info = new IdeaInfo();
                    info.setUuid(uuid);
                    info.setClassuuid(classuuid);
                    info.setBookuuid(bookuuid);
                    info.setContent(html);
                    info.setBgcolor(bgcolor);
                    info.setUptime(uptime);
                    info.setLogtime(logtime);
                    //修改本地文件
                    IdeaInfo.UpdateElement(IdeaActivity.this,info);
                    //刷新灵感列表
                    application.setIdeaneedrefresh(true);
                    List<IdeaInfo> list = new ArrayList<>();
                    list.add(info);
                    // Unlike save, this sends the record directly and leaves the screen open.
                    batchuploadhelp.batchupload(list,null,"1","1","0");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        asynctask.execute();
    }

    /**
     * 上传图片
     * @param map
     * @param save whether the idea was saved, so its record is stored and sent with the links
     */
    private void uploadimage(Map<String,String> map, boolean save) {
        //没有可上传的图片
        if (map == null || map.size() == 0) {
            // With no pictures or no network nothing is uploaded, and a saved record keeps the
            // html as it was read from the editor.
            return;
        }
        //当前网络不可用
        if (!NetUtility.isNetworkAvailable(IdeaActivity.this)) {
            return;
        }
        // Same upload loop as uploadofflineimage, working on the map handed in by save or share.
        AsyncTask asynctask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey(), value = entry.getValue();
                        String requrl = SignUtility.GetRequestParams(IdeaActivity.this, "pic3", "");
                        String url = application.GetBaseUrl(IdeaActivity.this) + "file/" + requrl;
                        //包含http开头
                        if (value.startsWith("http") || value.startsWith("https")) {
                            return null;
                        } else {//本地图片
                            Uri uri = Uri.parse(value);
                            String path = FileUtility.getRealFilePath(IdeaActivity.this, uri);//根据uri 获取绝对路径
                            String response = NetUtility.post_file(url, path);
                            if (StringUtility.isNotNull(response)) {
                                JSONObject obj = JSONObject.parseObject(response);
                                String code = obj.getString("code");
                                obj.getString("message");
                                if (code.equalsIgnoreCase("0")) {//上传成功
                                    JSONObject data = JSONObject.parseObject(obj.getString("data"));
                                    String fileurl = data.getString("fileurl");
                                    map.put(key, fileurl);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                try {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        html = StringUtility.replace(entry.getKey(), entry.getValue(), html);
                    }
                    // A saved idea's record is stored and sent again with the uploaded links.
                    if (save) {
                        // info is already set here, since this runs on the main thread only after
                        // the click handler that started the task has returned.
                        info.setContent(html);
                        IdeaInfo.UpdateElement(IdeaActivity.this, info);
                        batchuploadideadata(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        asynctask.execute();
    }

}
