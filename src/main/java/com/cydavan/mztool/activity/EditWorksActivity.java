/*
 * Edits the basic record of one existing book: name, category and class, intro, tags, author name,
 * price, serial status, signing status and cover. The BookInfo comes in through the "info" extra,
 * and the form is filled from it the first time the window gains focus. Listeners, popups,
 * TagsActivity results and the handler keep the choices in shared fields: classid, classname,
 * categoryid, taglist, endstatus, issign and bookimg. A cover pick goes through a permission
 * request, the Matisse picker, background scaling and an upload that replaces bookimg. Saving
 * validates the form, writes the fields back into bookinfo, stores it locally, posts a batch to
 * the server and merges the server's reply into the local tables in the background.
 */
package com.cydavan.mztool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnTouch;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.BookCategoryAdapter;
import com.cydavan.mztool.adapter.BookTagAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookCategoryInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookTagInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.BookClassPopUp;
import com.cydavan.mztool.popup.LoadingPopUp;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AmountUtils;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BitmapUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.EditTextUtil;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.GifSizeFilter;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.ImageUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditWorksActivity extends BaseMvpActivity<MultiPresenter> {
    /**
     * Guards initData so it runs only on the first window focus, not on every later focus change.
     */
    private Boolean isload = true;
    /**
     * Filled only when saving, from the author-name field.
     */
    private String writername;

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.bookcover)
    ImageView bookcover;
    @BindView(R.id.edittext_bookname)
    EditText edittext_bookname;
    @BindView(R.id.edittext_intro)
    EditText edittext_intro;
    @BindView(R.id.class_parentview)
    RelativeLayout class_parentview;
    @BindView(R.id.tag_parentview)
    RelativeLayout tag_parentview;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_classname)
    TextView tv_classname;
    @BindView(R.id.rv_tags)
    RecyclerView rv_tags;
    @BindView(R.id.edittext_writername)
    EditText edittext_writername;
    @BindView(R.id.edittext_bookprice)
    EditText edittext_bookprice;
    @BindView(R.id.image_lz)
    ImageView image_lz;
    @BindView(R.id.image_wj)
    ImageView image_wj;
    @BindView(R.id.image_wqy)
    ImageView image_wqy;
    @BindView(R.id.image_yqy)
    ImageView image_yqy;
    @BindView(R.id.ll_lz)
    LinearLayout ll_lz;
    @BindView(R.id.ll_wj)
    LinearLayout ll_wj;
    @BindView(R.id.ll_wqy)
    LinearLayout ll_wqy;
    @BindView(R.id.ll_yqy)
    LinearLayout ll_yqy;

    /**
     * Category list loaded from local data in initData; if it is null or empty, HandlePageData
     * fills nothing.
     */
    private List<BookCategoryInfo> categorylist = new ArrayList<>();
    /**
     * Classes of the current category, read again each time the class popup opens.
     */
    private List<BookClassInfo> classs = new ArrayList<>();
    private BookCategoryAdapter adapter = null;
    /**
     * Category shown as selected; it changes only the class popup's list, not classid.
     */
    private String categoryid = "";
    private String classid = "";
    /**
     * The save check requires this to be non-empty; it is set from the book's class or from a
     * popup choice.
     */
    private String classname = "";
    /**
     * The book being edited, changed in place by save and by HandleSyncData. Null if the intent
     * had no "info" extra.
     */
    private BookInfo bookinfo = null;
    /**
     * Cover URL written into bookinfo on save: the book's existing cover at first, then the URL
     * returned by a successful upload.
     */
    private String bookimg = "";
    /**
     * Tags shown in rv_tags, kept in display order. The list is replaced as a whole by a
     * TagsActivity result and emptied when a new class is chosen.
     */
    private List<BookTagInfo> taglist = new ArrayList<>();
    private BookTagAdapter tagadapter = null;
    /**
     * "0" or "1", matching the ll_lz and ll_wj rows; HandlePageData treats any value other than
     * "0" as the second row.
     */
    private String endstatus = "0";
    /**
     * "0" or "1", matching the ll_wqy and ll_yqy rows, with the same rule for values other than
     * "0".
     */
    private String issign = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_works;
    }

    @Override
    public void BeforeLayoutId() {
        // Pans the window rather than resizing it for the keyboard, and keeps the keyboard hidden
        // when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Read before the layout is set up, so that dealAfterInitView and HandlePageData can see
        // bookinfo.
        if (getIntent().hasExtra("info"))
            bookinfo = (BookInfo) getIntent().getSerializableExtra("info");
    }

    @Override
    public void dealBeforeInitView() {
        center_title.setText("作品信息编辑");
        // Pads the toolbar so it sits below the status bar.
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void dealAfterInitView() {
        // Both lists scroll horizontally. The adapters are created here but attached to their
        // RecyclerViews only in HandlePageData, after the data is loaded.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(manager);
        adapter = new BookCategoryAdapter(R.layout.item_bookcategorylist);
        rv_tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagadapter = new BookTagAdapter(R.layout.item_booktaglist);
        if (bookinfo != null && StringUtility.isNotNull(bookinfo.getBookname()))
            edittext_bookname.setText(bookinfo.getBookname());
        // Resolves the class name from local data by the class uuid. With classname already set,
        // saving passes the class check even if the user never opens the class popup.
        if (bookinfo != null && StringUtility.isNotNull(bookinfo.getClassuuid())) {
            classname = BookClassInfo.getBookClasName(this, bookinfo.getClassuuid());
            tv_classname.setText(classname);
            tv_classname.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping inside the tag list opens TagsActivity just as the tag row does. It acts only on
     * ACTION_UP and returns false, so the RecyclerView still gets the touch for scrolling.
     */
    @OnTouch(R.id.rv_tags)
    public boolean onRvTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (FastClickUtility.isFastDoubleClick())
                    return false;
                Intent intent = new Intent();
                intent.putExtra("classid", classid);
                intent.putExtra("list", (Serializable) taglist);
                // Request code 1000 is matched in onActivityResult, where result 1004 carries the
                // new tag list.
                TurnToActivityUtility.turnToActivtyForResultIntent(this, TagsActivity.class, intent, 1000);
                break;
        }
        return false;
    }

    @Override
    protected void initData() {
        // Called once, from onWindowFocusChanged.
        categorylist = BookCategoryInfo.getBookCategoryList(this);
        HandlePageData();
    }

    /**
     * Fills the rest of the form from bookinfo and attaches both adapters. If no categories were
     * loaded, it returns before any of this, so only the name and class set in dealAfterInitView
     * appear.
     */
    private void HandlePageData() {
        if (categorylist == null || categorylist.size() == 0)
            return;
        classid = bookinfo.getClassuuid();
        // Derives the category from the book's class, so the category list highlights the category
        // that contains that class.
        categoryid = BookClassInfo.getBookCategoryidByClassid(this, classid);
        if (StringUtility.isNotNull(bookinfo.getBookintro()))
            edittext_intro.setText(bookinfo.getBookintro());
        if (StringUtility.isNotNull(bookinfo.getBookimg()))
            Glide.with(this).asBitmap().load(bookinfo.getBookimg()).centerCrop().into(bookcover);
        if (StringUtility.isNotNull(bookinfo.getWritername()))
            edittext_writername.setText(bookinfo.getWritername());
        // Seeds bookimg with the current cover, so saving without a new pick keeps it.
        if (StringUtility.isNotNull(bookinfo.getBookimg()))
            bookimg = bookinfo.getBookimg();
        try {
            // The stored price is converted for display with AmountUtils.changeF2Y; save converts
            // the entered text back with changeY2F.
            if (StringUtility.isNotNull(bookinfo.getAuthorprice()))
                edittext_bookprice.setText(AmountUtils.changeF2Y(bookinfo.getAuthorprice()));
            // If either status is null, equalsIgnoreCase throws. The catch then skips the
            // remaining icon setup, and the field keeps that null.
            endstatus = bookinfo.getEndstatus();
            issign = bookinfo.getIssign();
            if (endstatus.equalsIgnoreCase("0")) {
                image_lz.setImageResource(R.mipmap.select_active);
                image_wj.setImageResource(R.drawable.bg_select_active_n);
            } else {
                image_lz.setImageResource(R.drawable.bg_select_active_n);
                image_wj.setImageResource(R.mipmap.select_active);
            }
            if (issign.equalsIgnoreCase("0")) {
                image_wqy.setImageResource(R.mipmap.select_active);
                image_yqy.setImageResource(R.drawable.bg_select_active_n);
            } else {
                image_wqy.setImageResource(R.drawable.bg_select_active_n);
                image_yqy.setImageResource(R.mipmap.select_active);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Tags are stored as comma-separated ids. For example, "3,7" becomes two BookTagInfo items
        // whose names are looked up locally by id. Items are appended to taglist, which is empty
        // here because this runs only once.
        if (StringUtility.isNotNull(bookinfo.getTaglist())) {
            String[] tagarr = bookinfo.getTaglist().split(",");
            for (int i = 0; i < tagarr.length; i++) {
                BookTagInfo item = new BookTagInfo();
                item.setId(tagarr[i]);
                item.setName(BookTagInfo.getBookTagName(this, tagarr[i]));
                taglist.add(item);
            }
        }
        adapter.setNewData(categorylist);
        // Marks the derived category as selected before the list is attached.
        adapter.setSelected(categoryid);
        recyclerview.setAdapter(adapter);
        tagadapter.setNewData(taglist);
        rv_tags.setAdapter(tagadapter);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // Watches the price field so each edit goes through EditTextUtil.keepTwoDecimals.
        edittext_bookprice.addTextChangedListener(textWatcher);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Picking a category only moves the highlight and categoryid. classid and classname stay
        // until a class is chosen in the popup, which then lists the classes of the new category.
        adapter.setOnItemClickListener((adapter, view, position) -> {//设置点击事件
            BookCategoryInfo category = (BookCategoryInfo) adapter.getData().get(position);
            categoryid = category.getId();
            this.adapter.setSelected(categoryid);
            this.adapter.notifyDataSetChanged();
        });

        class_parentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick())
                    return;
                // Anchors the popup just under the class row: the row's top on screen plus its
                // measured height. For example, a top of 400 px and a height of 120 px give 520.
                // measure(0, 0) measures with UNSPECIFIED specs.
                int[] location = new int[2];
                class_parentview.getLocationOnScreen(location);
                class_parentview.measure(0, 0);
                int parentheight = class_parentview.getMeasuredHeight();
                int ybottomlocation = location[1] + parentheight;
                classs = BookClassInfo.getBookClassList(EditWorksActivity.this, categoryid);
                // The popup reports the chosen class back as handler message 10000009.
                BookClassPopUp popup = new BookClassPopUp(EditWorksActivity.this, handler, classs, ybottomlocation);
                popup.ShowPopupFromCenter(EditWorksActivity.this);
            }
        });

        tag_parentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtility.isFastDoubleClick())
                    return;
                // Sends the current class and tag list; the reply comes back in onActivityResult
                // with request code 1000.
                Intent intent = new Intent();
                intent.putExtra("classid", classid);
                intent.putExtra("list", (Serializable) taglist);
                TurnToActivityUtility.turnToActivtyForResultIntent(EditWorksActivity.this, TagsActivity.class, intent, 1000);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: name present and at most 20 characters, class chosen, intro
                // present and at most 600 characters, price at most 100000. Each check returns
                // before bookinfo is touched, so a failed save changes nothing.
                if (FastClickUtility.isFastDoubleClick())
                    return;
                String bookname = edittext_bookname.getText().toString();
                if (StringUtility.isNullOrEmpty(bookname)) {
                    CustomToAst.ShowToast(EditWorksActivity.this, "请输入书名！");
                    return;
                }
                if (bookname.length() > 20) {
                    CustomToAst.ShowToast(EditWorksActivity.this, "不得超过20个字符");
                    return;
                }
                if (StringUtility.isNullOrEmpty(classname)) {
                    CustomToAst.ShowToast(EditWorksActivity.this, "请选择分类！");
                    return;
                }
                String intro = edittext_intro.getText().toString();
                if (StringUtility.isNullOrEmpty(intro)) {
                    CustomToAst.ShowToast(EditWorksActivity.this, "请输入书籍简介！");
                    return;
                }
                if (intro.length() > 600) {
                    CustomToAst.ShowToast(EditWorksActivity.this, "书籍简介不得超过600字");
                    return;
                }
                writername = edittext_writername.getText().toString();
                // A single timestamp is used for uptime, logtime and basicwholeuptime, so all
                // three match.
                Date username = new Date();
                String logandmodifytime = DateUtility.getDateString(username);
                // Joins the tag ids and drops the trailing comma: "3" and "7" give "3,7," and then
                // "3,7". An empty list leaves "", which clears the book's tags.
                StringBuffer tagstr = new StringBuffer();
                if (taglist != null && taglist.size() > 0) {
                    for (BookTagInfo mm : taglist) {
                        tagstr.append(mm.getId() + ",");
                    }
                    tagstr.deleteCharAt(tagstr.length() - 1);
                }
                String authorprice = edittext_bookprice.getText().toString();
                // The limit is compared against the number as typed, before the changeY2F
                // conversion.
                if (StringUtility.isNotNull(authorprice)) {
                    if (Double.parseDouble(authorprice) > 100000.0) {
                        CustomToAst.ShowToast(EditWorksActivity.this, "稿费价格不能大于100000");
                        return;
                    }
                }
                bookinfo.setClassuuid(classid);
                bookinfo.setBookname(bookname);
                bookinfo.setWritername(writername);
                bookinfo.setBookimg(bookimg);
                bookinfo.setBookintro(intro);
                bookinfo.setTaglist(tagstr.toString());
                // An empty price field leaves the stored authorprice as it was.
                if (StringUtility.isNotNull(authorprice))
                    bookinfo.setAuthorprice(AmountUtils.changeY2F(authorprice));
                bookinfo.setEndstatus(endstatus);
                bookinfo.setIssign(issign);
                bookinfo.setUptime(logandmodifytime);
                bookinfo.setLogtime(logandmodifytime);
                bookinfo.setBasicwholeuptime(logandmodifytime);
                // The local record is written before the upload, so the edit is kept even if the
                // network call fails.
                BookInfo.UpdateElement(EditWorksActivity.this, bookinfo);
                application.setMztneedrefresh(true);

                // The upload runs asynchronously. The activity returns result 1001 and finishes at
                // once, and the server reply is handled later in uploadBookInfo's onPostExecute.
                uploadBookInfo();
                setResult(1001);
                finish();
            }
        });
        //初始文件上传点击事件
        bookcover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in requestcallback; only when all three permissions are
                // granted is the picker opened.
                PermissionX.init(EditWorksActivity.this)
                        .permissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(requestcallback);
            }
        });

        // The four status rows work in pairs: each sets its field and swaps the two icons, with
        // the same images HandlePageData uses.
        ll_lz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endstatus = "0";
                image_lz.setImageResource(R.mipmap.select_active);
                image_wj.setImageResource(R.drawable.bg_select_active_n);
            }
        });

        ll_wj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endstatus = "1";
                image_lz.setImageResource(R.drawable.bg_select_active_n);
                image_wj.setImageResource(R.mipmap.select_active);
            }
        });

        ll_wqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issign = "0";
                image_wqy.setImageResource(R.mipmap.select_active);
                image_yqy.setImageResource(R.drawable.bg_select_active_n);
            }
        });
        ll_yqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issign = "1";
                image_wqy.setImageResource(R.drawable.bg_select_active_n);
                image_yqy.setImageResource(R.mipmap.select_active);
            }
        });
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

    /**
     * Created on the main thread with the activity, so messages sent from the AsyncTask and the
     * upload thread run their UI work on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //选择分类后回调
                case 10000009:
                    // Choosing a class empties the tag list, then stores and shows the new class
                    // id and name.
                    if (msg.obj != null) {
                        taglist = new ArrayList<>();
                        tagadapter.setNewData(taglist);
                        rv_tags.setAdapter(tagadapter);
                        BookClassInfo mm = (BookClassInfo) msg.obj;
                        classid = mm.getId();
                        classname = mm.getName();
                        tv_classname.setText(classname);
                        tv_classname.setVisibility(View.VISIBLE);
                    }
                    break;
                //添加标签
                case 10000010:
                    // A tag whose id matches an existing one, ignoring case, replaces it. The new
                    // item always goes to the end of the list.
                    if (msg.obj != null) {
                        BookTagInfo item = (BookTagInfo) msg.obj;
                        for (int i = 0; i < taglist.size(); i++) {
                            if (item.getId().equalsIgnoreCase(taglist.get(i).getId())) {
                                taglist.remove(i);
                                break;
                            }
                        }
                        taglist.add(item);
                        tagadapter.setNewData(taglist);
                        rv_tags.setAdapter(tagadapter);
                    }
                    break;
                // Sent by the PermissionPopUp, which gets this handler when permissions are
                // denied.
                case 10000054:
                    AppUtility.toPermissionPage(EditWorksActivity.this);
                    break;
                // Closes the "正在上传" popup and shows the failure carried in obj, if any.
                case 10000073:
                    LoadingPopUp.HidePopup();
                    if (msg.obj != null)
                        CustomToAst.ShowToast(EditWorksActivity.this, (String) msg.obj);
                    break;
                // Sent by dealBookcover when the saved copy is too large. It is followed by a
                // 10000073 with no obj, so the loading popup closes without a second toast.
                case 1572864:
                    CustomToAst.ShowToast(EditWorksActivity.this, "该图片大小超过范围，无法使用。");
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every change to the price field.
            EditTextUtil.keepTwoDecimals(edittext_bookprice, 100);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Loads the data once, on the first focus. super is still called each time.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Request code for the Matisse picker, matched in onActivityResult.
     */
    public static final int ALBUM_CHOOSE = 23;

    private RequestCallback requestcallback = new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            // Records the outcome in LocalData as 1 for granted or 2 for denied. On denial, the
            // PermissionPopUp can send 10000054 to open the app's permission page.
            if (allGranted) {
                OpenPic();
                LocalData.getInstance(EditWorksActivity.this).setWritePermissionState(1);
            } else {
                PermissionPopUp permissionpopup = new PermissionPopUp(EditWorksActivity.this, handler);
                permissionpopup.ShowPopupFromButton(EditWorksActivity.this);
                LocalData.getInstance(EditWorksActivity.this).setWritePermissionState(2);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM_CHOOSE) {
            if (resultCode == RESULT_OK) {
                List<Uri> imagelist = Matisse.obtainResult(data);
                // Only the first URI is used; the picker allows a single selection. The preview is
                // shown from the local path before the upload finishes.
                String picPath = FileUtility.getRealFilePath(EditWorksActivity.this, imagelist.get(0));
                GlideUtils.load(picPath, bookcover);
                // This popup is closed only by a 10000073 message, from dealBookcover or
                // uploadimage.
                new LoadingPopUp(this, "正在上传").ShowPopupFromCenter(this);
                dealBookcover(picPath);
            }
        } else if (requestCode == 1000) {
            // Only result 1004 replaces the tag list; other result codes leave it unchanged.
            if (resultCode == 1004) {
                taglist = (List<BookTagInfo>) data.getSerializableExtra("list");
                tagadapter.setNewData(taglist);
                rv_tags.setAdapter(tagadapter);
            }
        }
    }

    /**
     * Runs the cover work off the main thread: decode, scale, save a copy, check its size, then
     * upload. Each failure path sends 10000073 so the loading popup closes.
     */
    private void dealBookcover(String picPath) {
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(Object... voids) {
                try {
                    Bitmap bitmap;
                    bitmap = BitmapUtility.getBitmapByPath(picPath);
                    if (bitmap == null) {
                        handler.obtainMessage(10000073, "封面上传失败，请稍后重试！").sendToTarget();
                        return null;
                    }
                    // scale down to at most 720px wide, keeping the aspect ratio
                    int maxwidth = 720;
                    if (bitmap.getWidth() < 720)
                        maxwidth = bitmap.getWidth();
                    // Keeps the aspect ratio by multiplying before dividing. For example,
                    // 1080×1920 gives a width of 720 and a height of 1920×720/1080 = 1280. Images
                    // narrower than 720 keep their size: 600×800 stays 600×800.
                    int newHeight = bitmap.getHeight() * maxwidth / bitmap.getWidth();
                    bitmap = BitmapUtility.GetScaleBitmap(bitmap, maxwidth, newHeight);
                    // The file name and extension are split at the last "/" and last ".". The
                    // extension part keeps its dot, so "/a/b/cover.jpg" gives "cover" and ".jpg".
                    // The copy gets a random prefix, so a picture picked from the download folder
                    // is not written over.
                    int startfind = picPath.lastIndexOf("/") + 1;
                    int endfind = picPath.lastIndexOf(".");
                    // With no dot after the last slash, the extension is empty: "/a/b/cover" gives
                    // "cover" and "".
                    if (endfind < startfind) endfind = picPath.length();
                    String imgname = picPath.substring(startfind, endfind);
                    String ttt = picPath.substring(endfind, picPath.length());
                    String imgpath = ImageUtility.saveImage(bitmap, AppUtility.getRandomString(10) + imgname + ttt);
                    // An empty path from saveImage is treated as a failed save.
                    if (StringUtility.isNullOrEmpty(imgpath)) {
                        handler.obtainMessage(10000073, "封面上传失败，请稍后重试！").sendToTarget();
                        return null;
                    }
                    File file = new File(imgpath);
                    // The limit is 1.5 MiB of the saved file, compared as a double.
                    if (file.exists() && file.length() > (1024 * 1024 * 1.5)) {
                        handler.sendEmptyMessage(1572864);
                        handler.sendEmptyMessage(10000073);
                        return null;
                    }
                    // Called on the AsyncTask's worker thread; uploadimage starts a further thread
                    // for the request.
                    uploadimage(EditWorksActivity.this, imgpath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.obtainMessage(10000073, "封面上传失败，请稍后重试！").sendToTarget();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Paths starting with "http" send a JSON body with filedata set to "path" through
     * request_post; local files go through post_file. The URL is the base URL plus "file/" plus
     * signed parameters built for "pic1".
     */
    private void uploadimage(Context mContext, final String picpath) {
        JsonBean jb = new JsonBean();
        if (picpath.startsWith("http") || picpath.startsWith("https"))
            jb.addjsonitem("filedata", "path");
        final String json = jb.getjsonstring();
        String params = SignUtility.GetRequestParams(mContext, "pic1", json);
        final String requesturl = application.GetBaseUrl(mContext) + "file/" + params;
        new Thread() {
            @Override
            public void run() {
                String ResultBuff = "";
                if (picpath.startsWith("http") || picpath.startsWith("https"))
                    ResultBuff = NetUtility.request_post(requesturl, json);
                else
                    ResultBuff = NetUtility.post_file(requesturl, picpath);
                // This hides the "正在上传" loading popup shown when the image was picked; a
                // failed upload also shows why.
                String message = "封面上传失败，请稍后重试！";
                try {
                    // An empty response keeps the default failure text. A non-"0" code shows the
                    // server's message. If parsing throws, whichever message was read last is
                    // shown.
                    if (StringUtility.isNotNull(ResultBuff)) {
                        JSONObject responebody = JSONObject.parseObject(ResultBuff);
                        String code = responebody.getString("code");
                        message = responebody.getString("message");
                        if (code.equalsIgnoreCase("0")) {
                            String data = responebody.getString("data");
                            JSONObject dataobject = JSONObject.parseObject(data);
                            String fileurl = dataobject.getString("fileurl");
                            // Assigned on this worker thread; save reads it later when writing
                            // bookinfo.
                            bookimg = fileurl;
                            // A null message tells the handler to hide the popup without a toast.
                            message = null;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                handler.obtainMessage(10000073, message).sendToTarget();
            }
        }.start();
    }

    private void OpenPic() {
        // Opens the picker for a single image, with camera capture enabled through this app's
        // FileProvider authority. The result comes back to onActivityResult with ALBUM_CHOOSE; the
        // two listeners only log.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, AppUtility.getPackageName(EditWorksActivity.this) + ".fileprovider", "test"))
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener((uriList, pathList) -> {
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                })
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(isChecked -> {
                    Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                })
                .forResult(ALBUM_CHOOSE);
    }

    //上传集合作品数据
    private void uploadBookInfo() {
        // Wraps the whole bookinfo and its stored sync times in a BatchBookData. It is serialized
        // with fastjson, signed as "batchbookdata" and posted to the base URL plus "book/".
        BatchBookData batchbookdata = new BatchBookData();
        batchbookdata.setBookuuid(bookinfo.getUuid());
        batchbookdata.setBasicinfo(bookinfo);
        batchbookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        batchbookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        final String json = JSONObject.toJSONString(batchbookdata);
        final String params = SignUtility.GetRequestParams(EditWorksActivity.this, "batchbookdata", json);
        final String requesturl = application.GetBaseUrl(EditWorksActivity.this) + "book/" + params;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Only code "0" is acted on: its data is parsed as ChangeBookBasicInfo and
                    // merged locally. Other codes, empty replies and exceptions are ignored, and
                    // the local save made earlier stays.
                    if (StringUtility.isNotNull(result)) {
                        JSONObject responebody = JSONObject.parseObject(result);
                        String code = responebody.getString("code").toString();
                        String message = responebody.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            ChangeBookBasicInfo cc = JSONObject.parseObject(responebody.get("data").toString(), ChangeBookBasicInfo.class);
                            HandleSyncData(cc, bookinfo);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Object... voids) {
                String resultstr = NetUtility.request_post(requesturl, json);
                return resultstr;
            }
        }.execute();
    }

    //处理返回的同步数据
    private void HandleSyncData(final ChangeBookBasicInfo product, BookInfo book) {
        // Merges the server reply into the local database on a background thread. The basic
        // fields, versions and times are copied onto the same BookInfo object and stored.
        // authorprice, endstatus and issign are not copied, so they keep their local values.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(Object... voids) {
                try {
                    BookInfo cbookbasic = product.getChangebookbasic();
                    book.setUuid(cbookbasic.getUuid());
                    book.setClassuuid(cbookbasic.getClassuuid());
                    book.setBookname(cbookbasic.getBookname());
                    book.setWritername(cbookbasic.getWritername());
                    book.setBookimg(cbookbasic.getBookimg());
                    book.setBookintro(cbookbasic.getBookintro());
                    book.setTaglist(cbookbasic.getTaglist());
                    book.setIsdel(cbookbasic.getIsdel());
                    book.setVersionid(cbookbasic.getVersionid());
                    book.setUptime(cbookbasic.getUptime());
                    book.setSynctime(cbookbasic.getSynctime());
                    book.setLogtime(cbookbasic.getLogtime());
                    book.setBasicwholeversionid(cbookbasic.getBasicwholeversionid());
                    book.setBasicwholesynctime(cbookbasic.getBasicwholesynctime());
                    book.setBasicwholeuptime(cbookbasic.getBasicwholeuptime());
                    book.setChapterwholeversionid(cbookbasic.getChapterwholeversionid());
                    book.setChapterwholesynctime(cbookbasic.getChapterwholesynctime());
                    book.setChapterwholeuptime(cbookbasic.getChapterwholeuptime());
                    BookInfo.UpdateElement(EditWorksActivity.this, book);
                    List<OutLineInfo> outlineitems = product.getChangeoutline();
                    List<PlotInfo> plotitems = product.getChangeplot();
                    List<RoleInfo> roleitems = product.getChangerole();
                    List<OtherInfo> otheritems = product.getChangeother();
                    List<BookVolumeInfo> bookvolumeitems = product.getChangevolume();
                    List<BookChapterInfo> bookchapteritems = product.getChapterdata();
                    // Each changed outline, plot, role, other, volume and chapter item is written
                    // with its own UpdateElement; null or empty lists are skipped.
                    if (outlineitems != null && outlineitems.size() > 0) {
                        for (OutLineInfo item : outlineitems) {
                            OutLineInfo.UpdateElement(EditWorksActivity.this, item);
                        }
                    }
                    if (plotitems != null && plotitems.size() > 0) {
                        for (PlotInfo item : plotitems) {
                            PlotInfo.UpdateElement(EditWorksActivity.this, item);
                        }
                    }
                    if (roleitems != null && roleitems.size() > 0) {
                        for (RoleInfo item : roleitems) {
                            RoleInfo.UpdateElement(EditWorksActivity.this, item);
                        }
                    }
                    if (otheritems != null && otheritems.size() > 0) {
                        for (OtherInfo item : otheritems) {
                            OtherInfo.UpdateElement(EditWorksActivity.this, item);
                        }
                    }
                    if (bookvolumeitems != null && bookvolumeitems.size() > 0) {
                        for (BookVolumeInfo item : bookvolumeitems) {
                            BookVolumeInfo.UpdateElement(EditWorksActivity.this, item);
                        }
                    }
                    if (bookchapteritems != null && bookchapteritems.size() > 0) {
                        for (BookChapterInfo item : bookchapteritems) {
                            BookChapterInfo.UpdateElement(EditWorksActivity.this, item);
                        }
                    }
                    // Uses the uuid from the server's copy of the book.
                    BookInfo.updateChangeWholeData(EditWorksActivity.this, product.getChangebookbasic().getUuid(), product.getWholedata());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected MultiPresenter createPresenter() {
        // No presenter is used here; the network calls above are made directly.
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
