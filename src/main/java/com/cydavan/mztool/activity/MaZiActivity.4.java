package com.cydavan.mztool.activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.CyyListAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.WholeVersionInfoChapterPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncChapter;
import com.cydavan.mztool.utility.UndoRedoHelper;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import java.util.ArrayList;
import java.util.List;

/**
 * Chapter editor screen. It loads one chapter of one book into the editor, applies the saved
 * typing settings, and hosts a two-page tool pager. It also receives chapter content, batch-upload
 * and notice-dialog callbacks.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, WholeVersionInfoChapterContract.View, BatchUploadBookCallBack, NoticeDialogListener {
    @BindView(R.id.fl_edittext)
    FrameLayout fl_edittext;
    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;

    private List<View> views;
    private View viewone;
    private View viewtwo;
    private View viewthree;

    private CyyListAdapter cyyadapter = null;
    private String bookuuid = "";  //传递过来的bookuuid
    private BookInfo bookinfo = null;
    private UndoRedoHelper undoRedoHelper = null;
    private String chapterid = "";  //传递过来的chapteruuid
    private String chaptercontent = "";  //当前章节内容
    private int thememode = 0;  //当前主题模式
    private WholeVersionInfoChapterPresenter wholeVersionInfochapterPresenter = null;  //全部获取章节内容控制类
    private BatchUploadBookHelp batchuploadbookhelp = null;
    private MzSetInfo mzsetinfo = null;
    private String chaptercontent_useindent = "";
    private String chaptercontent_useblankline = "";
    private String chaptercontent_linespace = "";
    private String chaptercontent_alignment = "";
    private String autoshowkeyboard = "1";
    private CommandHelper helper = null;
    private SyncChapter syncchapter = null;


    private ImageView iv_set;
    private ImageView iv_newchapter;
    private ImageView iv_search;
    private ImageView iv_paiban;
    private ImageView iv_copytitle;
    private ImageView iv_copycontent;
    private ImageView iv_import;
    private ImageView iv_export;

    private ImageView iv_sgj;
    private ImageView iv_dcct;
    private ImageView iv_gfyc;
    private ImageView iv_sstj;
    private ImageView iv_bdbf;

    private LinearLayout ll_maziset;
    private LinearLayout ll_addchapter;
    private LinearLayout ll_findreplace;
    private LinearLayout ll_copytitle;
    private LinearLayout ll_copycontent;
    private LinearLayout ll_paiban;
    private LinearLayout ll_import;
    private LinearLayout ll_export;
    private LinearLayout ll_sgj;
    private LinearLayout ll_dcct;
    private LinearLayout ll_gfyc;
    private LinearLayout ll_sstj;
    private LinearLayout ll_bdbf;
    private LinearLayout ll_dhgl;
    private ImageView iv_dhgl;
    private TextView tv_set;
    private TextView tv_newchapter;
    private TextView tv_replace;
    private TextView tv_paiban;
    private TextView tv_copytitle;
    private TextView tv_copycontent;
    private TextView tv_import;
    private TextView tv_export;

    private TextView tv_sgj;
    private TextView tv_dcct;
    private TextView tv_gfyc;
    private TextView tv_sstj;
    private TextView tv_bdbf;
    private TextView tv_dhgl;
    private RelativeLayout rl_set;
    private RelativeLayout rl_newchapter;
    private RelativeLayout rl_search;
    private RelativeLayout rl_paiban;
    private RelativeLayout rl_copytitle;
    private RelativeLayout rl_copycontent;
    private RelativeLayout rl_import;
    private RelativeLayout rl_export;

    private RelativeLayout rl_sgj;
    private RelativeLayout rl_dcct;
    private RelativeLayout rl_gfyc;
    private RelativeLayout rl_sstj;
    private RelativeLayout rl_bdbf;
    private RelativeLayout rl_dhgl;


    /**
     * The chapter presenter is stored in a field while being added, so the activity can call it
     * directly as well as through the MultiPresenter.
     */
    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        multiPresenter.addPresenter(wholeVersionInfochapterPresenter = new WholeVersionInfoChapterPresenter());
        return multiPresenter;
    }


    /**
     * Extras are read before the layout is set. A missing extra leaves the field as "".
     */
    @Override
    public void BeforeLayoutId() {
        if (getIntent().hasExtra("bookuuid")) {
            bookuuid = getIntent().getStringExtra("bookuuid");
        }
        if (getIntent().hasExtra("chapteruuid")) {
            chapterid = getIntent().getStringExtra("chapteruuid");
        }
    }


    @Override
    public void dealBeforeInitView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        helper = new CommandHelper(MaZiActivity.this, callback);
        // The undo/redo helper wraps the bound edittext, so view binding must already be done
        // before this method runs.
        undoRedoHelper = new UndoRedoHelper(edittext);
        thememode = LocalData.getInstance(MaZiActivity.this).getMzThemeMode();
        batchuploadbookhelp = new BatchUploadBookHelp(MaZiActivity.this, MaZiActivity.this);
        mzsetinfo = MzSetInfo.getMzSetInfo(MaZiActivity.this);
        // One receiver listens for the mazi update, chapter recover, and the two float-window
        // actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.update.mazi");
        intentFilter.addAction("android.intent.action.chapter.recover");
        intentFilter.addAction("android.intent.action.updatefloat.receive");
        intentFilter.addAction("android.intent.action.editfloat.receive");
        registerReceiver(mReceiver, intentFilter);
        // The book is loaded before SyncChapter is built because SyncChapter receives it. If no
        // "bookuuid" extra was passed, the lookup uses "".
        bookinfo = BookInfo.getBookInfo(MaZiActivity.this, bookuuid);
        syncchapter = new SyncChapter(MaZiActivity.this, callback, bookinfo);
        initTools();
    }

    /**
     * Full refresh: theme colours, font size, typeface, background, then the content is formatted
     * again. cyyadapter must already exist. Theme modes other than 0 and 1 leave the day/night
     * styling as it was.
     */
    private void MzPageUI() {
        if (thememode == 0) { //亮白模式
            daystyle();
        } else if (thememode == 1) { //夜间
            nightstyle();
        }
        setFontSize();
        setFontStyle();
        setEditorBg();
        FormatContent();
        cyyadapter.setThememode(thememode);
        cyyadapter.notifyDataSetChanged();//主题切换
    }

    /**
     * Lighter variant of MzPageUI. It restyles theme, typeface and background only, leaving font
     * size and content as they are.
     */
    private void thememode() {
        if (thememode == 0) { //亮白模式
            daystyle();
        } else if (thememode == 1) { //夜间
            nightstyle();
        }
        setFontStyle();
        setEditorBg();
        cyyadapter.setThememode(thememode);
        cyyadapter.notifyDataSetChanged();
    }

    /**
     * An empty colour setting keeps the current text colour. A non-empty value must be parseable
     * by Color.parseColor, which throws otherwise.
     */
    private void setFontColor() {
        if (mzsetinfo == null) {
            return;
        }
        if (StringUtility.isNullOrEmpty(mzsetinfo.getChaptercontent_fontcolor())) {
            return;
        }
        edittext.setTextColor(Color.parseColor(mzsetinfo.getChaptercontent_fontcolor()));
    }

    private void setFontSize() {
        if (mzsetinfo == null) {
            return;
        }
        // Screen width over 720 gives the scale factor, so a 1080-px-wide screen with a stored
        // size of "16" gets 1.5 × 16 = 24. The cast to float comes before the division so narrow
        // screens don't truncate the factor to 0. Integer.parseInt throws if the stored size is
        // empty or not a whole number.
        float x = (float) DisplayUtility.getScreenRealWidth(MaZiActivity.this) / 720;
        edittext.setTextSize(Integer.parseInt(mzsetinfo.getChaptercontent_fontsize()) * x);
    }

    private void setFontStyle() {
        if (mzsetinfo == null) {
            return;
        }
        // Both flags must be set. Any value other than "0" or "1" leaves the typeface unchanged.
        if (StringUtility.isNullOrEmpty(mzsetinfo.getChaptercontent_useblod()) || StringUtility.isNullOrEmpty(mzsetinfo.getChaptercontent_useitalics())) {
            return;
        }
        String blod = mzsetinfo.getChaptercontent_useblod();
        String italics = mzsetinfo.getChaptercontent_useitalics();
        if (blod.equalsIgnoreCase("0") && italics.equalsIgnoreCase("0")) {
            edittext.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (blod.equalsIgnoreCase("1") && italics.equalsIgnoreCase("1")) {
            edittext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        } else if (blod.equalsIgnoreCase("0") && italics.equalsIgnoreCase("1")) {
            edittext.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        } else if (blod.equalsIgnoreCase("1") && italics.equalsIgnoreCase("0")) {
            edittext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Types 1–6 are solid colours and 7–15 map to the images bg4–bg12. Any other value, or an
     * empty one, keeps the current background.
     */
    private void setEditorBg() {
        if (mzsetinfo == null) {
            return;
        }
        if (StringUtility.isNullOrEmpty(mzsetinfo.getChaptercontent_bgtype())) {
            return;
        }
        if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("1")) {
            fl_edittext.setBackgroundColor(getResources().getColor(R.color.bg_color1_mazi));
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("2")) {
            fl_edittext.setBackgroundColor(getResources().getColor(R.color.bg_color2_mazi));
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("3")) {
            fl_edittext.setBackgroundColor(getResources().getColor(R.color.bg_color3_mazi));
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("4")) {
            fl_edittext.setBackgroundColor(getResources().getColor(R.color.bg_color4_mazi));
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("5")) {
            fl_edittext.setBackgroundColor(getResources().getColor(R.color.bg_color5_mazi));
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("6")) {
            fl_edittext.setBackgroundColor(getResources().getColor(R.color.bg_color6_mazi));
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("7")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg4);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("8")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg5);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("9")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg6);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("10")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg7);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("11")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg8);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("12")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg9);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("13")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg10);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("14")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg11);
        } else if (mzsetinfo.getChaptercontent_bgtype().equalsIgnoreCase("15")) {
            fl_edittext.setBackgroundResource(R.mipmap.bg12);
        }
    }

    private void FormatContent() {
        if (mzsetinfo == null) {
            return;
        }
        chaptercontent_useindent = mzsetinfo.getChaptercontent_useindent();
        chaptercontent_useblankline = mzsetinfo.getChaptercontent_useblankline();
        chaptercontent_linespace = mzsetinfo.getChaptercontent_linespace();
        chaptercontent_alignment = mzsetinfo.getChaptercontent_alignment();
        autoshowkeyboard = mzsetinfo.getAutoshowkeyboard();
        // Indent, blank-line, spacing, alignment and keyboard settings are copied into fields
        // first, so later steps and other methods read the values used for this render.
        String content = StringUtility.formatEditorHtml(edittext, chaptercontent, thememode, mzsetinfo);
        // When the chapter is empty the editor is cleared and the caret is at 0. Two full-width
        // spaces go in only when indent is "1"; any other value inserts nothing.
        if (StringUtility.isNullOrEmpty(content)) {
            edittext.setText("");
            int selectionEnd = edittext.getSelectionEnd();
            // 首行缩进：两个全角空格
            edittext.getEditableText().insert(selectionEnd, chaptercontent_useindent.equalsIgnoreCase("0") ? "" : (chaptercontent_useindent.equalsIgnoreCase("1") ? "\u3000\u3000" : ""));
        } else {
            // Non-empty content is loaded as HTML and the caret moves to the end, so typing
            // continues the chapter.
            edittext.fromHtml(content);
            edittext.setSelection(edittext.getText().length());
        }
        // This is extra line spacing in pixels on top of normal spacing: "0" gives 21, "1" gives
        // 11, and "2" or any other value keeps 6.
        int lineSpacingExtra = 6;//默认
        if (chaptercontent_linespace.equalsIgnoreCase("0")) {
            lineSpacingExtra = 21;
        } else if (chaptercontent_linespace.equalsIgnoreCase("1")) {
            lineSpacingExtra = 11;
        } else if (chaptercontent_linespace.equalsIgnoreCase("2")) {
            lineSpacingExtra = 6;
        }
        edittext.setLineSpacing(lineSpacingExtra, 1.0f);  //行间距
        // Any alignment value other than "0", "1" or "2" leaves the current gravity unchanged.
        if (chaptercontent_alignment.equalsIgnoreCase("0")) {
            edittext.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (chaptercontent_alignment.equalsIgnoreCase("1")) {
            edittext.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (chaptercontent_alignment.equalsIgnoreCase("2")) {
            edittext.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        // The keyboard opens only when auto-show is "1" and the editor is still empty after
        // formatting, so the step has to come after the content is loaded.
        if (autoshowkeyboard.equalsIgnoreCase("1")) {
            if (StringUtility.isNullOrEmpty(edittext.getText().toString())) { //内容为空
                AppUtility.ShowKeyboard(MaZiActivity.this, edittext);
            }
        }
    }

    /**
     * Unlike MzPageUI, this also applies the font colour and skips theme styling and the adapter
     * refresh.
     */
    private void UpdateMaZiUI() {
        setFontColor();
        setFontSize();
        setFontStyle();
        setEditorBg();
        FormatContent();
    }

    @Override
    public void initView() {
        LayoutInflater lf = LayoutInflater.from(this);
        // Only the first two inflated pages go into the pager list, and all toolbar views below
        // are looked up inside those two pages.
        views = new ArrayList<View>();
        viewone = lf.inflate(R.layout.viewpager_one, null);
        viewtwo = lf.inflate(R.layout.viewpager_two, null);
        viewthree = lf.inflate(R.layout.viewpager_three, null);
        views.add(viewone);
        views.add(viewtwo);

        ll_maziset = viewone.findViewById(R.id.ll_maziset);
        ll_addchapter = viewone.findViewById(R.id.ll_addchapter);
        ll_findreplace = viewone.findViewById(R.id.ll_findreplace);
        ll_copytitle = viewone.findViewById(R.id.ll_copytitle);
        ll_copycontent = viewone.findViewById(R.id.ll_copycontent);
        ll_paiban = viewone.findViewById(R.id.ll_paiban);
        ll_import = viewone.findViewById(R.id.ll_import);
        ll_export = viewone.findViewById(R.id.ll_export);

        tv_set = viewone.findViewById(R.id.tv_set);
        tv_newchapter = viewone.findViewById(R.id.tv_newchapter);
        tv_replace = viewone.findViewById(R.id.tv_replace);
        tv_paiban = viewone.findViewById(R.id.tv_paiban);
        tv_copytitle = viewone.findViewById(R.id.tv_copytitle);
        tv_copycontent = viewone.findViewById(R.id.tv_copycontent);
        tv_import = viewone.findViewById(R.id.tv_import);
        tv_export = viewone.findViewById(R.id.tv_export);


        iv_set = viewone.findViewById(R.id.iv_set);
        iv_newchapter = viewone.findViewById(R.id.iv_newchapter);
        iv_search = viewone.findViewById(R.id.iv_search);
        iv_paiban = viewone.findViewById(R.id.iv_paiban);
        iv_copytitle = viewone.findViewById(R.id.iv_copytitle);
        iv_copycontent = viewone.findViewById(R.id.iv_copycontent);
        iv_import = viewone.findViewById(R.id.iv_import);
        iv_export = viewone.findViewById(R.id.iv_export);

        rl_set = viewone.findViewById(R.id.rl_set);
        rl_newchapter = viewone.findViewById(R.id.rl_newchapter);
        rl_search = viewone.findViewById(R.id.rl_search);
        rl_paiban = viewone.findViewById(R.id.rl_paiban);
        rl_copytitle = viewone.findViewById(R.id.rl_copytitle);
        rl_copycontent = viewone.findViewById(R.id.rl_copycontent);
        rl_import = viewone.findViewById(R.id.rl_import);
        rl_export = viewone.findViewById(R.id.rl_export);

        ll_gfyc = viewtwo.findViewById(R.id.ll_gfyc);
        ll_sstj = viewtwo.findViewById(R.id.ll_sstj);
        ll_dcct = viewtwo.findViewById(R.id.ll_dcct);
        ll_sgj = viewtwo.findViewById(R.id.ll_sgj);
        ll_bdbf = viewtwo.findViewById(R.id.ll_bdbf);
        ll_dhgl = viewtwo.findViewById(R.id.ll_dhgl);


        iv_sgj = viewtwo.findViewById(R.id.iv_sgj);
        iv_dcct = viewtwo.findViewById(R.id.iv_dcct);
        iv_gfyc = viewtwo.findViewById(R.id.iv_gfyc);
        iv_sstj = viewtwo.findViewById(R.id.iv_sstj);
        iv_bdbf = viewtwo.findViewById(R.id.iv_bdbf);
        iv_dhgl = viewtwo.findViewById(R.id.iv_dhgl);


        tv_sgj = viewtwo.findViewById(R.id.tv_sgj);
        tv_dcct = viewtwo.findViewById(R.id.tv_dcct);
        tv_gfyc = viewtwo.findViewById(R.id.tv_gfyc);
        tv_sstj = viewtwo.findViewById(R.id.tv_sstj);
        tv_bdbf = viewtwo.findViewById(R.id.tv_bdbf);
        tv_dhgl = viewtwo.findViewById(R.id.tv_dhgl);


        rl_sgj = viewtwo.findViewById(R.id.rl_sgj);
        rl_dcct = viewtwo.findViewById(R.id.rl_dcct);
        rl_gfyc = viewtwo.findViewById(R.id.rl_gfyc);
        rl_sstj = viewtwo.findViewById(R.id.rl_sstj);
        rl_bdbf = viewtwo.findViewById(R.id.rl_bdbf);
        rl_dhgl = viewtwo.findViewById(R.id.rl_dhgl);


    }
}
