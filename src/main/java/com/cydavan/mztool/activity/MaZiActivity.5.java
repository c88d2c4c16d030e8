package com.cydavan.mztool.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.CyyListAdapter;
import com.cydavan.mztool.adapter.ViewPagerAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.WriteTimeInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.ReportWriteDataHelp;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncChapter;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writing screen for one chapter of a book. It tracks the chapter's neighbours for the previous
 * and next arrows, highlights quoted dialogue, and counts typing time against idle time on a
 * one-second timer.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, WholeVersionInfoChapterContract.View, BatchUploadBookCallBack, NoticeDialogListener {

    @BindView(R.id.tv_editchapter)
    TextView tv_editchapter;
    @BindView(R.id.tv_editvolume)
    TextView tv_editvolume;
    @BindView(R.id.mazi_words)
    TextView mazi_words; //字数

    @BindView(R.id.iv_pre)
    ImageView iv_pre;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    private int[] ids = new int[]{R.id.iv1, R.id.iv2, R.id.iv3};

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private ArrayList<ImageView> ivs;
    private List<View> views;
    private ViewPagerAdapter adapter;

    @BindView(R.id.rl_menus)
    RelativeLayout rl_menus;
    @BindView(R.id.rl_mzdata)
    RelativeLayout rl_mzdata;
    @BindView(R.id.fl_menu)
    FrameLayout fl_menu;
    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    @BindView(R.id.ll_guanli)
    LinearLayout ll_guanli;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private List<QuickWordInfo> listcyy = null;
    private CyyListAdapter cyyadapter = null;

    @BindView(R.id.tv_addcyy)
    TextView tv_addcyy; //添加快捷短语
    @BindView(R.id.iv_addquicklangue)
    ImageView iv_addquicklangue;
    @BindView(R.id.iv_create)
    ImageView iv_create;
    @BindView(R.id.iv_cx)
    ImageView iv_cx;

    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;

    @BindView(R.id.guide_parentview)
    LinearLayout guide_parentview; //引导界面

    //计时器
    private TimerTask task;
    private String bookuuid = "";
    private BookInfo bookinfo = null;

    //***********************
    //******标记章节信息*****
    //***********************
    private BookChapterInfo chapterinfo = null;
    private BookChapterInfo prechapterinfo = null;
    private BookChapterInfo nextchapterinfo = null;
    private String volumeuuid = "";
    private String chaptername = "";
    private String chaptercontent = "";
    private int thememode = 0;

    private MzSetInfo mzsetinfo = null;

    private SyncChapter syncchapter = null;
    private SyncPopup syncpopup = null;

    private long mztime = 0;
    private long freetime = 0;
    private boolean openmz = false;
    private boolean isfree = true;

    private int textviewlength = 0;
    private long editviewlasttime = 0;

    private ReportWriteDataHelp reportWriteDataHelp = null;
    private boolean ischangechapter = false;
    private int requesttime = 0;

    private List<String> symbollist = new ArrayList<>();
    private float x = 0;
    private float y = 0;

    @Override
    public void dealAfterInitView() {
        reportWriteDataHelp = new ReportWriteDataHelp(MaZiActivity.this);
        //******************************
        //******快捷短语列表
        //*****************************
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(manager);
        cyyadapter = new CyyListAdapter(R.layout.item_cyylist);

        parentview.setIsforbid(true);

        FrameLayout.LayoutParams paramsscrollview = (FrameLayout.LayoutParams) scrollview.getLayoutParams();
        // Sizes are scaled from a 1280 x 720 layout. For example, on a 2560-pixel-tall screen the
        // margin is 2560 * 90 / 1280 = 180 px. Multiplying before dividing keeps the integer
        // result from rounding down to 0.
        paramsscrollview.bottomMargin = DisplayUtility.getScreenRealHeight(this) * 90 / 1280;
        scrollview.setLayoutParams(paramsscrollview);

        RelativeLayout.LayoutParams paramsrlmenus = (RelativeLayout.LayoutParams) rl_menus.getLayoutParams();
        paramsrlmenus.height = DisplayUtility.getScreenRealHeight(this) * 74 / 1280;
        rl_menus.setLayoutParams(paramsrlmenus);

        RelativeLayout.LayoutParams paramsrl_mzdata = (RelativeLayout.LayoutParams) rl_mzdata.getLayoutParams();
        paramsrl_mzdata.height = DisplayUtility.getScreenRealHeight(this) * 80 / 1280;
        rl_mzdata.setLayoutParams(paramsrl_mzdata);

        RelativeLayout.LayoutParams paramsfl_menu = (RelativeLayout.LayoutParams) fl_menu.getLayoutParams();
        paramsfl_menu.height = DisplayUtility.getScreenRealHeight(this) * 420 / 1280;
        fl_menu.setLayoutParams(paramsfl_menu);

        RelativeLayout.LayoutParams paramsiv_cx = (RelativeLayout.LayoutParams) iv_cx.getLayoutParams();
        // Width-based margins scale the same way, against 720. On a 1440-pixel-wide screen, 1440 *
        // 12 / 720 = 24 px.
        paramsiv_cx.leftMargin = DisplayUtility.getScreenRealWidth(this) * 12 / 720;
        iv_cx.setLayoutParams(paramsiv_cx);

        RelativeLayout.LayoutParams paramsiv_create = (RelativeLayout.LayoutParams) iv_create.getLayoutParams();
        paramsiv_create.rightMargin = DisplayUtility.getScreenRealWidth(this) * 12 / 720;
        iv_create.setLayoutParams(paramsiv_create);

        ivs = new ArrayList<>();
        // ivs keeps the order of ids, so index i in ivs matches entry i in ids.
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = findViewById(ids[i]);
            ivs.add(iv);
        }

        adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);
    }

    //获取快捷短语列表
    private void getQuickWordList() {
        listcyy = QuickWordInfo.getQuickWordList(this, bookuuid);

        // A null or empty list hides the list and its management row and shows the add prompt
        // instead. The adapter is still given the list and attached.
        if (listcyy == null || listcyy.size() <= 0) {
            iv_addquicklangue.setVisibility(View.GONE);
        } else {
            iv_addquicklangue.setVisibility(View.VISIBLE);
        }


        if (listcyy == null || listcyy.size() <= 0) {
            recyclerview.setVisibility(View.GONE);
            ll_guanli.setVisibility(View.GONE);
            tv_addcyy.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            ll_guanli.setVisibility(View.VISIBLE);
            tv_addcyy.setVisibility(View.GONE);
        }
        cyyadapter.setNewData(listcyy);
        cyyadapter.setThememode(thememode);
        recyclerview.setAdapter(cyyadapter);
    }

    @Override
    protected void initData() {
        requesttime = 0;
        ischangechapter = true;

        symbollist.add("“”");
        symbollist.add("‘’");
        symbollist.add("<>");
        symbollist.add("[]");
        symbollist.add("【】");
        symbollist.add("｛｝");
        symbollist.add("『』");
        // Fixed to 48% of screen width and 8% of screen height. On a 720 x 1280 screen, x = 345.6
        // and y = 102.4.
        x = 0.48f * DisplayUtility.getScreenRealWidth(this);
        y = 0.08f * DisplayUtility.getScreenRealHeight(this);

        doOnActivityResume();
        syncchapter();

        // While the guide is showing, the other views are not clickable.
        if (LocalData.getInstance(this).getIsShowGuide()) {
            guide_parentview.setVisibility(View.VISIBLE);
            setGuideUI();
            setviewclickstate(false);
        } else {
            guide_parentview.setVisibility(View.GONE);
            setviewclickstate(true);
        }
    }

    private void syncchapter() {
        // Online, a progress popup is shown first. With no local chapters for this book, the whole
        // book is fetched; otherwise only version info is fetched. Offline, only the local
        // chapters are loaded.
        if (NetUtility.isNetworkAvailable(this)) {
            syncpopup = new SyncPopup(this);
            syncpopup.ShowPopupFromButton(this);
            //先查找本地关于此书籍的章节，没有就获取整本书的数据，有就获取版本信息
            List<BookChapterInfo> listbookchapterinfo = BookChapterInfo.getBookChapterList(this, bookuuid, null, null,null);
            if (listbookchapterinfo == null || listbookchapterinfo.size() == 0) {
                getbooklaststdata();
            } else {
                getwholeversioninfo();
            }
        } else {
            loadChapterData();
        }

        application.help.getwidgetdata(bookinfo);
        schedule();

        //查找本地写字的数据，传送到服务器
        List<WriteTimeInfo> listwritetimes = WriteTimeInfo.getWriteTimeInfoList(MaZiActivity.this);
        reportWriteDataHelp.ReportWriteData(listwritetimes, 1);

    }

    private void HandlePageData() {
        //获取快捷短语的列表
        getQuickWordList();

        if (chapterinfo != null) {
            volumeuuid = chapterinfo.getVolumeuuid();
            chaptername = chapterinfo.getChaptername();
            chaptercontent = chapterinfo.getChaptercontent();
        } else {
            volumeuuid = "";
            chaptername = "";
            chaptercontent = "";
        }
        tv_editchapter.setText(chaptername);
        tv_editvolume.setText(BookVolumeInfo.getVolumeNameById(this, bookuuid, volumeuuid));
        // Set only when the chapter has a word count. Otherwise the count from the previous
        // chapter stays on screen.
        if (chapterinfo != null && StringUtility.isNotNull(chapterinfo.getChapterwordcnt())) {
            textviewlength = Integer.parseInt(chapterinfo.getChapterwordcnt());
        }
        mazi_words.setText(textviewlength + "字");
        // Removing before adding keeps the watcher registered only once when this runs again on a
        // chapter change.
        if (textwatcher != null) {
            edittext.removeTextChangedListener(textwatcher);
        }
        edittext.addTextChangedListener(textwatcher);

        MzPageUI();

        isShowPreUI();
        isShowNextUI();
    }

    //是否显示下一章
    private void isShowNextUI() {
        // With no current chapter, the arrow keeps whatever visibility it had before.
        if (chapterinfo == null) {
            return;
        }

        // Sort orders are parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException. When this volume has no next chapter, the first chapter of the
        // volume at sortorder + 1 is used. Only that one volume is checked, so an empty neighbour
        // hides the arrow even if later volumes have chapters.
        nextchapterinfo = BookChapterInfo.getPreOrNextChapterInfo(this, bookuuid, volumeuuid, Integer.parseInt(chapterinfo.getSortorder()) + 1);

        if (nextchapterinfo == null) {
            BookVolumeInfo volumeinfo = BookVolumeInfo.getVolumeInfoById(this, bookuuid, volumeuuid, "0");
            if (volumeinfo == null) {
                iv_next.setVisibility(View.INVISIBLE);
                return;
            }
            volumeinfo = BookVolumeInfo.getPreOrNextVolumeInfo(this, bookuuid, Integer.parseInt(volumeinfo.getSortorder()) + 1);
            if (volumeinfo == null) {
                iv_next.setVisibility(View.INVISIBLE);
                return;
            }
            final List<BookChapterInfo> listbookchapterinfo = BookChapterInfo.getBookChapterList(this, bookuuid, volumeinfo.getUuid(),null, null);
            if (listbookchapterinfo == null || listbookchapterinfo.size() == 0) {
                iv_next.setVisibility(View.INVISIBLE);
                return;
            }
            nextchapterinfo = listbookchapterinfo.get(0);
            if (nextchapterinfo == null) {
                iv_next.setVisibility(View.INVISIBLE);
                return;
            }
            iv_next.setVisibility(View.VISIBLE);
        } else {
            iv_next.setVisibility(View.VISIBLE);
        }
    }

    //是否显示上一章
    private void isShowPreUI() {
        if (chapterinfo == null) {
            return;
        }

        // Mirror of isShowNextUI: when this volume has no previous chapter, the last chapter of
        // the volume at sortorder - 1 is used.
        prechapterinfo = BookChapterInfo.getPreOrNextChapterInfo(this, bookuuid, volumeuuid, Integer.parseInt(chapterinfo.getSortorder()) - 1);

        if (prechapterinfo == null) {
            BookVolumeInfo volumeinfo = BookVolumeInfo.getVolumeInfoById(this, bookuuid, volumeuuid, "0");
            if (volumeinfo == null) {
                iv_pre.setVisibility(View.INVISIBLE);
                return;
            }
            volumeinfo = BookVolumeInfo.getPreOrNextVolumeInfo(this, bookuuid, Integer.parseInt(volumeinfo.getSortorder()) - 1);
            if (volumeinfo == null) {
                iv_pre.setVisibility(View.INVISIBLE);
                return;
            }
            List<BookChapterInfo> listbookchapterinfo = BookChapterInfo.getBookChapterList(this, bookuuid, volumeinfo.getUuid(), null,null);
            if (listbookchapterinfo == null || listbookchapterinfo.size() == 0) {
                iv_pre.setVisibility(View.INVISIBLE);
                return;
            }
            prechapterinfo = listbookchapterinfo.get(listbookchapterinfo.size() - 1);
            if (prechapterinfo == null) {
                iv_pre.setVisibility(View.INVISIBLE);
                return;
            }
            iv_pre.setVisibility(View.VISIBLE);
        } else {
            iv_pre.setVisibility(View.VISIBLE);
        }
    }

    private void maketext(Editable editable) {
        String string = editable.toString();

        // Dialogue marking is off when the setting is empty or "0". The whole text then goes back
        // to the default colour with a transparent background, which clears any earlier highlight.
        // mzsetinfo must be non-null here.
        if (StringUtility.isNullOrEmpty(mzsetinfo.getOpendialoguemark()) || mzsetinfo.getOpendialoguemark().equalsIgnoreCase("0")) {
            editable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_222222)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new BackgroundColorSpan(0), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }


        List<String> listquotes = getQuotesList(string);
        if (listquotes == null || listquotes.size() == 0) {
            return;
        }

        for (int i = 0; i < listquotes.size(); i++) {
            String temp = listquotes.get(i);
            int index = string.indexOf(temp);
            index = index + temp.length();
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
            // stored colours must be in a form like "#RRGGBB".
            if (StringUtility.isNotNull(mzsetinfo.getDialogmark_fontcolor())) {
                editable.setSpan(new ForegroundColorSpan(Color.parseColor(mzsetinfo.getDialogmark_fontcolor())), string.indexOf(temp), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                editable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_222222)), string.indexOf(temp), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (StringUtility.isNotNull(mzsetinfo.getDialogmark_bgcolor())) {
                editable.setSpan(new BackgroundColorSpan(Color.parseColor(mzsetinfo.getDialogmark_bgcolor())), string.indexOf(temp), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                editable.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.white_color)), string.indexOf(temp), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private List<String> getQuotesList(String msg) {
        List<String> result = new ArrayList<>();
        try {
            // Non-greedy match from an opening “ or " to the nearest closing ” or ", so two quotes
            // on one line come out as two matches. The dot does not cross line breaks, so a quote
            // spread over several lines is not matched.
            String regEx = "[“|\\\"](.*?)[”\\\"]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(msg);
            // m.group() keeps the quote marks, so the spans in maketext cover the marks as well as
            // the words inside.
            while (m.find()) {
                result.add(m.group());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void schedule() {
        Timer timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread once a second. Only while openmz is set
                // does each tick add one second, to free time or to typing time, chosen by isfree.
                if (openmz) {
                    if (isfree) {
                        freetime++;
                    } else {
                        mztime++;
                    }
                }
                // Sent on every tick, even when no time is counted, so the receiver refreshes on a
                // steady one-second beat. UI work has to go through this message, because this
                // code is not on the main thread.
                callback.sendEmptyMessage(10000041);
                if (editviewlasttime == 0) {
                    return;
                }

                // Idle check in seconds: editviewlasttime must hold epoch seconds, not
                // milliseconds. Once more than 3 seconds pass after the last edit, the writer
                // counts as free and the data is saved. Resetting to 0 makes the save happen once
                // per idle spell, not on every tick.
                if (System.currentTimeMillis() / 1000 - editviewlasttime > 3) {
                    isfree = true;
                    savewritedata(0);
                    editviewlasttime = 0;
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

}
