package com.cydavan.mztool.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.ICutCopyPasteCallback;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.CyyListAdapter;
import com.cydavan.mztool.adapter.ViewPagerAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.ActionBean;
import com.cydavan.mztool.bean.FloatInfo;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.ReplaceInfo;
import com.cydavan.mztool.bean.SyncConflictInfo;
import com.cydavan.mztool.bean.WriteTimeInfo;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.dialog.AddOtherDialog;
import com.cydavan.mztool.dialog.AddOutLinePopUp;
import com.cydavan.mztool.dialog.AddPloatDialog;
import com.cydavan.mztool.dialog.AddRoleDialog;
import com.cydavan.mztool.eventbus.MztEventMessage;
import com.cydavan.mztool.listener.OnDoubleClickListener;
import com.cydavan.mztool.popup.AddChapterPopUp;
import com.cydavan.mztool.popup.AddCyyPopUp;
import com.cydavan.mztool.popup.BrightnessPopUp;
import com.cydavan.mztool.popup.ConflictPopUp;
import com.cydavan.mztool.popup.ExportPopUpPopUp;
import com.cydavan.mztool.popup.FindReplacePopUp;
import com.cydavan.mztool.popup.MaziSetPopUp;
import com.cydavan.mztool.popup.PermissionPopUp;
import com.cydavan.mztool.popup.ReckonPricePopUp;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.WholeVersionInfoChapterPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.ReportWriteDataHelp;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncChapter;
import com.cydavan.mztool.utility.SyncForce;
import com.cydavan.mztool.utility.TurnToActivityUtility;
import com.cydavan.mztool.utility.UndoRedoHelper;
import com.cydavan.mztool.utility.ZipUtility;
import com.cydavan.mztool.utility.download.thin.DownloadRequest;
import com.cydavan.mztool.utility.download.thin.DownloadStatusListener;
import com.cydavan.mztool.utility.download.thin.ThinDownloadManager;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import com.cydavan.mztool.widget.shadow.ShadowDrawable;
import com.cysalin.library.tool.ToolSplitLine;
import com.cysalin.library.wmview.WMImageButton;
import com.gyf.immersionbar.ImmersionBar;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;

/**
 * Besides being the screen, it implements four callbacks. Page changes of the more-tools pager
 * move the indicator lines. The version-info view receives the chapter version list and hands it
 * to SyncChapter. The batch-upload callback merges the server's reply into the local book, volumes
 * and chapters. The notice-dialog listener uploads outline, plot, role or other items. The
 * presenter is a MultiPresenter holding one WholeVersionInfoChapterPresenter.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, WholeVersionInfoChapterContract.View, BatchUploadBookCallBack,NoticeDialogListener {

    /**
     * Holds the same text as TAG_FLOAT and as the string literals passed to EasyFloat further
     * down. They all name the one floating window built in doOnActivityResume, so they must stay
     * equal for dismiss and updateFloat to reach that window.
     */
    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW";
    /**
     * Fields marked BindView come from the activity_mazi2 layout named in getLayoutId.
     * dealBeforeInitView already uses edittext and fgx, so binding must be done before it runs.
     */
    @BindView(R.id.top)
    LinearLayout toolbar;//头
    @BindView(R.id.bottom)
    RelativeLayout bottom;

    @BindView(R.id.toolbar_viewline)
    ImageView toolbar_viewline;//分割线

    @BindView(R.id.top_titleview)
    RelativeLayout top_titleview;//上面

    @BindView(R.id.tv_editvolume)
    TextView tv_editvolume;//编辑卷
    @BindView(R.id.tv_editchapter)
    TextView tv_editchapter;//编辑章节
    @BindView(R.id.iv_pre)
    ImageView iv_pre;
    @BindView(R.id.iv_next)
    ImageView iv_next;

    // 快捷语
    @BindView(R.id.ll_quick_langue)
    RelativeLayout ll_quick_langue;//容器
    @BindView(R.id.ll_add)
    LinearLayout ll_add;
    @BindView(R.id.iv_add)
    ImageView iv_add;   // +
    @BindView(R.id.iv_addquicklangue)
    ImageView iv_addquicklangue;
    @BindView(R.id.iv_create)
    ImageView iv_create;
    @BindView(R.id.iv_angledown)
    ImageView iv_angledown;

    @BindView(R.id.rl_mzdata)
    RelativeLayout rl_mzdata;

    @BindView(R.id.fl_edittext)
    FrameLayout fl_edittext;//主编辑框frame
    @BindView(R.id.fl_menu)
    FrameLayout fl_menu;  //主菜单

    @BindView(R.id.scrollview)
    ScrollView scrollview;//编辑框scorllview
    @BindView(R.id.horizontalscrollview)
    HorizontalScrollView horizontalscrollview;
    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;

    /**
     * Editor with the extras this screen relies on: a paste callback that feeds pastewords,
     * getHtml and fromHtml that move text to and from the stored chapter HTML, and
     * setupWithToolContainer, which attaches the split-line tool in initTools.
     */
    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;//编辑框
    @BindView(R.id.tv_freetime)
    TextView tv_freetime;//倒计时
    @BindView(R.id.tv_writetime)
    TextView tv_writetime;
    @BindView(R.id.tv_writespeed)
    TextView tv_writespeed;
    @BindView(R.id.iv_preview)
    ImageView iv_preview;//预览
    @BindView(R.id.ll_preview)
    LinearLayout ll_preview;
    @BindView(R.id.tv_writewords)
    TextView tv_writewords;

    @BindView(R.id.iv_zhedie)
    ImageView iv_zhedie;

    @BindView(R.id.ll_keyboard)
    LinearLayout ll_keyboard;
    /**
     * Pager of the more-tools pages built in initView; onPageSelected keeps the indicator lines in
     * ivs in step with the page shown.
     */
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    //更多
    /**
     * Page indicator lines, one per entry. daystyle reads it without a null check, so it must
     * exist before the theme is applied; an empty list just leaves no indicator styled.
     */
    // 更多页面的多个小圆点
    private ArrayList<ImageView> ivs;//记录小圆点集合
    /**
     * onPageSelected walks these ids by index and reads ivs at the same index. That works because
     * dealAfterInitView builds ivs from this array in the same order.
     */
    private int[] ids = {R.id.iv1, R.id.iv2, R.id.iv3};//小圆点的id
    private ViewPagerAdapter adapter;//快捷键盘adapter
    @BindView(R.id.iv_keyboard_circle)
    ImageView iv_keyboard_circle;
    @BindView(R.id.viewline_keyboard)
    View viewline_keyboard;//快捷键盘最上面分割线
    @BindView(R.id.iv_toleft)
    ImageView iv_toleft;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.iv_left)
    ImageView iv_left;

    // 键盘布局
    @BindView(R.id.ll_chexiao)
    RelativeLayout ll_chexiao;    // 撤销重做背景

    @BindView(R.id.ll_cyy)
    LinearLayout ll_cyy;
    @BindView(R.id.iv_cyy)
    ImageView iv_cyy;
    @BindView(R.id.tv_addcyy)
    TextView tv_addcyy; //添加快捷短语
    @BindView(R.id.ll_guanli)
    LinearLayout ll_guanli;   //更多
    @BindView(R.id.iv_guanli)
    ImageView iv_guanli;
    @BindView(R.id.ll_model)
    LinearLayout ll_model;
    @BindView(R.id.iv_model)
    ImageView iv_model;
    // 底部菜单
    @BindView(R.id.rl_menus)
    RelativeLayout rl_menus;
    @BindView(R.id.rl_todown)
    RelativeLayout rl_todown;

    @BindView(R.id.iv_danyinhao)
    ImageView iv_danyinhao;
    @BindView(R.id.iv_dayinhao)
    ImageView iv_dayinhao;
    @BindView(R.id.iv_douhao)
    ImageView iv_douhao;
    @BindView(R.id.iv_dunhao)
    ImageView iv_dunhao;
    @BindView(R.id.iv_fangkuohao)
    ImageView iv_fangkuohao;
    @BindView(R.id.iv_fenhao)
    ImageView iv_fenhao;
    @BindView(R.id.iv_gantanhao)
    ImageView iv_gantanhao;
    @BindView(R.id.iv_huakuohao)
    ImageView iv_huakuohao;
    @BindView(R.id.iv_jiankuohao)
    ImageView iv_jiankuohao;
    @BindView(R.id.iv_juhao)
    ImageView iv_juhao;
    @BindView(R.id.iv_lianjeihao)
    ImageView iv_lianjeihao;
    @BindView(R.id.iv_maohao)
    ImageView iv_maohao;
    @BindView(R.id.iv_shengluehao)
    ImageView iv_shengluehao;
    @BindView(R.id.iv_shixinfangtoukuohao)
    ImageView iv_shixinfangtoukuohao;
    @BindView(R.id.iv_shuangyinhao)
    ImageView iv_shuangyinhao;
    @BindView(R.id.iv_wenhao)
    ImageView iv_wenhao;

    /**
     * Pager pages in display order. initView fills the list before dealAfterInitView hands it to
     * ViewPagerAdapter.
     */
    private List<View> views;
    private View viewone, viewtwo, viewthree;
    /**
     * Guards downzip against starting a second download. It is set when a request is made and
     * reset when the download manager refuses the request.
     */
    private Boolean isbusydownload = false;
    /**
     * Lets onWindowFocusChanged run initData on the first focus gain only; later focus changes
     * find it false.
     */
    private Boolean isload = true;
    /**
     * Created in dealAfterInitView. MzPageUI, thememode and getQuickWordList use it without a null
     * check, so none of them may run before that method.
     */
    private CyyListAdapter cyyadapter = null;
    //传递过来的bookuuid
    //当前书的uuid
    private String bookuuid = "";//记录bookuuid
    /**
     * Book of bookuuid. bookuuid is read from the intent in BeforeLayoutId, stays empty when the
     * extra is missing, and keys every lookup; getbooklaststdata reports an error instead of
     * requesting when it is empty. This object is loaded in dealBeforeInitView, reloaded in
     * onRestart and after a zip import, and overwritten field by field in successbatchbook; the
     * upload methods read its whole sync times.
     */
    private BookInfo bookinfo = null; //当前书的简要信息内容
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.mazi_words)
    TextView mazi_words; //字数

    // 文字格式编辑
    @BindView(R.id.fgx)
    WMImageButton fgx;
    /**
     * The icons, labels and tiles of the two more-tools pages are found in initView. daystyle and
     * nightstyle recolour them without null checks, so a theme may be applied only after initView
     * has run.
     */
    private ImageView iv_gfyc;//格式以查图标
    //导入本地图标
    private ImageView iv_import;//导入
    //导出本地图标
    private ImageView iv_export;//导出
    //断行管理图标
    private ImageView iv_dhgl;//导航栏设置
    private ImageView iv_dcct;//单次双击图标
    private ImageView iv_bdbf;//本地备份图标
    //字词统计图标
    private ImageView iv_sstj;//实时统计
    private ImageView iv_sgj;//时光机图标
    //自动排版图标
    private ImageView iv_paiban;//排版
    //设置图标
    private ImageView iv_set;//设置
    //搜索和替换图标
    private ImageView iv_search;//查找
    private TextView tv_replace;//替换
    @BindView(R.id.iv_cx)
    ImageView iv_cx;//撤销
    @BindView(R.id.iv_cz)
    ImageView iv_cz;//重做
    //复制标题图标
    private ImageView iv_copytitle;//复制标题
    //复制内容图标
    private ImageView iv_copycontent;//复制内容
    private ImageView iv_newchapter;//新建章节图标
    private RelativeLayout ll_more;
    private LinearLayout ll_import;
    private LinearLayout ll_export;
    private LinearLayout ll_btn;
    private LinearLayout ll_gfyc;
    private LinearLayout ll_dhgl;
    private LinearLayout ll_dcct;
    private LinearLayout ll_bdbf;
    private LinearLayout ll_sstj;
    private LinearLayout ll_sgj;
    private LinearLayout ll_paiban;
    private LinearLayout ll_maziset;
    private LinearLayout ll_findreplace;
    private LinearLayout ll_text1;
    private LinearLayout ll_text3;
    private LinearLayout ll_jiantou1;
    private LinearLayout ll_jiantou3;
    private LinearLayout ll_copycontent;
    private LinearLayout ll_copytitle;
    private LinearLayout ll_addchapter;
    private LinearLayout ll_top;
    private LinearLayout ll_zhankai;
    @BindView(R.id.guide_parentview)
    LinearLayout guide_parentview; //引导界面
    private RelativeLayout rl_gfyc;//格式以查
    private RelativeLayout rl_import;//导入文件
    private RelativeLayout rl_export;//导出本地
    //断行管理
    private RelativeLayout rl_dhgl;//导航栏设置
    private RelativeLayout rl_dcct;//单次双击
    private RelativeLayout rl_bdbf;//本地备份
    private RelativeLayout rl_sstj;//字词统计
    private RelativeLayout rl_sgj;//时光机
    private RelativeLayout rl_paiban;//自动排版
    private RelativeLayout rl_set;//设置
    private RelativeLayout rl_search;//搜索和替换
    private RelativeLayout rl_copytitle;//复制标题
    private RelativeLayout rl_copycontent;//复制内容
    private RelativeLayout rl_newchapter;//新建章节
    private TextView tv_gfyc;
    private TextView tv_import;
    private TextView tv_export;
    private TextView tv_dhgl;//断行管理文字
    private TextView tv_dcct;//单次双击文字
    private TextView tv_bdbf;//本地备份文字
    private TextView tv_sstj;
    private TextView tv_sgj;
    private TextView tv_paiban;
    private TextView tv_set;
    private TextView tv_copytitle;//复制标题文字
    private TextView tv_copycontent;//复制内容文字
    private TextView tv_newchapter;
    @BindView(R.id.viewline)
    View viewline;

    //计时器
    private TimerTask task;
    /**
     * Started together with task by schedule, and cancelled in onDestroy so no tick posts to
     * callback after the screen is gone.
     */
    private Timer timer = null;
    /**
     * Quick words of this book as last read by getQuickWordList. Null or empty hides the list, and
     * daystyle and nightstyle then pick the plain background for the quick-word bar.
     */
    private List<QuickWordInfo> listcyy = null;
    /**
     * Text of the last tapped quick word; the item listener inserts it at the caret and moves the
     * caret past it.
     */
    private String cyycontent = "";//点击的常用语
    /**
     * Undo and redo for ordinary typing, bound to edittext and driven by iv_cx and iv_cz. It is
     * separate from history, which message 10000027 uses to undo replacements.
     */
    private UndoRedoHelper undoRedoHelper = null;
    //当前的章节基本信息
    //***********************
    //******标记章节信息*****
    //***********************
    private BookChapterInfo chapterinfo = null;
    /**
     * chapterinfo above is the chapter shown in the editor: cacheChapterInfo saves edits into it,
     * batchbookdata uploads it, onResume swaps in the stored copy, and it is null when the book
     * has no chapter to open. These two are its neighbours, found by isShowPreUI and isShowNextUI;
     * the arrow handlers switch to them and return when they are null.
     */
    private BookChapterInfo prechapterinfo = null;
    private BookChapterInfo nextchapterinfo = null;
    /**
     * Chapter to open, set from the intent, the update broadcast, a manage-screen result or an
     * arrow. When it is empty, loadChapterData opens the chapter edited most recently and stores
     * that chapter's uuid here.
     */
    private String chapterid = "";  //传递过来的chapteruuid
    private String volumeuuid = "";
    private String chaptername = "";
    /**
     * Stored HTML of the open chapter. FormatContent renders it into the editor, and
     * cacheChapterInfo compares the editor's plain text with this field's plain text to decide
     * whether to save, then replaces it with the new HTML.
     */
    private String chaptercontent = "";  //当前章节内容
    /**
     * 0 is day and 1 is night. The float window is styled only for these two values.
     */
    //当前主题模式 0 为白天 1为黑夜
    private int thememode = 0;//默认白天模式
    /**
     * Set inside createPresenter when the presenter is registered; getwholeversioninfo sends its
     * request through it.
     */
    private WholeVersionInfoChapterPresenter wholeVersionInfochapterPresenter = null;  //全部获取章节内容控制类
    private WholeVersionInfoChapter wholeversion_online = null;
    /**
     * total and current both start at 0 until a batch upload reports its progress.
     * Divisor for the progress shown in message 10000051.
     */
    private int total = 0;//同步进度的总数
    private int current = 0;
    /**
     * Created in dealBeforeInitView with this screen as its callback, so upload results arrive in
     * successbatchbook or errorbatchbook.
     */
    private BatchUploadBookHelp batchuploadbookhelp = null;
    /**
     * Display and typing settings. They are loaded in dealBeforeInitView and reloaded by messages
     * 10000021 and 10000085. maketext and the Enter handler read this field without a null check.
     */
    private MzSetInfo mzsetinfo = null;
    /**
     * These five are copies of the settings taken by FormatContent. autoshowkeyboard starts as
     * "1", so setviewclickstate can read it before FormatContent first runs.
     */
    private String chaptercontent_useindent = "";
    private String chaptercontent_useblankline = "";
    private String chaptercontent_linespace = "";
    private String chaptercontent_alignment = "";
    private String autoshowkeyboard = "1";
    /**
     * Every match of oldstr in builder, plus every match of newstr once a replace has set newstr.
     * Each entry holds start, end, matched text and the pixel line top from getkeywordy. The step
     * messages and replaceSingle move through it by index_keyword, and replaceSingle rebuilds it
     * after each replace because offsets shift.
     */
    private List<ActionBean> replacelist = null;
    /**
     * Matches of oldstr found by the last search. Message 10000023 uses it only to check that a
     * search ran and, in the chapter scope, found something.
     */
    private List<ActionBean> oldkeywordlist = null;
    /**
     * Working copy of the editor text that carries the highlight spans; each search rebuilds it
     * from the plain editor text. It stays null until the first search, and message 10000050
     * returns early in that case.
     */
    private SpannableStringBuilder builder = null;
    private String oldstr = "";
    private String newstr = "";
    /**
     * Number of entries pushed to history by replacements. Message 10000027 steps it back by one
     * per undo, and replace-all resets it to 0 first.
     */
    private int index_cx = 0;
    /**
     * Position of the selected match in replacelist. Each search resets it to 0, and the step
     * messages and replaceSingle move it with wrap-around.
     */
    private int index_keyword = 0;
    /**
     * Spans that replacements wrote, in order. getOldKeyWordList starts a new list on each search,
     * so undo reaches back only to the last search.
     */
    private List<ActionBean> history = new ArrayList<>();
    /**
     * Opens the other screens (chapter list, book page, history, import, backup, picture export).
     * It gets callback, so it can post messages back to this screen.
     */
    private CommandHelper helper = null;
    private SyncChapter syncchapter = null;

    /**
     * Progress popup for syncing. syncchapter creates it when online, and message 10000078
     * replaces it. Messages 10000052, 10000079 and 10000080 call it without a null check, so it
     * must exist before they arrive.
     */
    private SyncPopup syncpopup = null;

    /**
     * One uuid per screen instance. Every savewritedata call of this session uses it, so repeated
     * saves carry the same record id.
     */
    private String mzloguuid = AppUtility.getUuid();
    private long mztime = 0;        // 已码字的时间（秒）
    // 已空闲的时间（秒）
    private long freetime = 0;//免费倒计时(天,小时,分钟,秒)
    /**
     * Set by the first counted edit. Until then the timer ticks and refreshes the labels, but adds
     * no seconds to mztime or freetime.
     */
    private boolean openmz = false;
    /**
     * Chooses which counter a tick feeds: true adds to freetime and false adds to mztime. A
     * counted edit clears it, and the timer sets it again once more than three seconds pass with
     * no edit.
     */
    private boolean isfree = true;
    /**
     * Word count reached by the last counted change; it is the base for the next difference.
     * HandlePageData seeds it from the chapter's stored count, and when that count is empty the
     * previous value stays.
     */
    private int textviewlength = 0;//记录文字长度
    private int newlength = 0;//textviewlength的中间值
    /**
     * Net typed words: addedwords minus deletewords minus pastewords, raised to 0 when negative.
     * savewritedata stores nothing while this is 0.
     */
    private int mzwords = 0;     // 当前码字量
    private int addedwords = 0;
    private int deletewords = 0;
    private int pastewords = 0;
    /**
     * Time of the last counted edit in whole seconds since the epoch. 0 means no edit is waiting
     * for the idle check in the timer.
     */
    private long editviewlasttime = 0;//最后一次编辑的时间
    private ReportWriteDataHelp reportWriteDataHelp = null;
    private ToolSplitLine toolsplitline = null;


    /**
     * True while the statistics bar rl_mzdata is collapsed. The theme methods choose the expand or
     * collapse icon from it.
     */
    private boolean iszhedie = false;
    //切换了章节
    private boolean ischangechapter = false;//用来控制章节发生变化
    /**
     * It starts as true, because no chapter switch is in progress when the screen opens.
     * Cleared by the chapter arrows at the start of a switch; it starts out true.
     */
    //切换完成章节
    private boolean ischangechapterend = true;//上个章节是否切换成功
    /**
     * ischangechapter above is set just before a chapter is loaded, so the text the load puts in
     * the editor is not counted as typing; afterTextChanged and any key press clear it. This field
     * holds the text seen while a load was in progress, and chaperloadcontent holds the text after
     * the load finished. onTextChanged ignores a change whose full text equals either one, so
     * re-setting the loaded text is not counted.
     */
    private String changechaptercontent = "";//切换章节时,本地缓存的章节
    private String chaperloadcontent = "";//load本地章节内容

    /**
     * Number of status polls made for the current zip task. getbooklaststdata resets it, and the
     * poll runnable gives up after 60.
     */
    private int requesttime = 0;//状态请求次数
    /**
     * Id of the server task that packs the book. It is set from the getbooklatestdata reply and
     * sent with each status poll.
     */
    private String taskuuid = "";

    /**
     * It starts as an empty list rather than null, so it can be read or filled before the keyboard
     * data is loaded.
     * Pair symbols that the Enter handler checks for an unclosed opening. If empty, Enter inserts
     * nothing.
     */
    private List<String> symbollist = new ArrayList<>();//记录键盘的数据
    /**
     * Pixel position of the floating window. initData starts it at 48% of the screen width and 8%
     * of the height, the drag handler updates it, and doOnActivityResume builds the window there.
     * On a 720 by 1280 screen the start is 345.6 and 102.4, rounded to 346 and 102.
     */
    private float x = 0; //悬浮标签的位置
    private float y = 0; //悬浮标签的位置
    //冲突比较的数量
    private int totalconflict = 0;                //冲突的总数


    /**
     * Created by message 10000078 and used by message 10000082, so a downloaded file is read only
     * after a conflict sync has started.
     */
    private SyncForce syncForce = null;

    // 轮询任务状态,最多请求60次,超过后通知 callback
    Runnable bookzipdatataskstatusrunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread 2 s after each not-finished status. The cap gives the server
            // about 120 s of polling, plus request time, before the sync popup shows a failure.
            // Example: the 61st run sends 10000052 instead of polling again.
            requesttime += 1;
            if (requesttime <= 60) {
                getbookzipdatataskstatus();
            } else {
                callback.sendEmptyMessage(10000052);
            }

        }
    };

    /**
     * Handler made with no Looper argument, so it uses the Looper of the thread building the
     * screen, the main thread, and every numbered case below runs there. Background tasks and the
     * timer only send messages or post runnables to it.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the layout button. It rereads the settings and reapplies colour, size,
                // style, background and formatting; the formatting step also reloads
                // chaptercontent into the editor.
                case 10000021:
                    mzsetinfo = MzSetInfo.getMzSetInfo(MaZiActivity.this);
                    UpdateMaZiUI();//更新初始化各种状态
                    break;
                case 10000041://更新码字统计
                    tv_writewords.setText("本次字数：" + mzwords);
                    tv_writetime.setText("码字时间：" + DateUtility.getTimeFromMillisSeconds(mztime * 1000L));
                    // Speed is words per hour, computed with integer division. Example: 500 words
                    // in 1800 s gives 500 * 3600 / 1800 = 1000; 7 words in 60 s gives 420.
                    if (mztime > 0) {
                        long speed = mzwords * 3600 / mztime;
                        tv_writespeed.setText("码字速度：" + speed + "字/小时");
                    } else {
                        tv_writespeed.setText("码字速度：0字/小时");
                    }
                    tv_freetime.setText("空闲时间：" + DateUtility.getTimeFromMillisSeconds(freetime * 1000L));
                    break;
                // Unlike 10000021, this does not reformat or reload the text. It only recolours
                // the current editor text from the new settings.
                case 10000085://重新读取码字设置并刷新文本
                    mzsetinfo = MzSetInfo.getMzSetInfo(MaZiActivity.this);
                    maketext(edittext.getEditableText());
                    break;
                case 10000022://查找关键字
                    // The order matters. getOldKeyWordList resets history and index_keyword,
                    // rebuilds builder from the editor and highlights the matches; getReplaceList
                    // then reads that builder. Putting the caret at the end keeps the selection
                    // inside the new text.
                    if (msg.obj != null) {
                        oldstr = (String) msg.obj;
                        oldkeywordlist = getOldKeyWordList();
                        replacelist = getReplaceList();
                        edittext.setSelection(builder.length());
                    }
                    break;
                case 10000023://替换全部
                    // Replace-all needs a search first (message 10000022). In the chapter scope it
                    // also needs a match in the open chapter; a volume or book replace goes on to
                    // the other chapters. Returning here also skips the completion toast.
                    if (oldkeywordlist == null || (oldkeywordlist.size() == 0 && ((ReplaceInfo) msg.obj).type == 0)) {
                        CustomToAst.ShowToast(MaZiActivity.this, "没找到要替换的内容");
                        return;
                    }
                    // Clearing index_cx makes the undo count start from this replace; the matches
                    // that replaceAll pushes to history set it again.
                    if (msg.obj != null) {
                        ReplaceInfo replaceInfo = (ReplaceInfo) msg.obj;
                        newstr = replaceInfo.replacekeyword;
                        index_cx = 0;
                        replaceAll(replaceInfo);
                    }
                    CustomToAst.ShowToast(MaZiActivity.this, "替换完成！");
                    break;
                case 10000024://替换当前
                    // Replaces the match at index_keyword. The completion toast shows even when
                    // replaceSingle found nothing and returned early.
                    if (msg.obj != null) {
                        ReplaceInfo replaceInfo = (ReplaceInfo) msg.obj;
                        newstr = replaceInfo.replacekeyword;
                        replaceSingle(replaceInfo);
                    }
                    CustomToAst.ShowToast(MaZiActivity.this, "替换完成！");
                    break;
                case 10000025://查找替换上一个
                    if (msg.obj != null) {
                        oldstr = (String) msg.obj;
                    }
                    // Shared start of the previous and next steps. If the list is empty, or only
                    // one entry equals oldstr, there is nowhere to move and the highlight stays as
                    // it is.
                    if (replacelist == null || replacelist.size() == 0) return;
                    int count = 0;
                    for (int i = 0; i < replacelist.size(); i++) {
                        if (replacelist.get(i).getActionstr().equalsIgnoreCase(oldstr)) {
                            count += 1;
                        }
                    }
                    if (count == 1) return;
                    // Step back one, and one more if that entry is an earlier replacement (equal
                    // to newstr). Example: list [old, new, old] with index 2 steps to 1, which is
                    // newstr, so it lands on 0.
                    index_keyword--;
                    if (index_keyword >= 0) {
                        if (replacelist.get(index_keyword).getActionstr().equalsIgnoreCase(newstr)) {
                            index_keyword -= 1;
                        }
                    }
                    // Stepping past the start wraps to the last entry. Example: index -1 with
                    // three entries becomes 2.
                    if (index_keyword < 0) {
                        index_keyword = replacelist.size() - 1;
                        // Repaint: the selected entry gets the selected background, and other
                        // entries equal to oldstr get the normal one. Entries holding newstr are
                        // not repainted here. Each setTextHighLight call rewrites the editor text.
                        for (int j = 0; j < replacelist.size(); j++) {
                            if (j == index_keyword) {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                                }
                            } else {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                                }
                            }
                        }
                        // Scrolls to the line top that getkeywordy computed when the list was
                        // built.
                        scrollTopostion(replacelist.get(index_keyword).getY());
                        return;
                    }
                    for (int j = 0; j < replacelist.size(); j++) {
                        if (j == index_keyword) {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                            }
                        } else {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                            }
                        }
                    }
                    scrollTopostion(replacelist.get(index_keyword).getY());
                    break;
                case 10000026://查找替换下一个
                    if (msg.obj != null) {
                        oldstr = (String) msg.obj;
                    }
                    if (replacelist == null || replacelist.size() == 0) return;
                    count = 0;
                    for (int i = 0; i < replacelist.size(); i++) {
                        if (replacelist.get(i).getActionstr().equalsIgnoreCase(oldstr)) {
                            count += 1;
                        }
                    }
                    if (count == 1) return;
                    // Forward version of the previous step: advance one, skip one entry equal to
                    // newstr, and wrap to 0 past the end. Example: three entries with index 2
                    // become 3, which wraps to 0 before the repaint.
                    index_keyword += 1;
                    if (index_keyword < replacelist.size()) {
                        if (replacelist.get(index_keyword).getActionstr().equalsIgnoreCase(newstr)) {
                            index_keyword += 1;
                        }
                    }
                    if (index_keyword >= replacelist.size()) {
                        index_keyword = 0;
                        for (int j = 0; j < replacelist.size(); j++) {
                            if (j == index_keyword) {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                                }
                            } else {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                                }
                            }
                        }
                        scrollTopostion(replacelist.get(index_keyword).getY());
                        return;
                    }
                    for (int j = 0; j < replacelist.size(); j++) {
                        if (j == index_keyword) {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                            }
                        } else {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                            }
                        }
                    }
                    scrollTopostion(replacelist.get(index_keyword).getY());
                    break;
                case 10000011://获取关键字到工具箱界面底部
                    getQuickWordList();
                    break;
                case 10000027://撤销功能
                    // Undo of replacements. Each message steps back one history entry and writes
                    // oldstr over that span. Example: after two replacements index_cx is 2, so the
                    // first undo uses history[1]. Once the index goes below 0, only the toast
                    // shows.
                    if (history != null && history.size() != 0) {
                        index_cx--;
                        if (index_cx < 0) {
                            CustomToAst.ShowToast(MaZiActivity.this, "撤销完成");
                            return;
                        }
                        ActionBean bean = history.get(index_cx);
                        int start = bean.getStart();
                        int end = bean.getEnd();
                        builder.replace(start, end, oldstr);
                        if (StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(mzsetinfo.getChaptercontent_fontcolor()));
                            builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.bg_keyword_n));
                        builder.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        edittext.setText(builder);
                        edittext.setSelection(builder.length());
                    } else {
                        CustomToAst.ShowToast(MaZiActivity.this, "撤销完毕");
                    }
                    break;
                case 10000017://初始化所有章节的信息
                    // Uploads the chapter still held in chapterinfo before msg.obj replaces it, so
                    // this order decides which chapter is sent. The new chapter is then shown
                    // through HandlePageData.
                    batchbookdata();
                    if (msg.obj != null) {
                        chapterinfo = (BookChapterInfo) msg.obj;
                        chapterid = chapterinfo.getUuid();
                    }
                    AppUtility.ShowKeyboard(MaZiActivity.this, edittext);
                    HandlePageData();
                    break;
                case 10000050://清除关键字高亮
                    // Clearing the search: both lists are emptied so the step and replace messages
                    // find nothing. builder is then rebuilt from plain text, which drops every
                    // highlight span.
                    replacelist = new ArrayList<ActionBean>();
                    oldkeywordlist = new ArrayList<ActionBean>();
                    if (builder == null) {
                    	return;
					}
                    builder = new SpannableStringBuilder(edittext.getText().toString());
                    // The foreground is the configured font colour, or the day default when none
                    // is set. The background span uses a transparent colour resource across the
                    // whole text.
                    if (StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(mzsetinfo.getChaptercontent_fontcolor()));
                        builder.setSpan(foregroundColorSpan, 0, edittext.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_222222));
                        builder.setSpan(foregroundColorSpan, 0, edittext.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.touming_background));
                    builder.setSpan(backgroundColorSpan, 0, edittext.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    edittext.setText(builder);
                    edittext.setSelection(builder.length());
                    break;
                case 10000053://获取同步进度的总数
                    // Total count for progress message 10000051. readzipcontent also sets total
                    // directly before importing.
                    if (msg.obj != null) {
                        total = (int) msg.obj;
                    }
                    break;
                case 10000052://同步失败原因
                    // Failure path of the sync. It shows 0% with the server's message when one was
                    // attached, otherwise with an empty reason.
                    String info = "";
                    if (msg.obj != null) info = (String) msg.obj;
                    syncpopup.updateProgress(0, info);
                    break;
                case 10000051://同步进度
                    if (msg.obj != null) {
                        // Progress is the completed count over total, rounded up. Example: 3 of 8
                        // chapters gives 37.5, shown as 38. 8 of 8 gives 100, which closes the
                        // popup and loads the chapter from the freshly written database.
                        int progress = (int) Math.ceil((double) (int) msg.obj / total * 100.0);
                        if (syncpopup != null) {
                            syncpopup.updateProgress(progress, null);
                            if (progress >= 100) {
                                syncpopup.HideCurrentPopup();//同步完数据后释放
                                loadChapterData();
                            }
                        }
                    }
                    break;
                case 10000054:
                    AppUtility.toPermissionPage(MaZiActivity.this);
                    break;
                case 10000077://获取冲突信息
                    getsyncconflictinfo();
                    break;
                case 10000078:
                    // Starts a forced sync with the chosen conflict items. A new popup replaces
                    // syncpopup, and SyncForce reports back through the same callback with
                    // messages 10000079 to 10000082.
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        syncForce = new SyncForce(MaZiActivity.this, callback, list);
                        syncpopup = new SyncPopup(MaZiActivity.this);
                        syncpopup.ShowPopupFromButton(MaZiActivity.this);
                        syncForce.Init();
                        syncForce.sync();
                    }
                    break;
                case 10000080:
                    // Forced sync finished: the popup shows 100% and the screen then finishes.
                    syncpopup.updateProgress(100, "正在同步");
                    finish();
                    break;
                case 10000079:
                    syncpopup.updateProgress(0, "同步失败，请稍后重试！");
                    break;
                case 10000081:
                    if (msg.obj != null) {
                        int index = (int) msg.obj;
                        // Conflict progress, rounded up against totalconflict. Example: item 1 of
                        // 4 gives 25.
                        int countprogress = (int) Math.ceil((double) index / (double) totalconflict * 100);
                        if (syncpopup != null) {
                            syncpopup.updateProgress(countprogress, "正在同步");
                        }
                    }
                    break;
                case 10000082:
                    if (msg.obj != null) {
                        // msg.obj is a file path. syncForce, created by message 10000078, must
                        // exist to read it.
                        File file = new File((String) msg.obj);
                        syncForce.readzipcontent(file);
                    }
                    break;
            }
        }
    };

    /**
     * Registered in dealBeforeInitView for four actions and unregistered in onDestroy. update.mazi
     * can carry a new chapter id before reloading; chapter.recover reloads the current chapter;
     * updatefloat only sets a flag that onResume handles; editfloat dismisses and rebuilds the
     * floating window at once.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.update.mazi")) {
                //更新码字ui
                if (intent.hasExtra("chapterid")) {
                    chapterid = intent.getStringExtra("chapterid");
                }
                loadChapterData();
            } else if (intent.getAction().equals("android.intent.action.chapter.recover")) {
                loadChapterData();
            } else if (intent.getAction().equals("android.intent.action.updatefloat.receive")) {
                isupdatefloat = true;
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.editfloat.receive")) {//更改后开始码字
                EasyFloat.dismiss("TAG_FLOAT_VIEW", true);//关闭悬浮窗
                doOnActivityResume();//重新初始化
            }
        }
    };
    /**
     * Set by the updatefloat broadcast and cleared in onResume after the floating window is
     * rebuilt.
     */
    private boolean isupdatefloat = false;

    /**
     * 正文输入监听，统计码字数
     */
    TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A chapter load is pending: mark it unfinished so onTextChanged stores the incoming
            // text instead of counting it.
            if (ischangechapter) {
                ischangechapterend = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While loading, keep the new text as changechaptercontent and skip counting;
            // afterTextChanged then ends the load state.
            if (ischangechapter && !ischangechapterend) {
                changechaptercontent = s.toString();
                return;
            }


            // A change whose whole text equals the loaded text, for example the same text set
            // again while formatting, is not counted as typing.
            if (s != null && s.toString() != null && s.toString().equals(chaperloadcontent)) {
                return;
            }
            if (s != null && s.toString() != null && s.toString().equals(changechaptercontent)) {
                return;
            }

            //仅在编辑框获得焦点时统计码字数
            if (edittext.hasFocus()) {
                // Counting works on differences of the total word count. Example: the last count
                // was 100 and three words arrive, so newlength 103 adds 3 to addedwords; deleting
                // five words later adds 5 to deletewords. A change that keeps the count falls into
                // the delete branch and adds 0.
                newlength = StringUtility.CountChineseWordCnt(s.toString(), 1);
                // No words before or after, so there is nothing to count and the idle stamp is not
                // touched.
                if (newlength == 0 && textviewlength == 0) {
                    return;
                }
                if (newlength > textviewlength) {
                    addedwords += (newlength - textviewlength);
                } else {
                    deletewords += (textviewlength - newlength);
                }

                textviewlength = newlength;

                // Example: 120 added, 20 deleted and 50 pasted gives 50. More pasting than net
                // typing clamps to 0 instead of going negative.
                mzwords = addedwords - deletewords - pastewords;

                if (mzwords < 0) {
                    mzwords = 0;
                }

                // Stamps the edit for the idle check, starts time counting and switches ticks over
                // to typing time.
                editviewlasttime = System.currentTimeMillis() / 1000;
                openmz = true;
                isfree = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (ischangechapter) {
                // Records the loaded text so that identical text later is ignored, then ends the
                // load state.
                chaperloadcontent = s.toString();
                ischangechapterend = true;
                ischangechapter = false;
            }


            int wordcnt = StringUtility.CountChineseWordCnt(edittext.getText().toString(), 1);
            mazi_words.setText(wordcnt + "\u5b57");

            // Runs after every change; cacheChapterInfo writes only when the plain text differs
            // from the stored content.
            cacheChapterInfo();


            // Adding spans does not change the characters, so recolouring here does not call the
            // watcher's text callbacks again.
            maketext(s);
        }
    };
    /**
     * Installed by setviewclickstate(true) and removed while the guide is shown. A right-to-left
     * swipe opens the chapter list, a vertical swipe in either direction opens the book page, and
     * a left-to-right swipe does nothing.
     */
    SolveClickTouchConflictLayout.OnSlideListener slideListener = new SolveClickTouchConflictLayout.OnSlideListener() {
        @Override
        public void onLeftToRightSlide() {

        }

        @Override
        public void onRightToLeftSlide() {
            helper.ToChapterListActivity(bookuuid, volumeuuid, chapterid, true);
        }

        @Override
        public void onDownToUpSlide() {
            helper.ToBookPageActivity(bookuuid, true);
        }

        @Override
        public void onUpToDownSlide() {
            helper.ToBookPageActivity(bookuuid, true);
        }
    };

    /**
     * 写入权限申请结果
     */
    private RequestCallback requestcallback = new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            // The result is stored as 1 when granted and as 2 when denied. Granted opens the
            // export popup for the current book and chapter; denied opens the permission popup
            // with callback.
            if (allGranted) {
                LocalData.getInstance(MaZiActivity.this).setWritePermissionState(1);
                new ExportPopUpPopUp(MaZiActivity.this, bookinfo, chapterinfo, false).ShowPopupFromButton(MaZiActivity.this);
            } else {
                LocalData.getInstance(MaZiActivity.this).setWritePermissionState(2);
                new PermissionPopUp(MaZiActivity.this, callback).ShowPopupFromButton(MaZiActivity.this);
            }
        }
    };

    /**
     * Chooses the chapter and fills the screen. A known chapterid reads that chapter; otherwise
     * the chapter with the latest edit time is taken and its uuid kept. A missing chapter leaves
     * chapterinfo null, and HandlePageData then clears the names and content.
     */
    private void loadChapterData() {
        if (StringUtility.isNotNull(chapterid)) {
            chapterinfo = BookChapterInfo.getBookChapterInfo(this, bookuuid, chapterid);
        } else {
            chapterinfo = BookChapterInfo.getLastEditBookChapterInfo(this, bookuuid);               //获取当前最大的编辑时间的章节
            if (chapterinfo != null) {
                chapterid = chapterinfo.getUuid();
            }
        }

        HandlePageData();
    }

    /**
     * 缓存章节信息
     */
    private void cacheChapterInfo() {
        // With no chapter open there is nothing to save into.
        if (null == chapterinfo) {
            return;
        } else {         //章节内容发生变化了，更新章节内容
            // Both sides are reduced to plain text, so markup differences alone do not cause a
            // save. The comparison also ignores case.
            String text = StringUtility.EditorHtmlToServeHtml(edittext.getHtml());
            String txt1 = StringUtility.ChapterContentNoHtml(text);
            String txt2 = StringUtility.ChapterContentNoHtml(chaptercontent);

            if (!txt1.equalsIgnoreCase(txt2)) {
                // chaptercontent is updated here on the main thread, so the next change compares
                // against the new text even before the background save finishes. The final copies
                // fix what this save writes; later edits start their own save.
                chaptercontent = text;
                final String savecontent = chaptercontent;
                final int wordcnt = StringUtility.CountChineseWordCnt(edittext.getText().toString(), 1);
                // saveinfo and savebook are the same objects as chapterinfo and bookinfo, so the
                // setters in the background task change the objects the screen holds.
                final BookChapterInfo saveinfo = chapterinfo;
                final BookInfo savebook = bookinfo;
                AsyncTask task = new AsyncTask() {
                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        try {
                            String localversionid = saveinfo.getVersionid();
                            String localsynctime = saveinfo.getSynctime();
                            // If the in-memory chapter has neither a version id nor a sync time,
                            // they are taken from the stored row, so the update does not write
                            // them back as empty.
                            if (StringUtility.isNullOrEmpty(localversionid) && StringUtility.isNullOrEmpty(localsynctime)) {
                                BookChapterInfo info = BookChapterInfo.getBookChapterInfo(MaZiActivity.this, bookuuid, saveinfo.getUuid());
                                if (info != null && StringUtility.isNotNull(info.getVersionid())) {
                                    localversionid = info.getVersionid();
                                }

                                if (info != null && StringUtility.isNotNull(info.getSynctime())) {
                                    localsynctime = info.getSynctime();
                                }
                            }
                            // One timestamp marks the chapter and both whole-book update times, so
                            // the book reads as changed at the same moment as the chapter.
                            String uptime = DateUtility.getDateString(new Date());

                            saveinfo.setVersionid(localversionid);
                            saveinfo.setSynctime(localsynctime);
                            saveinfo.setChapterwordcnt(String.valueOf(wordcnt));
                            saveinfo.setChaptercontent(savecontent);
                            saveinfo.setUptime(uptime);
                            BookChapterInfo.UpdateElement(MaZiActivity.this, saveinfo);

                            savebook.setBasicwholeuptime(uptime);
                            savebook.setChapterwholeuptime(uptime);
                            BookInfo.UpdateElement(MaZiActivity.this, savebook);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
                task.execute();
            }
        }
    }

    /**
     * Uploads the current chapter together with the book info. It returns offline or when the book
     * or chapter is missing. It is called before a chapter switch, from message 10000017 and from
     * onStop.
     */
    private void batchbookdata() {
        if (!NetUtility.isNetworkAvailable(this)) {        //当前处于断网状态，不上传
            return;
        }

        if (bookinfo == null) {
            return;
        }

        if (chapterinfo == null) {
            return;
        }

        String localversionid = chapterinfo.getVersionid();
        String localsynctime = chapterinfo.getSynctime();
        // Same fallback as in cacheChapterInfo: an empty version id and sync time are taken from
        // the stored row before upload.
        if (StringUtility.isNullOrEmpty(localversionid) && StringUtility.isNullOrEmpty(localsynctime)) {    //表示版本为空，而且时间也为空,这样只能查表
            BookChapterInfo info = BookChapterInfo.getBookChapterInfo(this, bookuuid, chapterinfo.getUuid());
            if (info != null && StringUtility.isNotNull(info.getVersionid())) {
                localversionid = info.getVersionid();
            }

            if (info != null && StringUtility.isNotNull(info.getSynctime())) {
                localsynctime = info.getSynctime();
            }
        }
        chapterinfo.setVersionid(localversionid);
        chapterinfo.setSynctime(localsynctime);

        List<BookChapterInfo> chapterinfos = new ArrayList<>();
        chapterinfos.add(chapterinfo);
        BatchBookData bookdata = new BatchBookData();
        bookdata.setBookuuid(bookuuid);
        bookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bookdata.setBasicinfo(bookinfo);
        bookdata.setChapterdata(chapterinfos);

        batchuploadbookhelp.batchbookdata(bookdata);
    }

    /**
     * Uploads a list of chapters after a volume-wide or book-wide replace. It returns when offline
     * or when the list is empty, and reads bookinfo for the uuid and sync times.
     */
    private void batchbookdata(List<BookChapterInfo> chapterdata) {
        if (!NetUtility.isNetworkAvailable(this)) {        //当前处于断网状态，不上传
            return;
        }

        if (chapterdata == null || chapterdata.size() == 0) {
            return;
        }

        BatchBookData bookdata = new BatchBookData();
        bookdata.setBookuuid(bookinfo.getUuid());
        bookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        bookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        bookdata.setBasicinfo(bookinfo);
        bookdata.setChapterdata(chapterdata);
        batchuploadbookhelp.batchbookdata(bookdata);
    }

    /**
     * Replaces every occurrence in the editor; then, for scope 1 or 2, it also replaces them in
     * the stored chapters of that scope.
     */
    private void replaceAll(ReplaceInfo info) {
        // oldstr and newstr are taken literally, as FindReplacePopUp counts them.
        String newContent = builder.toString().replace(oldstr, newstr);
        // A new builder drops every earlier span, so the old highlights vanish. Example: 猫和猫 with
        // oldstr 猫 and newstr 狗 becomes 狗和狗.
        builder = new SpannableStringBuilder(newContent);
        Pattern p = Pattern.compile(Pattern.quote(newstr));
        Matcher m = p.matcher(newContent);
        // Each occurrence of newstr is coloured, written into the editor and pushed to history,
        // including any that was in the text before. In the example the spans 0..1 and 2..3 are
        // recorded and index_cx ends at 2.
        while (m.find()) {
            //匹配的关键词开始结束
            int s1 = m.start();
            int e1 = m.end();

            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.touming_background)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //将修改之后的数据在显示
            edittext.setText(builder);
            edittext.setSelection(builder.length()); //光标移到末尾

            ActionBean bean = new ActionBean();
            bean.setStart(s1);
            bean.setEnd(e1);
            bean.setActionstr(m.group());
            history.add(bean);
            index_cx += 1;
        }

        // Scope 1 is the current volume and 2 the whole book: each stored chapter in scope gets
        // the same literal replacement and a new update time, and the list is uploaded. Scope 0
        // changes only the editor, whose setText calls above save through the TextWatcher.
        if (info.type == 1) {       //本卷
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, volumeuuid, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replace(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        } else if (info.type == 2) {         //全文
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, null, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replace(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        }
    }

    /**
     * Replaces the selected match only, then moves the selection to the next original match.
     */
    private void replaceSingle(ReplaceInfo info) {
        // A search must have run first. index_keyword equal to the size means the step moved past
        // the last match.
        if (replacelist == null
                || index_keyword == replacelist.size()) {
            CustomToAst.ShowToast(this, "没有找到要替换的内容");
            return;
        }

        ActionBean firstbean = replacelist.get(index_keyword);       //取关键词
        int star1 = firstbean.getStart();
        int end1 = firstbean.getEnd();
        // Replacing shifts every later offset, so the list is rebuilt. Because the pattern now
        // also matches newstr, the replaced word keeps its index. Example: 猫和猫 at index 0 becomes
        // 狗和猫, giving [狗 0..1, 猫 2..3], so index 0 is the new word and goes to history.
        builder.replace(star1, end1, newstr);        //将关键词替换掉
        replacelist = getReplaceList();      //删除或替换一个词后，需要重新获取关键词位置
        //取这个关键词
        ActionBean bean1 = replacelist.get(index_keyword);
        int s1 = bean1.getStart();
        int e1 = bean1.getEnd();

        //加入撤销链表
        history.add(bean1);
        index_cx += 1;

        //颜色为蓝色，以示区分
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2571ee)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.touming_background)), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //将修改之后的数据在显示
        edittext.setText(builder);
        edittext.setSelection(builder.length()); //光标移到末尾

        // Moves to the next match, skipping one that is already a replacement. In the example,
        // index 1 holds 猫, so it becomes the selection.
        index_keyword += 1;      //获取下一个关键词
        if (index_keyword < replacelist.size()) {
            ActionBean bean2 = replacelist.get(index_keyword);
            String str = bean2.getActionstr();
            if (str.equalsIgnoreCase(newstr)) {     //下一个是刚才替换的词
                index_keyword++;      //直接跳过
            }
        }

        // Past the end starts again at 0. Both branches then repaint: the selected match gets the
        // selected background and the other oldstr matches the normal one.
        if (index_keyword >= replacelist.size()) {      //重置重头替换
            index_keyword = 0;
            for (int i = 0; i < replacelist.size(); i++) {     //重新设置原有关键词的颜色
                if (i == index_keyword) {       //当前项
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_s));
                    }
                } else {
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_n));
                    }
                }
            }
        } else {
            for (int i = 0; i < replacelist.size(); i++) {     //重新设置原有关键词的颜色
                if (i == index_keyword) {       //当前项
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_s));
                    }
                } else {
                    ActionBean bean = replacelist.get(i);
                    if (bean.getActionstr().equalsIgnoreCase(oldstr)) {
                        setTextHighLight(i, getResources().getColor(R.color.bg_keyword_n));
                    }
                }
            }
        }

        // For scope 1 or 2, every stored chapter in scope gets all occurrences replaced, not just
        // the one selected here, and the list is uploaded.
        if (info.type == 1) {       //本卷
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, volumeuuid, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replace(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        } else if (info.type == 2) {         //全文
            List<BookChapterInfo> chapterinfos = BookChapterInfo.getBookChapterList(this, bookuuid, null, null, null);
            for (BookChapterInfo chapterinfo : chapterinfos) {
                String result = chapterinfo.getChaptercontent().replace(oldstr, newstr);
                chapterinfo.setChaptercontent(result);
                chapterinfo.setUptime(DateUtility.getDateString(new Date()));
                BookChapterInfo.UpdateElement(this, chapterinfo);
            }

            batchbookdata(chapterinfos);
        }
    }

    /**
     * 关键词位置颜色设置
     *
     * @param position
     * @param color
     */
    private void setTextHighLight(int position, int color) {
        // Adds a background span over the match at position and writes builder into the editor. So
        // every call resets the editor text and caret, and the TextWatcher runs again.
        if (replacelist == null || replacelist.size() == 0) {
            return;
        }

        ActionBean bean0 = replacelist.get(position);      //获取当前词语的开始位置和结束位置
        int s1 = bean0.getStart();
        int e1 = bean0.getEnd();
        builder.setSpan(new BackgroundColorSpan(color), s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //将修改之后的数据在显示
        edittext.setText(builder);
        edittext.setSelection(builder.length()); //光标移到末尾
    }

    /**
     * 获取关键词的Y值
     *
     * @param offset
     * @return
     */
    private int getkeywordy(int offset) {
        // Returns the top pixel of the layout line holding offset, used as the scroll target.
        // getLayout is used without a null check, so edittext must already be laid out.
        Layout layout0 = edittext.getLayout();
        Rect bound = new Rect();
        int line = layout0.getLineForOffset(offset);
        layout0.getLineBounds(line, bound);

        return bound.top;
    }

    /**
     * Lists matches of oldstr, and of newstr once set, in builder; empty when no search has
     * created builder.
     */
    private List<ActionBean> getReplaceList() {
        List<ActionBean> BeanList = new ArrayList<>();
        if (builder == null) {
            return BeanList;
        }

        // Both words are quoted, so they match literally. Where both could match at one place, the
        // alternation tries oldstr first. Example: oldstr a and newstr ab on "ab a" gives a at
        // 0..1 and a at 3..4, and no ab.
        String oldstr_1 = Pattern.quote(oldstr);
        if (StringUtility.isNotNull(newstr)) {      //说明已经替换过
            oldstr_1 = Pattern.quote(oldstr) + "|" + Pattern.quote(newstr);
        }


        Pattern p_oldstr = Pattern.compile(oldstr_1);
        Matcher m_oldstr = p_oldstr.matcher(builder.toString());
        while (m_oldstr.find()) {
            ActionBean bean = new ActionBean();
            int start = m_oldstr.start();
            int end = m_oldstr.end();           //关键词开始位置和结束位置
            bean.setStart(start);
            bean.setEnd(end);
            bean.setActionstr(m_oldstr.group());
            bean.setY(getkeywordy(end));
            BeanList.add(bean);
        }

        return BeanList;
    }

    /**
     * Starts a search: finds oldstr in the editor text, highlights the matches and returns them
     * with positions.
     */
    private List<ActionBean> getOldKeyWordList() {
        // Each search starts fresh: the undo history and the selected index are reset.
        history = new ArrayList<>();
        index_keyword = 0;

        // Built from the plain editor text, so earlier highlight and dialogue spans are left
        // behind.
        builder = new SpannableStringBuilder(edittext.getText().toString());
        List<ActionBean> BeanList = new ArrayList<>();
        if (builder == null) {
            return BeanList;
        }
        // Literal search: a.b matches only the three characters a.b, not axb.
        Pattern p_oldstr = Pattern.compile(Pattern.quote(oldstr));
        Matcher m_oldstr = p_oldstr.matcher(builder.toString());
        int oldindex = 0;
        while (m_oldstr.find()) {
            ActionBean bean = new ActionBean();
            int start = m_oldstr.start();
            int end = m_oldstr.end();           //关键词开始位置和结束位置

            // The first match gets one background colour and later matches another, marking where
            // the step messages start.
            if (oldindex == 0) {
                builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FFF1E3")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //第一个为橙色
            } else {
                builder.setSpan(new BackgroundColorSpan(Color.parseColor("#A8C6F8")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //非第一个为蓝色
            }

            oldindex++;
            // The editor is rewritten once per match.
            edittext.setText(builder);
            bean.setStart(start);
            bean.setEnd(end);
            bean.setActionstr(m_oldstr.group());
            bean.setY(getkeywordy(end));
            BeanList.add(bean);
        }

        return BeanList;
    }


    @Override
    protected MultiPresenter createPresenter() {
        // The WholeVersionInfoChapterPresenter is registered with the MultiPresenter and also kept
        // in a field, so getwholeversioninfo can call it.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        multiPresenter.addPresenter(wholeVersionInfochapterPresenter = new WholeVersionInfoChapterPresenter());
        return multiPresenter;
    }


    @Override
    public void BeforeLayoutId() {
        // Both extras are optional; without chapteruuid, the most recently edited chapter opens.
        if (getIntent().hasExtra("bookuuid")) {
            bookuuid = getIntent().getStringExtra("bookuuid");
        }
        if (getIntent().hasExtra("chapteruuid")) {
            chapterid = getIntent().getStringExtra("chapteruuid");
        }
    }


    @Override
    public void dealBeforeInitView() {
        // The order matters: UndoRedoHelper needs the bound editor, SyncChapter needs bookinfo
        // loaded just before it, and initTools reads the thememode set above. The receiver
        // registered here is removed in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        helper = new CommandHelper(MaZiActivity.this, callback);
        undoRedoHelper = new UndoRedoHelper(edittext);
        thememode = LocalData.getInstance(MaZiActivity.this).getMzThemeMode();
        batchuploadbookhelp = new BatchUploadBookHelp(MaZiActivity.this, MaZiActivity.this);
        mzsetinfo = MzSetInfo.getMzSetInfo(MaZiActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.update.mazi");
        intentFilter.addAction("android.intent.action.chapter.recover");
        intentFilter.addAction("android.intent.action.updatefloat.receive");
        intentFilter.addAction("android.intent.action.editfloat.receive");
        AppUtility.registerAppReceiver(this, mReceiver, intentFilter);
        bookinfo = BookInfo.getBookInfo(MaZiActivity.this, bookuuid);
        syncchapter = new SyncChapter(MaZiActivity.this, callback, bookinfo);
        initTools();
    }

    private void MzPageUI() {
        // Full refresh after a chapter load: theme, size, style, background and content
        // formatting. setFontColor is not part of it, so the theme methods decide the text colour.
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
     * Used by the theme switch: it restyles without changing the font size and without reloading
     * the content.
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

    private void setFontColor() {
        // An empty colour setting leaves the current text colour; a value that is set must parse
        // as a colour.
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
        // The font size scales with the screen width against a 720-pixel base. Example: a
        // 1080-pixel screen gives 1.5, so a stored size of 18 becomes 27 sp.
        float x = (float) DisplayUtility.getScreenRealWidth(MaZiActivity.this) / 720;
        edittext.setTextSize(Integer.parseInt(mzsetinfo.getChaptercontent_fontsize()) * x);
    }

    private void setFontStyle() {
        if (mzsetinfo == null) {
            return;
        }
        // Both flags must be present. Each is "0" or "1", and any other pair leaves the typeface
        // unchanged.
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

    private void setEditorBg() {
        if (mzsetinfo == null) {
            return;
        }
        // Types 1 to 6 are solid colours and 7 to 15 are images; an empty or other value leaves
        // the background as it is.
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
        // The settings are copied into fields first, then chaptercontent is rendered for the
        // editor with them. This is the step that puts the chapter text into the editor.
        chaptercontent_useindent = mzsetinfo.getChaptercontent_useindent();
        chaptercontent_useblankline = mzsetinfo.getChaptercontent_useblankline();
        chaptercontent_linespace = mzsetinfo.getChaptercontent_linespace();
        chaptercontent_alignment = mzsetinfo.getChaptercontent_alignment();
        autoshowkeyboard = mzsetinfo.getAutoshowkeyboard();
        String content = StringUtility.formatEditorHtml(edittext, chaptercontent, thememode, mzsetinfo);
        // When the chapter is empty the editor is cleared and then set to the indent, with the
        // caret after it. Two full-width spaces go in only when indent is "1"; any other value
        // inserts nothing. Both are setText calls, so the undo history sees a load, not an edit.
        if (StringUtility.isNullOrEmpty(content)) {
            edittext.setText("");
            // 首行缩进：两个全角空格
            edittext.setText(chaptercontent_useindent.equalsIgnoreCase("0") ? "" : (chaptercontent_useindent.equalsIgnoreCase("1") ? "\u3000\u3000" : ""));
            edittext.setSelection(edittext.getText().length());
        } else {
            edittext.fromHtml(content);
            edittext.setSelection(edittext.getText().length());
        }
        // Extra line spacing in pixels by setting: "0" gives 21, "1" gives 11, and "2" or any
        // other value gives 6.
        int lineSpacingExtra = 6;//默认
        if (chaptercontent_linespace.equalsIgnoreCase("0")) {
            lineSpacingExtra = 21;
        } else if (chaptercontent_linespace.equalsIgnoreCase("1")) {
            lineSpacingExtra = 11;
        } else if (chaptercontent_linespace.equalsIgnoreCase("2")) {
            lineSpacingExtra = 6;
        }
        edittext.setLineSpacing(lineSpacingExtra, 1.0f);  //行间距
        // Alignment "0" is left, "1" centre and "2" right; other values keep the current gravity.
        if (chaptercontent_alignment.equalsIgnoreCase("0")) {
            edittext.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (chaptercontent_alignment.equalsIgnoreCase("1")) {
            edittext.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (chaptercontent_alignment.equalsIgnoreCase("2")) {
            edittext.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        // The keyboard opens by itself only when the setting allows it and the editor text is
        // empty.
        if (autoshowkeyboard.equalsIgnoreCase("1")) {
            if (StringUtility.isNullOrEmpty(edittext.getText().toString())) { //内容为空
                AppUtility.ShowKeyboard(MaZiActivity.this, edittext);
            }
        }
    }

    private void UpdateMaZiUI() {
        // Full reapply from the reloaded settings for message 10000021, including the font colour
        // that MzPageUI leaves out.
        setFontColor();
        setFontSize();
        setFontStyle();
        setEditorBg();
        FormatContent();
    }

    @Override
    public void initView() {
        // Inflates the more-tools pages and looks up their widgets; views gets the first two
        // pages.
        LayoutInflater lf = LayoutInflater.from(this);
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
        // Sizes are scaled from a 720 by 1280 design with integer division. Example: on a
        // 1920-pixel-tall screen, the editor's bottom margin is 1920 * 90 / 1280 = 135 and the
        // menu height is 630.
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
        paramsiv_cx.leftMargin = DisplayUtility.getScreenRealWidth(this) * 12 / 720;
        iv_cx.setLayoutParams(paramsiv_cx);

        RelativeLayout.LayoutParams paramsiv_create = (RelativeLayout.LayoutParams) iv_create.getLayoutParams();
        paramsiv_create.rightMargin = DisplayUtility.getScreenRealWidth(this) * 12 / 720;
        iv_create.setLayoutParams(paramsiv_create);

        // ivs is built here in id order, before the pager adapter is set and before any theme
        // touches it.
        ivs = new ArrayList<>();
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

        // An empty or missing list hides the list, the manage button and the small add icon, and
        // shows the add-quick-word text instead.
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
        // The adapter is set again on each refresh, after its data and theme are updated.
        recyclerview.setAdapter(cyyadapter);
    }

    @Override
    protected void initData() {
        // Called once, from onWindowFocusChanged. ischangechapter is set before any load so the
        // first chapter text is not counted as typing.
        requesttime = 0;
        ischangechapter = true;

        // Pairs checked by the Enter handler. It collects one candidate per pair and takes the
        // smallest, so the order here does not change the result.
        symbollist.add("“”");
        symbollist.add("‘’");
        symbollist.add("<>");
        symbollist.add("[]");
        symbollist.add("【】");
        symbollist.add("｛｝");
        symbollist.add("『』");
        x = 0.48f * DisplayUtility.getScreenRealWidth(this);
        y = 0.08f * DisplayUtility.getScreenRealHeight(this);

        // The floating window is built before the sync starts. The guide then decides whether the
        // controls are usable.
        doOnActivityResume();
        syncchapter();

        if (LocalData.getInstance(this).getIsShowGuide()) {
            guide_parentview.setVisibility(View.VISIBLE);
            setGuideUI();
            setviewclickstate(false);
        } else {
            guide_parentview.setVisibility(View.GONE);
            setviewclickstate(true);
        }
    }

    /**
     * Online, it shows the sync popup and then requests a whole-book zip when no chapters are
     * stored locally, or asks for version info otherwise. Offline, it opens the local chapter
     * directly. In the zip path the chapter loads when message 10000051 reaches 100.
     */
    private void syncchapter() {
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

        // After the sync request comes the widget data, the one-second timer, and a report of
        // stored writing records with status 1.
        application.help.getwidgetdata(bookinfo);
        schedule();

        //查找本地写字的数据，传送到服务器
        List<WriteTimeInfo> listwritetimes = WriteTimeInfo.getWriteTimeInfoList(MaZiActivity.this);
        reportWriteDataHelp.ReportWriteData(listwritetimes, 1);

    }

    private void HandlePageData() {
        //获取快捷短语的列表
        getQuickWordList();

        // A missing chapter empties the names and content, so the editor opens blank.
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
        // The stored word count becomes the base for counting typed words.
        if (chapterinfo != null && StringUtility.isNotNull(chapterinfo.getChapterwordcnt())) {
            textviewlength = Integer.parseInt(chapterinfo.getChapterwordcnt());
        }
        mazi_words.setText(textviewlength + "字");
        // The watcher is removed before being added, so repeated loads do not register it twice
        // and count each change twice.
        if (textwatcher != null) {
            edittext.removeTextChangedListener(textwatcher);
        }
        edittext.addTextChangedListener(textwatcher);

        // MzPageUI renders the chapter into the editor while ischangechapter, when set, keeps the
        // watcher from counting it.
        MzPageUI();

        isShowPreUI();
        isShowNextUI();
    }

    //是否显示下一章
    private void isShowNextUI() {
        if (chapterinfo == null) {
            return;
        }

        // Next is sortorder + 1 in the same volume. When that is missing, the first chapter of the
        // volume with sortorder + 1 is used; otherwise the arrow hides. Example: chapter 5 looks
        // for 6. With no chapter open, the arrow keeps its visibility.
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

        // Previous is sortorder - 1 in this volume, otherwise the last chapter of the previous
        // volume; when neither exists the arrow hides.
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

        // Dialogue marking off (empty or "0"): the whole text gets the configured colour, or a
        // theme default, plus a background span with colour 0, which is fully transparent.
        if (StringUtility.isNullOrEmpty(mzsetinfo.getOpendialoguemark()) || mzsetinfo.getOpendialoguemark().equalsIgnoreCase("0")) {
            int defaultcolor = thememode == 1 ? getResources().getColor(R.color.color_AEB1B8) : getResources().getColor(R.color.color_222222);
            if (StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
                defaultcolor = Color.parseColor(mzsetinfo.getChaptercontent_fontcolor());
            }
            editable.setSpan(new ForegroundColorSpan(defaultcolor), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new BackgroundColorSpan(0), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }


        List<String> listquotes = getQuotesList(string);
        if (listquotes == null || listquotes.size() == 0) {
            return;
        }

        // Marking on: each quoted part gets the dialogue colours. indexOf starts after the
        // previous quote, so equal quotes map to successive places. Example: in 他说“好”。她说“好” the
        // two “好” are coloured at different offsets.
        int fromindex = 0;
        for (int i = 0; i < listquotes.size(); i++) {
            String temp = listquotes.get(i);
            int startindex = string.indexOf(temp, fromindex);
            int index = startindex + temp.length();
            fromindex = index;
            if (StringUtility.isNotNull(mzsetinfo.getDialogmark_fontcolor())) {
                editable.setSpan(new ForegroundColorSpan(Color.parseColor(mzsetinfo.getDialogmark_fontcolor())), startindex, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                editable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_222222)), startindex, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (StringUtility.isNotNull(mzsetinfo.getDialogmark_bgcolor())) {
                editable.setSpan(new BackgroundColorSpan(Color.parseColor(mzsetinfo.getDialogmark_bgcolor())), startindex, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                editable.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.white_color)), startindex, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private List<String> getQuotesList(String msg) {
        List<String> result = new ArrayList<>();
        try {
            // An opening “ or ", the shortest run, then a closing ” or ". The dot does not match
            // line breaks, so a quote is found only within one line. Example: “a”b“c” gives “a”
            // and “c”.
            String regEx = "[“\\\"](.*?)[”\\\"]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(msg);
            while (m.find()) {
                result.add(m.group());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void schedule() {
        // The Timer runs the task on its own thread every 1000 ms, starting now; onDestroy cancels
        // it.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The Timer's background thread only posts each one-second tick to the main
                // thread, where the counters are also changed by typing.
                callback.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only while openmz is set does each tick add one second, to free time or
                        // to typing time, chosen by isfree.
                        if (openmz) {
                            if (isfree) {
                                freetime++;
                            } else {
                                mztime++;
                            }
                        }
                        // Sent on every tick, even when no time is counted, so the receiver
                        // refreshes on a steady one-second beat.
                        callback.sendEmptyMessage(10000041);
                        if (editviewlasttime == 0) {
                            return;
                        }

                        // Idle means more than 3 whole seconds since the last counted edit.
                        // Example: last edit at 100 s and a tick at 104 s gives 4 > 3. Ticks then
                        // count as free time, the statistics are saved with status 0, and the
                        // stamp is cleared until the next edit.
                        if (System.currentTimeMillis() / 1000 - editviewlasttime > 3) {
                            isfree = true;
                            savewritedata(0);
                            editviewlasttime = 0;
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void initListener() {

        //给top_titleview设置双击事件
        top_titleview.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                // A double tap on the title bar scrolls the editor back to the top.
                scrollTopostion(0);
            }
        }));

        edittext.setOnPasteCallback(new ICutCopyPasteCallback() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                // Pasted words are counted from the clipboard at paste time, so the watcher's
                // matching increase cancels out. Example: pasting 200 words adds 200 to addedwords
                // and 200 to pastewords, leaving mzwords unchanged.
                pastewords += StringUtility.CountChineseWordCnt(getClipContent(), 1);
            }
        });

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bookuuid", bookuuid);
                // Same result code 1003 with bookuuid that onKeyDown sets when leaving.
                setResult(1003, intent); // 设置结果码
                finish(); // 关闭活动
            }
        });

        //切换夜间和日间模式
        ll_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1, stores the choice and restyles. The floating window is
                // dismissed and rebuilt so it picks up the new colours.
                if (thememode == 0) {
                    thememode = 1;
                } else if (thememode == 1) {
                    thememode = 0;
                }

                getQuickWordList();
                LocalData.getInstance(MaZiActivity.this).setMzThemeMode(thememode);
                thememode();

                EasyFloat.dismiss("TAG_FLOAT_VIEW", true);

                doOnActivityResume();
            }
        });

        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddChapterPopUp(MaZiActivity.this, callback, bookuuid, volumeuuid).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        iv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the keyboard and the tools menu. Opening the menu hides the
                // keyboard and shows the menu 100 ms later through callback.
                if (fl_menu.getVisibility() == View.VISIBLE) {
                    AppUtility.ShowKeyboard(MaZiActivity.this, edittext);
                    fl_menu.setVisibility(View.GONE);
                    ll_keyboard.setVisibility(View.GONE);
                    viewline_keyboard.setVisibility(View.GONE);
                } else {
                    AppUtility.hideKeyboard(MaZiActivity.this, edittext.getWindowToken());

                    MaZiActivity.this.callback.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fl_menu.setVisibility(View.VISIBLE);
                            ll_keyboard.setVisibility(View.VISIBLE);
                            viewline_keyboard.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });

        ll_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_menu.setVisibility(View.GONE);
                ll_keyboard.setVisibility(View.GONE);
                viewline_keyboard.setVisibility(View.GONE);
                AppUtility.ShowKeyboard(MaZiActivity.this, edittext);

                // The caret goes to the end of the text when returning to the keyboard.
                edittext.setSelection(edittext.getText().toString().length());
            }
        });

        ll_cyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快捷语
                if (ll_quick_langue.getVisibility() == View.VISIBLE) {
                    ll_quick_langue.setVisibility(View.GONE);
                    if (thememode == 0) {
                        iv_cyy.setImageResource(R.mipmap.ic_cyy);
                    } else if (thememode == 1) {
                        iv_cyy.setImageResource(R.mipmap.ic_cyy_night);
                    }

                } else {
                    ll_quick_langue.setVisibility(View.VISIBLE);
                    if (thememode == 0) {
                        iv_cyy.setImageResource(R.mipmap.ic_cyy_s);
                    } else if (thememode == 1) {
                        iv_cyy.setImageResource(R.mipmap.ic_cyy_s_night);
                    }
                }
            }
        });

        tv_addcyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtility.isNetworkAvailable(MaZiActivity.this)) {
                    CustomToAst.ShowToast(MaZiActivity.this, "请连接网络！");
                    return;
                }

                new AddCyyPopUp(MaZiActivity.this, callback, bookuuid, thememode).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        ll_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bookuuid", bookuuid);
                TurnToActivityUtility.turnToActivtyForResultIntent(MaZiActivity.this, CyyManageActivity.class, intent, 1000);
            }
        });

        //给rl_todown设置ontouch事件
        rl_todown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on release and consumes it; other touch actions are not consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    helper.ToBookPageActivity(bookuuid, true);
                    return true;
                }

                return false;
            }
        });

        iv_douhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The punctuation keys insert at the selection start without removing a selection,
                // then put the caret after the inserted text.
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "，");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_juhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "。");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_shuangyinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                // Pairs are inserted whole and the caret goes between them, hence +1.
                edittext.getText().insert(cursorPosition, "“”");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_maohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "：");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_shengluehao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "……");
                // The ellipsis is two characters, so the caret moves by 2.
                edittext.setSelection(cursorPosition + 2);
            }
        });

        iv_gantanhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "！");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "？");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_fenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "；");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_dunhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "、");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_danyinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "‘’");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_lianjeihao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "-");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_jiankuohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "<>");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_fangkuohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "[]");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_shixinfangtoukuohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "【】");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_huakuohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "｛｝");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        iv_dayinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = edittext.getSelectionStart();
                edittext.getText().insert(cursorPosition, "『』");
                edittext.setSelection(cursorPosition + 1);
            }
        });

        cyyadapter.setOnItemClickListener((adapter1, view1, position) -> {
            //给每项item设置点击事件
            cyycontent = ((QuickWordInfo) adapter1.getData().get(position)).getContent();
            // The quick word is taken from the adapter's data at the tapped position and inserted
            // at the caret, and the caret moves past it.
            int cursorPosition = edittext.getSelectionStart();
            edittext.getText().insert(cursorPosition, cyycontent);
            edittext.setSelection(cursorPosition + cyycontent.length());
        });

        iv_cx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo for typing, through UndoRedoHelper; separate from the replacement undo in
                // message 10000027.
                undoRedoHelper.undo();
            }
        });

        iv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoRedoHelper.redo();
            }
        });

        ll_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The preview screen gets the ids under the keys bookid and chapterid.
                intent.putExtra("bookid", bookuuid);
                intent.putExtra("chapterid", chapterid);
                TurnToActivityUtility.turnToActivty(MaZiActivity.this, intent, PreViewActivity.class);
            }
        });

        ll_maziset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaziSetPopUp(MaZiActivity.this, callback, thememode).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        ll_findreplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets callback, bookuuid, volumeuuid and chapterid, so it can post the
                // find/replace messages with the chosen scope.
                new FindReplacePopUp(MaZiActivity.this, callback, bookuuid, volumeuuid, chapterid, thememode).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        ll_addchapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddChapterPopUp(MaZiActivity.this, callback, bookuuid, volumeuuid).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        ll_copytitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.copyStr(MaZiActivity.this, chaptername, "标题复制成功！");
            }
        });

        ll_copycontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.copyStr(MaZiActivity.this, edittext.getText().toString(), "内容复制成功！");
            }
        });

        ll_paiban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to lay out when the text is empty or only indents. Example: two
                // full-width spaces become empty, and the click returns without a toast.
                if (StringUtility.isNullOrEmpty(edittext.getText().toString().replaceAll("\u3000\u3000", ""))) {
                    return;
                }

                callback.sendEmptyMessage(10000021);

                CustomToAst.ShowToast(MaZiActivity.this, "已排版");
            }
        });

        ll_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测网络是否可用
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(MaZiActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                helper.ToChapterImportActivity(bookuuid);
            }
        });

        // Writing to external storage needs permission; requestcallback handles the result.
        ll_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测读写权限
                PermissionX.init(MaZiActivity.this)
                        .permissions("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(requestcallback);
            }
        });

        edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Any key ends a pending load state, so typing right after a switch is counted.
                if (ischangechapter) {
                    ischangechapter = false;
                }

                // Enter is consumed on both down and up, so the key event itself inserts nothing.
                // On release, this code either jumps past a closing symbol or inserts the line
                // break.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (symbollist != null && symbollist.size() > 0) {
                            int cursorPosition = edittext.getSelectionStart();
                            int cursorendPosition = edittext.getSelectionEnd();

                            List<Integer> lastIndexOflist = new ArrayList<>();

                            try {
                                for (String symbol : symbollist
                                ) {
                                    // For each pair, the text before the caret must hold an
                                    // opening not yet closed (last opening after last closing),
                                    // and the text after the selection must reach a closing before
                                    // any new opening. The candidate is just past that closing.
                                    // Example: 他说“你好”。 with the caret at 5: “ is at 2 with no ”
                                    // before, the rest starts with ”, so the candidate is 5 + 0 +
                                    // 1 = 6.
                                    if (symbol.equalsIgnoreCase("“”")){
                                        String beforetext = edittext.getText().toString().substring(0, cursorPosition);
                                        String lastbeforetext = edittext.getText().toString().substring(cursorendPosition, edittext.getText().toString().length());
                                        int dyhlefttext = beforetext.lastIndexOf("“");
                                        if (dyhlefttext != -1) {
                                            int dyhrighttext = beforetext.lastIndexOf("”");
                                            if (dyhrighttext == -1 || (dyhlefttext > dyhrighttext)) {
                                                int dyhlefttextnextindex = lastbeforetext.indexOf("”");
                                                if (dyhlefttextnextindex != -1) {
                                                    int dyhrighttextnextindex = lastbeforetext.indexOf("“");
                                                    // Both sides add the same length, so this is just
                                                    // closing index < opening index.
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        lastIndexOflist.add((beforetext.length() + dyhlefttextnextindex + 1));
                                                    }
                                                }
                                            }
                                        }
                                    }else if(symbol.equalsIgnoreCase("‘’")){
                                        String beforetext = edittext.getText().toString().substring(0, cursorPosition);
                                        String lastbeforetext = edittext.getText().toString().substring(cursorendPosition, edittext.getText().toString().length());
                                        int dyhlefttext = beforetext.lastIndexOf("‘");
                                        if (dyhlefttext != -1) {
                                            int dyhrighttext = beforetext.lastIndexOf("’");
                                            if (dyhrighttext == -1 || (dyhlefttext > dyhrighttext)) {
                                                int dyhlefttextnextindex = lastbeforetext.indexOf("’");
                                                if (dyhlefttextnextindex != -1) {
                                                    int dyhrighttextnextindex = lastbeforetext.indexOf("‘");
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        lastIndexOflist.add((beforetext.length() + dyhlefttextnextindex + 1));
                                                    }
                                                }
                                            }
                                        }
                                    }else if(symbol.equalsIgnoreCase("<>")){
                                        String beforetext = edittext.getText().toString().substring(0, cursorPosition);
                                        String lastbeforetext = edittext.getText().toString().substring(cursorendPosition, edittext.getText().toString().length());
                                        int dyhlefttext = beforetext.lastIndexOf("<");
                                        if (dyhlefttext != -1) {
                                            int dyhrighttext = beforetext.lastIndexOf(">");
                                            if (dyhrighttext == -1 || (dyhlefttext > dyhrighttext)) {
                                                int dyhlefttextnextindex = lastbeforetext.indexOf(">");
                                                if (dyhlefttextnextindex != -1) {
                                                    int dyhrighttextnextindex = lastbeforetext.indexOf("<");
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        lastIndexOflist.add((beforetext.length() + dyhlefttextnextindex + 1));
                                                    }
                                                }
                                            }
                                        }
                                    }else if(symbol.equalsIgnoreCase("[]")){
                                        String beforetext = edittext.getText().toString().substring(0, cursorPosition);
                                        String lastbeforetext = edittext.getText().toString().substring(cursorendPosition, edittext.getText().toString().length());
                                        int dyhlefttext = beforetext.lastIndexOf("[");
                                        if (dyhlefttext != -1) {
                                            int dyhrighttext = beforetext.lastIndexOf("]");
                                            if (dyhrighttext == -1 || (dyhlefttext > dyhrighttext)) {
                                                int dyhlefttextnextindex = lastbeforetext.indexOf("]");
                                                if (dyhlefttextnextindex != -1) {
                                                    int dyhrighttextnextindex = lastbeforetext.indexOf("[");
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        lastIndexOflist.add((beforetext.length() + dyhlefttextnextindex + 1));
                                                    }
                                                }
                                            }
                                        }
                                    }else if(symbol.equalsIgnoreCase("【】")){
                                        String beforetext = edittext.getText().toString().substring(0, cursorPosition);
                                        String lastbeforetext = edittext.getText().toString().substring(cursorendPosition, edittext.getText().toString().length());
                                        int dyhlefttext = beforetext.lastIndexOf("【");
                                        if (dyhlefttext != -1) {
                                            int dyhrighttext = beforetext.lastIndexOf("】");
                                            if (dyhrighttext == -1 || (dyhlefttext > dyhrighttext)) {
                                                int dyhlefttextnextindex = lastbeforetext.indexOf("】");
                                                if (dyhlefttextnextindex != -1) {
                                                    int dyhrighttextnextindex = lastbeforetext.indexOf("【");
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        lastIndexOflist.add((beforetext.length() + dyhlefttextnextindex + 1));
                                                    }
                                                }
                                            }
                                        }
                                    }else if(symbol.equalsIgnoreCase("｛｝")){
                                        String beforetext = edittext.getText().toString().substring(0, cursorPosition);
                                        String lastbeforetext = edittext.getText().toString().substring(cursorendPosition, edittext.getText().toString().length());
                                        int dyhlefttext = beforetext.lastIndexOf("｛");
                                        if (dyhlefttext != -1) {
                                            int dyhrighttext = beforetext.lastIndexOf("｝");
                                            if (dyhrighttext == -1 || (dyhlefttext > dyhrighttext)) {
                                                int dyhlefttextnextindex = lastbeforetext.indexOf("｝");
                                                if (dyhlefttextnextindex != -1) {
                                                    int dyhrighttextnextindex = lastbeforetext.indexOf("｛");
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        lastIndexOflist.add((beforetext.length() + dyhlefttextnextindex + 1));
                                                    }
                                                }
                                            }
                                        }
                                    }else if(symbol.equalsIgnoreCase("『』")){
                                        String beforetext = edittext.getText().toString().substring(0, cursorPosition);
                                        String lastbeforetext = edittext.getText().toString().substring(cursorendPosition, edittext.getText().toString().length());
                                        int dyhlefttext = beforetext.lastIndexOf("『");
                                        if (dyhlefttext != -1) {
                                            int dyhrighttext = beforetext.lastIndexOf("』");
                                            if (dyhrighttext == -1 || (dyhlefttext > dyhrighttext)) {
                                                int dyhlefttextnextindex = lastbeforetext.indexOf("』");
                                                if (dyhlefttextnextindex != -1) {
                                                    int dyhrighttextnextindex = lastbeforetext.indexOf("『");
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        lastIndexOflist.add((beforetext.length() + dyhlefttextnextindex + 1));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }catch (Exception exception){
                                exception.printStackTrace();
                            }

                            // No open pair: insert a line break at the selection end. Indent "0"
                            // gives a bare break and anything else adds two full-width spaces;
                            // blank line "1" doubles the break. Example: indent "1" with blank
                            // line "1" gives two breaks followed by two full-width spaces.
                            if (lastIndexOflist.size() == 0) {
                                //所有成对符号都已闭合
                                String paiban = "\n";
                                int endposition = edittext.getSelectionEnd();

                                Editable editable = edittext.getEditableText();

                                if(mzsetinfo.getChaptercontent_useindent().equalsIgnoreCase("0")){
                                    paiban = "\n";
                                }else{
                                    paiban = "\n\u3000\u3000";
                                }

                                if(mzsetinfo.getChaptercontent_useblankline().equalsIgnoreCase("0")){
                                    // The single inserted break never contains two breaks in a
                                    // row, so "0" leaves it unchanged.
                                    paiban = paiban.replaceAll("\n\n", "\n");
                                }else if(mzsetinfo.getChaptercontent_useblankline().equalsIgnoreCase("1")){
                                    paiban = paiban.replaceAll("(\n){2,}","\n").replaceAll("\n","\n\n");
                                }

                                editable.insert(endposition, paiban);
                            } else {
                                // Several open pairs: the caret jumps past the nearest closing
                                // symbol.
                                Integer[] arrays = new Integer[lastIndexOflist.size()];
                                for (int i = 0; i < lastIndexOflist.size(); i++) {
                                    arrays[i] = lastIndexOflist.get(i);
                                }
                                //存在未闭合的成对符号，光标跳到最近的右符号之后
                                int cursorPositionabc = Collections.min(Arrays.asList(arrays));
                                edittext.setSelection(cursorPositionabc);
                            }
                        }
                    }

                    return true;
                }

                return false;
            }
        });

        ll_sgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测网络是否可用
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(MaZiActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                // History needs a network connection; it opens for the current book and chapter.
                helper.ToHistoryActivity("chapter", bookinfo, chapterinfo);
            }
        });

        ll_dcct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测网络是否可用
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(MaZiActivity.this, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                // Picture export also needs a network connection and works on the current chapter.
                helper.ToExportPicActivity(chapterinfo);
            }
        });

        ll_gfyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReckonPricePopUp(MaZiActivity.this, callback, bookinfo, chapterinfo).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        ll_sstj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses or expands the statistics bar and the editor's bottom margin: 30 of
                // 1280 when collapsed from here, 90 when expanded.
                if(rl_mzdata.getVisibility() == View.VISIBLE){
                    rl_mzdata.setVisibility(View.GONE);

                    iv_zhedie.setImageResource(R.mipmap.btn_zhankai_n);
                    iszhedie = true;

                    // 设置scrollview的底部边距
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollview.getLayoutParams();
                    params.bottomMargin = DisplayUtility.getScreenRealHeight(MaZiActivity.this) * 30 / 1280; // 设置底部边距
                    scrollview.setLayoutParams(params);
                }else{
                    rl_mzdata.setVisibility(View.VISIBLE);

                    iv_zhedie.setImageResource(R.mipmap.btn_zhedie_n);
                    iszhedie = false;

                    // 设置scrollview的底部边距
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollview.getLayoutParams();
                    params.bottomMargin = DisplayUtility.getScreenRealHeight(MaZiActivity.this) * 90 / 1280; // 设置底部边距
                    scrollview.setLayoutParams(params);
                }
            }
        });

        ll_bdbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.ToBackUpDetailsActivity(bookinfo);
            }
        });

        ll_dhgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BrightnessPopUp(MaZiActivity.this, callback, mzsetinfo).ShowPopupFromCenter(MaZiActivity.this);
            }
        });

        iv_zhedie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle from the arrow, but collapsing here leaves 15 of 1280 as the margin.
                if(iszhedie){
                    iv_zhedie.setImageResource(R.mipmap.btn_zhedie_n);
                    iszhedie = false;
                    rl_mzdata.setVisibility(View.VISIBLE);
                    // 设置scrollview的底部边距
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollview.getLayoutParams();
                    params.bottomMargin = DisplayUtility.getScreenRealHeight(MaZiActivity.this) * 90 / 1280; // 设置底部边距
                    scrollview.setLayoutParams(params);
                }else{
                    iv_zhedie.setImageResource(R.mipmap.btn_zhankai_n);
                    iszhedie = true;
                    rl_mzdata.setVisibility(View.GONE);
                    // 设置scrollview的底部边距
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollview.getLayoutParams();
                    params.bottomMargin = DisplayUtility.getScreenRealHeight(MaZiActivity.this) * 15 / 1280; // 设置底部边距
                    scrollview.setLayoutParams(params);
                }
            }
        });

        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before anything loads so the switch's text is not counted, and
                // the current chapter is uploaded before chapterid moves.
                ischangechapter = true;
                ischangechapterend = false;

                batchbookdata();

                // Neighbours are recomputed for the current chapter first; with no previous
                // chapter, nothing switches.
                isShowPreUI();
                isShowNextUI();

                if(prechapterinfo == null){
                    return;
                }

                chapterid = prechapterinfo.getUuid();

                loadChapterData();

                scrollTopostion(0);

                AppUtility.scrollToEnd(scrollview);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the previous arrow: set the load flags, upload, recompute
                // neighbours, then open the next chapter if there is one.
                ischangechapter = true;
                ischangechapterend = false;

                batchbookdata();

                isShowPreUI();
                isShowNextUI();

                if(nextchapterinfo == null){
                    return;
                }

                chapterid = nextchapterinfo.getUuid();

                loadChapterData();
                AppUtility.scrollToTop(scrollview);
            }
        });

        iv_addquicklangue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddCyyPopUp(MaZiActivity.this, callback, bookuuid, thememode).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the editor closes the tools menu.
                if(fl_menu.getVisibility() == View.VISIBLE){
                    fl_menu.setVisibility(View.GONE);
                }
            }
        });
    }

    private final static String TAG_FLOAT = "TAG_FLOAT_VIEW";

    public String getClipContent() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first clip item's text, or an empty string when there is no service, no
        // clip, no items, empty text or any error.
        if (clip == null) {
            return "";
        }
        try {
            if (clip.hasPrimaryClip() && clip.getPrimaryClip() != null) {
                if (clip.getPrimaryClip().getItemCount() > 0) {
                    String text = String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
                    if (!TextUtils.isEmpty(text)) {
                        return text;
                    }
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // Dark status bar text, white navigation bar with dark icons, and keyboard handling turned
        // off in ImmersionBar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page's line is 40 of 720 wide and the others 20. Example: on a 1080-pixel
        // screen, 60 and 30 pixels. The images follow thememode 0 or 1.
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = ivs.get(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            if (i == position) {
                //选中
                params.width = DisplayUtility.getScreenRealWidth(this) * 40 / 720;

                iv.setLayoutParams(params);
                //iv设置选中图片
                if (thememode == 0) {
                    ivs.get(i).setImageResource(R.drawable.indic_line_s);

                } else if (thememode == 1) {
                    ivs.get(i).setImageResource(R.drawable.indic_linenight_s);

                }
            } else {
                //未选中
                params.width = DisplayUtility.getScreenRealWidth(this) * 20 / 720;
                iv.setLayoutParams(params);

                //iv设置未选中图片
                if (thememode == 0) {
                    ivs.get(i).setImageResource(R.drawable.indic_line_n);
                } else if (thememode == 1) {
                    ivs.get(i).setImageResource(R.drawable.indic_linenight_n);
                }

            }


        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // initData waits for the first focus gain, when the window is shown, and isload limits it
        // to once.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the quick-word manage screen. Result 1001 reloads the quick words; 1002
        // opens the chapter it returns, with the load flags set.
        if (requestCode == 1000) {
            switch (resultCode) {
                case 1001:
                    getQuickWordList();
                    break;
                case 1002://切换
                    chapterid = data.getStringExtra("chapterid");
                    ischangechapter = true;
                    ischangechapterend = false;
                    loadChapterData();
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These checks run for every key, in order: a showing sync popup swallows keys, then the
        // guide closes, then the tools menu hides while the keyboard or menu is up. Only after
        // those is the leaving result set and the key passed on.
        if (syncpopup != null) {
            if (syncpopup.isShowing()) {
                return true;
            }
        }

        if (guide_parentview.getVisibility() == View.VISIBLE) {
            guide_parentview.setVisibility(View.GONE);
            setviewclickstate(true);
            return true;
        }

        if (AppUtility.isSoftShowing(this) || fl_menu.getVisibility() == View.VISIBLE) {
            fl_menu.setVisibility(View.GONE);
            return true;
        }

        Intent newintent = new Intent();
        newintent.putExtra("bookuuid", bookuuid);
        this.setResult(1003, newintent);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the chapter with its stored copy when one exists, so changes saved elsewhere
        // are used.
        if (chapterinfo != null && StringUtility.isNotNull(chapterinfo.getUuid())) {

            BookChapterInfo chapterinfo1 = BookChapterInfo.getBookChapterInfo(this, bookuuid, chapterinfo.getUuid());
            if (chapterinfo1 != null) {
                chapterinfo = chapterinfo1;
            }
        }
        // The updatefloat broadcast only set the flag; the window is rebuilt here.
        if (isupdatefloat) {
            EasyFloat.dismiss(TAG_FLOAT, true);
            doOnActivityResume();

            isupdatefloat = false;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Refreshes the book info from storage when returning; a missing row keeps the old object.
        if (StringUtility.isNotNull(bookuuid)) {
            BookInfo bookinfo1 = BookInfo.getBookInfo(this, bookuuid);
            if (bookinfo1 != null) {
                bookinfo = bookinfo1;
            }
        }
    }

    private void getwholeversioninfo() {
        // Requests the chapter versions for this book with signed params; the reply comes to
        // onSuccessWholeVersionInfoChapter.
        JsonBean jb = new JsonBean();
        jb.addjsonitem("listtype", "chapter");
        jb.addjsonitem("bookuuid", bookuuid);
        String data = jb.getjsonstring();
        String timestamp1 = SignUtility.GetRequestParams(this, "getwholeversioninfo", data);

        wholeVersionInfochapterPresenter.getwholeversioninfochapter(this, timestamp1, SignUtility.getbody(data));
    }

    @Override
    public void successbatchbook(ChangeBookBasicInfo changeBookBasicInfo) {

        // Merges the upload reply. Each part is in its own try, so a failure in one still lets the
        // rest be stored.
        if (changeBookBasicInfo != null) {
            try {
                BookInfo cbook = changeBookBasicInfo.getChangebookbasic();
                ChangeWholeData cwhole = changeBookBasicInfo.getWholedata();
                // Book fields and the whole-data version, sync and update times are copied only
                // when both parts came back, then saved.
                if (cbook != null && cwhole != null) {
                    bookinfo.setUuid(cbook.getUuid());
                    bookinfo.setClassuuid(cbook.getClassuuid());
                    bookinfo.setBookname(cbook.getBookname());

                    bookinfo.setWritername(cbook.getWritername());
                    bookinfo.setBookimg(cbook.getBookimg());
                    bookinfo.setBookintro(cbook.getBookintro());
                    bookinfo.setTaglist(cbook.getTaglist());
                    bookinfo.setIsdel(cbook.getIsdel());
                    bookinfo.setVersionid(cbook.getVersionid());
                    bookinfo.setUptime(cbook.getUptime());
                    bookinfo.setSynctime(cbook.getSynctime());
                    bookinfo.setLogtime(cbook.getLogtime());

                    bookinfo.setBasicwholeversionid(cwhole.getBasicwholeversionid());
                    bookinfo.setBasicwholesynctime(cwhole.getBasicwholesynctime());
                    bookinfo.setBasicwholeuptime(cwhole.getBasicwholeuptime());
                    bookinfo.setChapterwholeversionid(cwhole.getChapterwholeversionid());
                    bookinfo.setChapterwholesynctime(cwhole.getChapterwholesynctime());
                    bookinfo.setChapterwholeuptime(cwhole.getChapterwholeuptime());

                    BookInfo.UpdateElement(this, bookinfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<OutLineInfo> outlinelist = changeBookBasicInfo.getChangeoutline();
                if (outlinelist != null && outlinelist.size() > 0) {
                    for (OutLineInfo info : outlinelist) {
                        OutLineInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<PlotInfo> plotlist = changeBookBasicInfo.getChangeplot();
                if (plotlist != null && plotlist.size() > 0) {
                    for (PlotInfo info : plotlist) {
                        PlotInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<RoleInfo> rolelist = changeBookBasicInfo.getChangerole();
                if (rolelist != null && rolelist.size() > 0) {
                    for (RoleInfo info : rolelist) {
                        RoleInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<OtherInfo> otherlist = changeBookBasicInfo.getChangeother();
                if (otherlist != null && otherlist.size() > 0) {
                    for (OtherInfo info : otherlist) {
                        OtherInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<BookVolumeInfo> volumnlist = changeBookBasicInfo.getChangevolume();
                if (volumnlist != null && volumnlist.size() > 0) {
                    for (BookVolumeInfo info : volumnlist) {
                        BookVolumeInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // For a chapter already stored, the server's metadata is copied onto the local
                // row, so content and word count stay local; an unknown chapter is stored as sent.
                // The lists are then refreshed by an event.
                List<BookChapterInfo> chapterlist = changeBookBasicInfo.getChapterdata();
                if (chapterlist != null && chapterlist.size() > 0) {
                    for (BookChapterInfo info : chapterlist) {
                        BookChapterInfo info1 = BookChapterInfo.getBookChapterInfo(this, bookuuid, info.getUuid());
                        if (info1 != null) {
                            info1.setUuid(info.getUuid());
                            info1.setVolumeuuid(info.getVolumeuuid());
                            info1.setChaptername(info.getChaptername());

                            info1.setVersionid(info.getVersionid());
                            info1.setIsdel(info.getIsdel());
                            info1.setUptime(info.getUptime());
                            info1.setSynctime(info.getSynctime());
                            info1.setSortorder(info.getSortorder());
                            info1.setLogtime(info.getLogtime());
                            info = info1;
                        }

                        BookChapterInfo.UpdateElement(this, info);
                    }
                }
                EventBus.getDefault().post(new MztEventMessage(MztEventMessage.EventType.AutoRefreshList, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccessWholeVersionInfoChapter(BaseObjectBean<WholeVersionInfoChapter> result) {
        // Only code 0 starts a chapter sync, and syncchapter must already be set. A null result
        // or non-zero code is shown as a sync error in the open popup.
        if (result != null && result.getCode() == 0) {
            wholeversion_online = result.getData();
            syncchapter.syncChapter(wholeversion_online);
        } else {
            callback.sendEmptyMessage(10000052);
        }
    }

    @Override
    protected void onStop() {
        // On leaving the screen: refresh the book's word count, save the typing statistics with
        // status 0, and upload the current chapter.
        super.onStop();
        updateBookCnt();
        savewritedata(0);
        batchbookdata();
    }

    private void updateBookCnt() {

        // The count comes from storage, is saved into the book and posted, so lists can update
        // that item.
        if (bookinfo == null) {
            return;
        }
        String dbcnt = BookInfo.getbookcnt(MaZiActivity.this, bookuuid);
        bookinfo.setWordcnt(dbcnt);
        BookInfo.UpdateElement(MaZiActivity.this, bookinfo);
        EventBus.getDefault().post(new MztEventMessage(MztEventMessage.EventType.UpdateItem, bookinfo));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Undoes the receiver registration made in dealBeforeInitView.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (helper != null) {
            application.help.cancelNotification();
            application.help.getwidgetdata(null);
        }
        // Stops the timer so no more ticks post to callback. The statistics are then saved with
        // status 1 and the book is backed up.
        if (task != null) {
            task.cancel();
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The float position resets, so the next screen starts from the initData default.
        x = 0;
        y = 0;

        EasyFloat.dismiss(TAG_FLOAT, true);


        application.setFulineedrefresh(true);

        savewritedata(1);
        AppUtility.backup(MaZiActivity.this, bookuuid);
    }

    // Applies the day theme colors, backgrounds and icons to the editor screen.
    private void daystyle() {
        if (iszhedie) {
            iv_zhedie.setImageResource(R.mipmap.btn_zhankai_n);
        } else {
            iv_zhedie.setImageResource(R.mipmap.btn_zhedie_n);

        }
        rl_mzdata.setBackgroundResource(R.mipmap.btm_day);
        parentview.setBackgroundColor(getResources().getColor(R.color.white_color));
        iv_left.setImageResource(R.mipmap.ic_angleleft);
        iv_model.setImageResource(R.mipmap.ic_model);
        rl_todown.setBackgroundResource(R.mipmap.pic_down);
        iv_angledown.setImageResource(R.mipmap.angledown_blue);
        iv_add.setImageResource(R.mipmap.ic_add);
        iv_preview.setImageResource(R.mipmap.ic_preview);
        mazi_words.setTextColor(getResources().getColor(R.color.color_2571ee));
        tv_editchapter.setTextColor(getResources().getColor(R.color.color_222222));
        tv_editvolume.setTextColor(getResources().getColor(R.color.color_999999));
        toolbar_viewline.setBackgroundColor(getResources().getColor(R.color.divisionline_color));
        edittext.setHintTextColor(getResources().getColor(R.color.color_bbbbbb));
        // Local copy of the settings, used for the text colour check.
        MzSetInfo mzsetinfo = this.mzsetinfo;
        if (mzsetinfo != null && StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
            edittext.setTextColor(Color.parseColor(this.mzsetinfo.getChaptercontent_fontcolor()));
        } else {
            edittext.setTextColor(getResources().getColor(R.color.color_222222));
        }

        iv_pre.setImageResource(R.mipmap.btn_pre);
        iv_next.setImageResource(R.mipmap.btn_next);
        ll_cyy.setBackgroundResource(R.mipmap.bg_chang);
        ll_chexiao.setBackgroundResource(R.mipmap.bg_chexiao);
        iv_toleft.setImageResource(R.mipmap.pic_toleft);


        if (ll_quick_langue.getVisibility() == View.VISIBLE) {
            iv_cyy.setImageResource(R.mipmap.ic_cyy_s);
        } else {
            iv_cyy.setImageResource(R.mipmap.ic_cyy);
        }
        iv_douhao.setImageResource(R.mipmap.ic_douhao);
        iv_juhao.setImageResource(R.mipmap.ic_juhao);
        iv_shuangyinhao.setImageResource(R.mipmap.ic_shuangyinhao);
        iv_maohao.setImageResource(R.mipmap.ic_maohao);
        iv_shengluehao.setImageResource(R.mipmap.ic_shengleuhao);
        iv_gantanhao.setImageResource(R.mipmap.ic_gantanhao);
        iv_wenhao.setImageResource(R.mipmap.ic_wenhao);
        iv_fenhao.setImageResource(R.mipmap.ic_fenhao);
        iv_dunhao.setImageResource(R.mipmap.ic_dunhao);
        iv_danyinhao.setImageResource(R.mipmap.ic_danhao);
        iv_lianjeihao.setImageResource(R.mipmap.ic_lianjiehao);
        iv_jiankuohao.setImageResource(R.mipmap.ic_jiankuohao);
        iv_fangkuohao.setImageResource(R.mipmap.ic_fangkuohao);
        iv_shixinfangtoukuohao.setImageResource(R.mipmap.ic_shixinfangtoukuohao);
        iv_huakuohao.setImageResource(R.mipmap.ic_huakuohao);
        iv_dayinhao.setImageResource(R.mipmap.ic_dayinhao);
        fgx.setImageResource(R.mipmap.fgx);
        iv_cx.setImageResource(R.mipmap.ic_cx);
        iv_cz.setImageResource(R.mipmap.ic_cz);

        iv_create.setImageResource(R.mipmap.ic_add);
        iv_keyboard_circle.setImageResource(R.mipmap.ic_keyboard_circle);
        viewline_keyboard.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        viewline.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        rl_menus.setBackgroundColor(getResources().getColor(R.color.white_color));
        fl_menu.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        tv_set.setTextColor(getResources().getColor(R.color.color_666666));
        tv_newchapter.setTextColor(getResources().getColor(R.color.color_666666));
        tv_replace.setTextColor(getResources().getColor(R.color.color_666666));
        tv_paiban.setTextColor(getResources().getColor(R.color.color_666666));
        tv_copytitle.setTextColor(getResources().getColor(R.color.color_666666));
        tv_copycontent.setTextColor(getResources().getColor(R.color.color_666666));
        tv_import.setTextColor(getResources().getColor(R.color.color_666666));
        tv_export.setTextColor(getResources().getColor(R.color.color_666666));
        tv_sgj.setTextColor(getResources().getColor(R.color.color_666666));
        tv_dcct.setTextColor(getResources().getColor(R.color.color_666666));
        tv_gfyc.setTextColor(getResources().getColor(R.color.color_666666));
        tv_sstj.setTextColor(getResources().getColor(R.color.color_666666));
        tv_bdbf.setTextColor(getResources().getColor(R.color.color_666666));
        tv_dhgl.setTextColor(getResources().getColor(R.color.color_666666));
        iv_set.setImageResource(R.mipmap.icon_setting);
        iv_newchapter.setImageResource(R.mipmap.newchpt);
        iv_search.setImageResource(R.mipmap.search);
        iv_paiban.setImageResource(R.mipmap.paiban);
        iv_copytitle.setImageResource(R.mipmap.icon_copytitle);
        iv_copycontent.setImageResource(R.mipmap.copycontent);
        iv_import.setImageResource(R.mipmap.ic_import);
        iv_export.setImageResource(R.mipmap.export);
        iv_sgj.setImageResource(R.mipmap.icon_history);
        iv_dcct.setImageResource(R.mipmap.dcct);
        iv_gfyc.setImageResource(R.mipmap.ic_gfyc);
        iv_sstj.setImageResource(R.mipmap.ic_sstj);
        iv_bdbf.setImageResource(R.mipmap.icon_bdbf);
        iv_dhgl.setImageResource(R.mipmap.icon_dhgl);
        rl_set.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_newchapter.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_search.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_paiban.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_copytitle.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_copycontent.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_import.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_export.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_sgj.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_dcct.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_gfyc.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_sstj.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_bdbf.setBackgroundResource(R.drawable.bg_radius_ffffff);
        rl_dhgl.setBackgroundResource(R.drawable.bg_radius_ffffff);
        // With quick words the bar gets the light grey background; without them, white.
        List<QuickWordInfo> listcyy = this.listcyy;
        if (listcyy != null && listcyy.size() > 0) {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        } else {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.white_color));
        }

        ll_guanli.setBackgroundResource(R.mipmap.bg_gengduo);
        iv_guanli.setImageResource(R.mipmap.ic_guanli);
        tv_addcyy.setBackgroundResource(R.drawable.bg_quicklangue);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_addcyy);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        tv_addcyy.setCompoundDrawables(drawable, null, null, null);
        tv_addcyy.setTextColor(getResources().getColor(R.color.color_2571ee));


        // The indicators are reset to show the first page as selected.
        for (int i = 0; i < ivs.size(); i++) {
            ImageView imageView = ivs.get(i);
            if (i == 0) {
                imageView.setImageResource(R.drawable.indic_line_s);
            } else {
                imageView.setImageResource(R.drawable.indic_line_n);
            }
        }
    }

    /**
     * Night counterpart of daystyle: same widgets with night resources and colours. With no
     * configured font colour, the text uses a night default.
     */
    private void nightstyle() {
        if (iszhedie) {
            // 折叠
            iv_zhedie.setImageResource(R.mipmap.btn_zhankai);
        } else {
            iv_zhedie.setImageResource(R.mipmap.btn_zhedie_night);
        }
        rl_mzdata.setBackgroundResource(R.mipmap.btm_night);
        parentview.setBackgroundColor(getResources().getColor(R.color.bg_color6_mazi));
        iv_left.setImageResource(R.mipmap.ic_angleleft_night);
        iv_model.setImageResource(R.mipmap.ic_model_night);
        rl_todown.setBackgroundResource(R.mipmap.pic_down_night);
        iv_add.setImageResource(R.mipmap.ic_add_night);
        iv_preview.setImageResource(R.mipmap.ic_preview_night);
        iv_angledown.setImageResource(R.mipmap.iv_angledown_night);
        mazi_words.setTextColor(getResources().getColor(R.color.white_color));
        tv_editchapter.setTextColor(getResources().getColor(R.color.white_color));
        tv_editvolume.setTextColor(getResources().getColor(R.color.color_cccccc));
        toolbar_viewline.setBackgroundColor(getResources().getColor(R.color.divisionlinenight_color));
        edittext.setHintTextColor(getResources().getColor(R.color.color_59616F));
        if (mzsetinfo != null && StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
            edittext.setTextColor(Color.parseColor(mzsetinfo.getChaptercontent_fontcolor()));
        } else {
            edittext.setTextColor(getResources().getColor(R.color.color_AEB1B8));
        }
        // 上一页、下一页
        iv_pre.setImageResource(R.mipmap.btn_pre_night);
        iv_next.setImageResource(R.mipmap.btn_next_night);

        iv_toleft.setImageResource(R.mipmap.pic_toleft_night);

        // 快捷语
        ll_cyy.setBackgroundResource(R.mipmap.bg_chang_night);
        ll_chexiao.setBackgroundResource(R.mipmap.bg_chexiao_night);

        if(ll_quick_langue.getVisibility() == View.VISIBLE){
            // 展开（s图标）
            iv_cyy.setImageResource(R.mipmap.ic_cyy_s_night);
        }else{
            iv_cyy.setImageResource(R.mipmap.ic_cyy_night);
        }

        iv_douhao.setImageResource(R.mipmap.ic_douhao_night);
        iv_juhao.setImageResource(R.mipmap.ic_juhao_night);
        iv_shuangyinhao.setImageResource(R.mipmap.ic_shuangyinhao_night);
        iv_maohao.setImageResource(R.mipmap.ic_maohao_night);
        iv_shengluehao.setImageResource(R.mipmap.ic_shengluehao_night);
        iv_gantanhao.setImageResource(R.mipmap.ic_gantanhao_night);
        iv_wenhao.setImageResource(R.mipmap.ic_wenhao_night);
        iv_fenhao.setImageResource(R.mipmap.ic_fenhao_night);
        iv_dunhao.setImageResource(R.mipmap.ic_dunhao_night);
        iv_danyinhao.setImageResource(R.mipmap.ic_danyinhao_night);
        iv_lianjeihao.setImageResource(R.mipmap.ic_lianjiehao_night);
        iv_jiankuohao.setImageResource(R.mipmap.ic_jiankuohao_night);
        iv_fangkuohao.setImageResource(R.mipmap.ic_fangkuohao_night);
        iv_shixinfangtoukuohao.setImageResource(R.mipmap.ic_shixinfangtoukuohao_night);
        iv_huakuohao.setImageResource(R.mipmap.ic_huakuohao_night);
        iv_dayinhao.setImageResource(R.mipmap.ic_dayinhao_night);
        fgx.setImageResource(R.mipmap.fgx_night);
        iv_cx.setImageResource(R.mipmap.ic_cx_night);
        iv_cz.setImageResource(R.mipmap.ic_cz_night);
        iv_create.setImageResource(R.mipmap.ic_add_night);
        iv_keyboard_circle.setImageResource(R.mipmap.ic_keyboard_circle_night);   // 键盘->箭头
        viewline_keyboard.setBackgroundColor(getResources().getColor(R.color.white_color));     // 键盘布局
        viewline.setBackgroundColor(getResources().getColor(R.color.color_293547));
        rl_menus.setBackgroundColor(getResources().getColor(R.color.color_242F40));    // 底部菜单->背景
        fl_menu.setBackgroundColor(getResources().getColor(R.color.color_1E2736));  // 底部菜单->边框(上、右、左)
        tv_set.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_newchapter.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_replace.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_paiban.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_copytitle.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_copycontent.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_import.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_export.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_sgj.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_dcct.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_gfyc.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_sstj.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_bdbf.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_dhgl.setTextColor(getResources().getColor(R.color.color_cccccc));
        iv_set.setImageResource(R.mipmap.icon_setting_night);
        iv_newchapter.setImageResource(R.mipmap.newchpt_night);
        iv_search.setImageResource(R.mipmap.search_night);
        iv_paiban.setImageResource(R.mipmap.paiban_night);
        iv_copytitle.setImageResource(R.mipmap.icon_copytitle_night);
        iv_copycontent.setImageResource(R.mipmap.copycontent_night);
        iv_import.setImageResource(R.mipmap.ic_import_night);
        iv_export.setImageResource(R.mipmap.export_night);
        iv_sgj.setImageResource(R.mipmap.icon_history_night);
        iv_dcct.setImageResource(R.mipmap.ic_dcct_night);
        iv_gfyc.setImageResource(R.mipmap.ic_gfyc_night);
        iv_sstj.setImageResource(R.mipmap.ic_sstj_night);
        iv_bdbf.setImageResource(R.mipmap.icon_bdbf_night);
        iv_dhgl.setImageResource(R.mipmap.icon_dhgl);
        rl_set.setBackgroundResource(R.drawable.bg_radius_night);
        rl_newchapter.setBackgroundResource(R.drawable.bg_radius_night);
        rl_search.setBackgroundResource(R.drawable.bg_radius_night);
        rl_paiban.setBackgroundResource(R.drawable.bg_radius_night);
        rl_copytitle.setBackgroundResource(R.drawable.bg_radius_night);
        rl_copycontent.setBackgroundResource(R.drawable.bg_radius_night);
        rl_import.setBackgroundResource(R.drawable.bg_radius_night);
        rl_export.setBackgroundResource(R.drawable.bg_radius_night);
        rl_sgj.setBackgroundResource(R.drawable.bg_radius_night);
        rl_dcct.setBackgroundResource(R.drawable.bg_radius_night);
        rl_gfyc.setBackgroundResource(R.drawable.bg_radius_night);
        rl_sstj.setBackgroundResource(R.drawable.bg_radius_night);
        rl_bdbf.setBackgroundResource(R.drawable.bg_radius_night);
        rl_dhgl.setBackgroundResource(R.drawable.bg_radius_night);
        if (listcyy != null && listcyy.size() > 0) {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.color_1E2736));
        } else {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.bg_color6_mazi));   // 快捷语
        }
        ll_guanli.setBackgroundResource(R.mipmap.bg_gengduo_night);
        iv_guanli.setImageResource(R.mipmap.ic_guanli_night);
        tv_addcyy.setBackgroundResource(R.drawable.bg_quicklangue_night);
        Drawable drawable = getResources()
                .getDrawable(R.mipmap.ic_addcyy_night);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        tv_addcyy.setCompoundDrawables(drawable, null, null, null);
        tv_addcyy.setTextColor(getResources().getColor(R.color.white_color));
        for (int i = 0; i < ivs.size(); i++) {
            final ImageView iv = ivs.get(i);
            if (i == 0) {
                iv.setImageResource(R.drawable.indic_linenight_s);
            } else {
                iv.setImageResource(R.drawable.indic_linenight_n);
            }
        }
    }
    /**
     * Stores and reports the session's running totals under mzloguuid. status goes to the
     * reporter: 0 from the idle check and onStop, 1 from onDestroy. Nothing happens while mzwords
     * is 0.
     */
    private void savewritedata(int status) {
        if (mzwords == 0) {
            return;
        }
        try {
            WriteTimeInfo writetimeinfo = new WriteTimeInfo();
            String logtime = DateUtility.getDateString(new Date());
            writetimeinfo.setUuid(mzloguuid);
            writetimeinfo.setBookuuid(bookuuid);
            writetimeinfo.setWordcnt(String.valueOf(mzwords));
            writetimeinfo.setWritetime(String.valueOf(mztime));
            writetimeinfo.setFreetime(String.valueOf(freetime));
            writetimeinfo.setLogtime(logtime);
            WriteTimeInfo.UpdateElement(this, writetimeinfo);
            List<WriteTimeInfo> alist = new ArrayList<WriteTimeInfo>();
            alist.add(writetimeinfo);
            reportWriteDataHelp.ReportWriteData(alist, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 快捷键盘
    private void initTools() {
        // The theme is written into fgx's tag before ToolSplitLine is built on it; a later theme
        // switch does not change this tag.
        if (thememode == 0) {
            fgx.setTag("day");
        } else {
            fgx.setTag("night");
        }
        toolsplitline = new ToolSplitLine(this, fgx);
        toolsplitline.addSplitLine();
        edittext.setupWithToolContainer(toolsplitline);
    }

    /**
     * The scroll is posted, so it runs after the current message, such as a setText, has been
     * handled.
     */
    private void scrollTopostion(int positon) {
        // 移动到目标位置
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, positon);
            }
        });
    }

    private void getbooklaststdata() {
        // Asks the server to pack the whole book. Code 0 gives a taskuuid, and polling then starts
        // with the counter at 0. Other codes send 10000052 with the server message; an empty reply
        // or any exception sends it without one.
        if (StringUtility.isNullOrEmpty(bookuuid)) {
            callback.sendEmptyMessage(10000052);   // 错误消息
            return;
        }
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("bookuuid", bookuuid);
        String jsondata = jsonbean.getjsonstring();
        String requestparamstring = SignUtility.GetRequestParams(MaZiActivity.this, "getbooklatestdata", jsondata);
        final String requesturl = application.GetBaseUrl(MaZiActivity.this) + "book/" + requestparamstring;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String result = NetUtility.request_post(requesturl, jsondata);
                return result;
            }
            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                try {
                    if (StringUtility.isNotNull(res)) {
                        com.alibaba.fastjson.JSONObject jsonobject;
                        jsonobject = JSONObject.parseObject(res);
                        String strretcode = jsonobject.getString("code").toString();
                        String message = jsonobject.getString("message").toString();
                        if (strretcode.equalsIgnoreCase("0")) {
                            com.alibaba.fastjson.JSONObject datajsonobject = JSONObject.parseObject(jsonobject.getString("data"));
                            taskuuid = datajsonobject.getString("taskuuid");
                            requesttime = 0;
                            getbookzipdatataskstatus();
                        } else {
                            Message msg = new Message();
                            msg.obj = message;
                            msg.what = 10000052;
                            callback.sendMessage(msg);
                        }
                    } else {
                        callback.sendEmptyMessage(10000052);
                    }
                } catch (Exception ex) {
                    callback.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }
    private void getbookzipdatataskstatus() {
        // One status poll. Status 0 or 1 polls again after 2 s through the runnable, 2 downloads
        // zipurl, and 3 or anything else reports failure.
        if (StringUtility.isNullOrEmpty(taskuuid)) {
            callback.sendEmptyMessage(10000052);   // 错误消息
            return;
        }
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("taskuuid", taskuuid);
        jsonbean.addjsonitem("bookuuid", bookuuid);
        jsonbean.addjsonitem("tasktype", "1");
        String jsondata = jsonbean.getjsonstring();
        String requestparamstring = SignUtility.GetRequestParams(MaZiActivity.this, "getbookzipdatataskstatus", jsondata);
        final String requesturl = application.GetBaseUrl(MaZiActivity.this) + "book/" + requestparamstring;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String result = NetUtility.request_post(requesturl, jsondata);
                return result;
            }
            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                try {
                    if (StringUtility.isNotNull(res)) {
                        com.alibaba.fastjson.JSONObject jsonobject;
                        jsonobject = JSONObject.parseObject(res);
                        String strretcode = jsonobject.getString("code").toString();
                        jsonobject.getString("message").toString();
                        if (strretcode.equalsIgnoreCase("0")) {
                            com.alibaba.fastjson.JSONObject datajsonobject = JSONObject.parseObject(jsonobject.getString("data"));
                            String taskstatus = datajsonobject.getString("taskstatus");
                            // 0、1：任务未完成，2秒后再查；2：下载压缩包
                            if (taskstatus.equalsIgnoreCase("0")) {
                                callback.postDelayed(bookzipdatataskstatusrunnable, 2000);
                            } else if (taskstatus.equalsIgnoreCase("1")) {
                                callback.postDelayed(bookzipdatataskstatusrunnable, 2000);
                            } else if (taskstatus.equalsIgnoreCase("2")) {
                                String zipurl = datajsonobject.getString("zipurl");
                                downzip(zipurl);
                            } else if (taskstatus.equalsIgnoreCase("3")) {
                                callback.sendEmptyMessage(10000052);
                            } else {
                                callback.sendEmptyMessage(10000052);
                            }
                        } else {
                            callback.sendEmptyMessage(10000052);
                        }
                    } else {
                        callback.sendEmptyMessage(10000052);
                    }
                } catch (Exception ex) {
                    callback.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }

    private void downzip(String url){
        // Downloads the zip into the app folder under the file name taken from the url, with high
        // priority, two retries and 5 s between them. Completion reads the zip; failure sends
        // 10000052.
        if(isbusydownload){
            return;
        }
        isbusydownload = true;
        //第一步获取下载地址uri
        Uri downloaduri = Uri.parse(url);
        //第二步获取保存地址uri
        Uri saveuri = Uri.parse(FileUtility.getappfold(this) + "/" + FileUtility.getURLFileName2(url));
        //第三步创建一个下载回调监听器
        DownloadStatusListener downloadStatusListener = new DownloadStatusListener() {

            @Override
            public void onDownloadComplete(int i, String downloadUrl, String filepath) {
                try{
                    readzipcontent(new File(filepath));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadFailed(int i, String downloadUrl, int errorCode, String errorMessage) {
                callback.sendEmptyMessage(10000052);
            }

            @Override
            public void onProgress(int i, String downloadUrl, long totalBytes, long downloadedBytes, int progress) {

            }
        };
        //第四步创建下载的请求和设置请求的参数
        DownloadRequest downloadrequest = new DownloadRequest(downloaduri)
                .setDestinationURI(saveuri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setRetryAttempts(2)
                .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(5))
                .setDownloadListener(downloadStatusListener);
        //第五步是开始下载啦
        ThinDownloadManager mDownloadManager = new ThinDownloadManager();
        mDownloadManager.cancelAll();
        if(mDownloadManager.add(downloadrequest) <= 0) {
            isbusydownload = false;
        }
    }

    private void readzipcontent(File file){
        // The zip must yield a non-empty chapterlist.json. bookinfo.json is optional, and
        // volumelist.json is optional but, when present, must parse to at least one volume. The
        // chapter files, named chapter_<uuid>.json, are read later. A missing required part sends
        // 10000052.
        if(file == null || !file.exists()){
            callback.sendEmptyMessage(10000052);
            return;
        }
        Map<String, String> content = ZipUtility.readzipfile(file);
        if(content == null || content.size() == 0){
            callback.sendEmptyMessage(10000052);
            return;
        }
        //正常内容
        String contentbookinfo = content.get("bookinfo.json") == null ? "" : content.get("bookinfo.json").toString();
        String contentvolumelist = content.get("volumelist.json") == null ? "" : content.get("volumelist.json").toString();
        String contentchapterlist = content.get("chapterlist.json") == null ? "" : content.get("chapterlist.json").toString();

        if(StringUtility.isNotNull(contentbookinfo)){
            BookInfo.UpdateElement(this, JSONObject.parseObject(contentbookinfo, BookInfo.class));
        }
        // Re-read so bookinfo reflects the imported row.
        bookinfo = BookInfo.getBookInfo(this, bookuuid);

        if(StringUtility.isNotNull(contentvolumelist)){
            List<BookVolumeInfo> volumelist = JSONObject.parseArray(contentvolumelist, BookVolumeInfo.class);
            if(volumelist == null || volumelist.size() == 0){
                callback.sendEmptyMessage(10000052);
                return;
            }
            for(BookVolumeInfo obj : volumelist){
                BookVolumeInfo.UpdateElement(this, obj);
            }
        }

        if(StringUtility.isNullOrEmpty(contentchapterlist)){
            callback.sendEmptyMessage(10000052);
            return;
        }
        List<BookChapterInfo> chapterlist = JSONObject.parseArray(contentchapterlist, BookChapterInfo.class);
        if(chapterlist == null || chapterlist.size() == 0){
            callback.sendEmptyMessage(10000052);
            return;
        }
        //解释文档并更新数据库
        total = chapterlist.size();
        // total and current are set before the chain starts, so progress counts from 0 out of the
        // chapter count.
        current = 0;
        cachechapterinfo(content, chapterlist);
    }

    /**
     * Imports one chapter per AsyncTask and starts the next from onPostExecute, so chapters go in
     * strictly one after another. After each one, current is sent as progress. Example with 4
     * chapters: 1, 2, 3 and 4, shown as 25, 50, 75 and 100%; the last step sets current to the
     * list size.
     */
    private void cachechapterinfo(final Map<String, String> content, final List<BookChapterInfo> chapterlist){
        //异步加载
        new AsyncTask<Object,Object, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Message newMsg1 = new Message();
                if(current == chapterlist.size() - 1){
                    current = chapterlist.size();
                }else {
                    current ++;
                    cachechapterinfo(content, chapterlist);
                }
                newMsg1.obj = current;
                newMsg1.what = 10000051;
                callback.sendMessage(newMsg1);//通知主线程刷新

            }
            @Override
            protected String doInBackground(final Object... params) {
                try{
                    String contentchapterinfo = "chapter_" + chapterlist.get(current).getUuid() + ".json";
                    String contentchapterinfojson = content.get(contentchapterinfo) == null ? "" : content.get(contentchapterinfo).toString();
                    // A chapter whose file is missing is skipped but still counted as done.
                    if(StringUtility.isNullOrEmpty(contentchapterinfojson)){
                        return null;
                    }
                    BookChapterInfo bookchapterinfo = JSONObject.parseObject(contentchapterinfojson, BookChapterInfo.class);
                    BookChapterInfo.UpdateElement(MaZiActivity.this, bookchapterinfo);
                }catch (Exception e){
                    // An exception reports a failure, but the chain still continues from
                    // onPostExecute.
                    callback.sendEmptyMessage(10000052);
                }
                return null;
            }
        }.execute();
    }

    /**
     * 设置view的可点击状态
     * @param active
     */
    private void setviewclickstate(boolean active){
        // Turns the screen's controls on or off while the guide shows. The editor is disabled too,
        // and swipe and edge-touch navigation are removed.
        ll_left.setClickable(active);
        ll_model.setClickable(active);
        rl_todown.setClickable(active);
        ll_add.setClickable(active);
        ll_preview.setClickable(active);
        iv_zhedie.setClickable(active);
        horizontalscrollview.setClickable(active);
        iv_addquicklangue.setClickable(active);
        recyclerview.setClickable(active);
        tv_addcyy.setClickable(active);
        ll_guanli.setClickable(active);
        ll_cyy.setClickable(active);
        iv_douhao.setClickable(active);
        iv_juhao.setClickable(active);
        iv_shuangyinhao.setClickable(active);
        iv_maohao.setClickable(active);
        iv_shengluehao.setClickable(active);
        iv_gantanhao.setClickable(active);
        iv_wenhao.setClickable(active);
        iv_fenhao.setClickable(active);
        iv_dunhao.setClickable(active);
        iv_danyinhao.setClickable(active);
        iv_lianjeihao.setClickable(active);
        iv_jiankuohao.setClickable(active);
        iv_fangkuohao.setClickable(active);
        iv_shixinfangtoukuohao.setClickable(active);
        iv_huakuohao.setClickable(active);
        iv_dayinhao.setClickable(active);
        fgx.setClickable(active);
        iv_cx.setClickable(active);
        iv_cz.setClickable(active);
        iv_create.setClickable(active);
        edittext.setEnabled(active);

        if(active){
            // When enabling, the keyboard opens for an empty editor if the setting allows it.
            if(autoshowkeyboard.equalsIgnoreCase("1") && StringUtility.isNullOrEmpty(edittext.getText().toString())){
                AppUtility.ShowKeyboard(this, edittext);
            }
            parentview.setmSetOnSlideListener(slideListener);
            iv_toleft.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes every touch and opens the chapter list on release.
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        helper.ToChapterListActivity(bookuuid, volumeuuid, chapterid, true);
                    }
                    return true;
                }
            });
        }else{
            parentview.setmSetOnSlideListener(null);
            iv_toleft.setOnTouchListener(null);
        }
    }

    /**
     * 设置新手引导的页面
     */
    private void setGuideUI(){
        ll_top = findViewById(R.id.ll_top);
        ll_more = findViewById(R.id.ll_more);
        ll_zhankai = findViewById(R.id.ll_zhankai);
        ll_jiantou1 = findViewById(R.id.ll_jiantou1);
        ll_text1 = findViewById(R.id.ll_text1);
        ll_jiantou3 = findViewById(R.id.ll_jiantou3);
        ll_text3 = findViewById(R.id.ll_text3);
        ll_btn = findViewById(R.id.ll_btn);

        // Guide parts are placed in a 720 by 1280 design, and negative margins push arrows and
        // text past their anchors. Example: on a 1280-tall screen the more area is 74 pixels high.
        ll_top.setPadding(0, DisplayUtility.getStatusBarHeight(this), 0, 0);
        RelativeLayout.LayoutParams moreparams = (RelativeLayout.LayoutParams)ll_more.getLayoutParams();
        moreparams.height = 74 * DisplayUtility.getScreenRealHeight(this) / 1280;
        moreparams.rightMargin = 12 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_more.setLayoutParams(moreparams);
        // Measuring rl_menus with an unspecified size gives its natural height, which lifts the
        // expand hint above the menu bar.
        rl_menus.measure(0, 0);
        RelativeLayout.LayoutParams layoutparamsbtn = (RelativeLayout.LayoutParams)ll_zhankai.getLayoutParams();
        layoutparamsbtn.bottomMargin = rl_menus.getMeasuredHeight();
        ll_zhankai.setLayoutParams(layoutparamsbtn);
        RelativeLayout.LayoutParams layoutparamsone = (RelativeLayout.LayoutParams)ll_jiantou1.getLayoutParams();
        layoutparamsone.topMargin = -6 * DisplayUtility.getScreenRealHeight(this) / 1280;
        layoutparamsone.leftMargin = 238 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_jiantou1.setLayoutParams(layoutparamsone);
        RelativeLayout.LayoutParams layoutparamstexttip1 = (RelativeLayout.LayoutParams)ll_text1.getLayoutParams();
        layoutparamstexttip1.topMargin = 14 * DisplayUtility.getScreenRealHeight(this) / 1280;
        layoutparamstexttip1.leftMargin = 86 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_text1.setLayoutParams(layoutparamstexttip1);
        RelativeLayout.LayoutParams layoutparamsthene = (RelativeLayout.LayoutParams)ll_jiantou3.getLayoutParams();
        layoutparamsthene.rightMargin = -12 * DisplayUtility.getScreenRealWidth(this) / 720;
        layoutparamsthene.bottomMargin = -18 * DisplayUtility.getScreenRealHeight(this) / 1280;
        ll_jiantou3.setLayoutParams(layoutparamsthene);
        RelativeLayout.LayoutParams layoutparamstexttip3 = (RelativeLayout.LayoutParams)ll_text3.getLayoutParams();
        layoutparamstexttip3.bottomMargin = 14 * DisplayUtility.getScreenRealHeight(this) / 1280;
        layoutparamstexttip3.rightMargin = -67 * DisplayUtility.getScreenRealWidth(this) / 720;
        ll_text3.setLayoutParams(layoutparamstexttip3);
        ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_parentview.setVisibility(View.GONE);
                setviewclickstate(true);
            }
        });
        // Marks the guide as shown, so it appears once.
        LocalData.getInstance(this).setIsShowGuide(false);
    }

    //设置悬浮标签的内容
    private void doOnActivityResume(){
        //设置悬浮内容
        final FloatInfo info = LocalData.getInstance(this).getFloatInfo();
        // Only a saved float item of this book is shown. The window is 380 of 720 wide and 400 of
        // 1280 high, shows the item type label for types 1 to 4, and its edit icon opens the
        // matching dialog.
        if( info != null && info.getBookuuid().equalsIgnoreCase(bookuuid) ){
            EasyFloat.Builder  builder = EasyFloat.with(this)
                    .setLayout(R.layout.layout_float_outline, new OnInvokeView() {
                @Override
                public void invoke(View view) {
                    //获取自定义布局上的控件
                    LinearLayout layout_parentview = (LinearLayout) view.findViewById(R.id.layout_parentview);
                    RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.layout_top);
                    TextView tv_intro = (TextView) view.findViewById(R.id.tv_intro);
                    ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
                    ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

                    //根据主题模式更换图标、颜色和背景
                    if( thememode == 0 ){
                        iv_edit.setImageResource(R.mipmap.ic_edit_float);
                        iv_close.setImageResource(R.mipmap.ic_close_float);
                        tv_title.setTextColor(getResources().getColor(R.color.color_666666));
                        tv_content.setTextColor(getResources().getColor(R.color.color_666666));
                        tv_intro.setTextColor(getResources().getColor(R.color.color_222222));
                        ShadowDrawable.setShadowDrawable(layout_parentview,Color.parseColor("#EBF9FBFE"), DisplayUtility.dip2px(MaZiActivity.this,10f),Color.parseColor("#10000000") ,DisplayUtility.dip2px(MaZiActivity.this,10f),0,0);
                    }else if( thememode == 1 ){
                        iv_edit.setImageResource(R.mipmap.ic_edit_float_night);
                        iv_close.setImageResource(R.mipmap.ic_close_float_night);
                        tv_title.setTextColor(getResources().getColor(R.color.color_7D8491));
                        tv_content.setTextColor(getResources().getColor(R.color.color_7D8491));
                        tv_intro.setTextColor(getResources().getColor(R.color.color_cccccc));
                        ShadowDrawable.setShadowDrawable(layout_parentview,Color.parseColor("#EB2C3A4F"), DisplayUtility.dip2px(MaZiActivity.this,10f),Color.parseColor("#10000000") ,DisplayUtility.dip2px(MaZiActivity.this,10f),0,0);
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_parentview.getLayoutParams();
                    int width = DisplayUtility.getScreenRealWidth(MaZiActivity.this)*380 / 720;
                    int height = DisplayUtility.getScreenRealHeight(MaZiActivity.this)*400 / 1280;
                    params.width = width;
                    params.height = height;
                    layout_parentview.setLayoutParams(params);

                    if( info.getType().equalsIgnoreCase("1") ){
                        tv_intro.setText("大纲摘要");
                    }else if( info.getType().equalsIgnoreCase("2") ){
                        tv_intro.setText("情节摘要");
                    }else if( info.getType().equalsIgnoreCase("3") ){
                        tv_intro.setText("人物设定");
                    }else if( info.getType().equalsIgnoreCase("4") ){
                        tv_intro.setText("作品杂记");
                    }
                    tv_title.setText(info.getTitle());
                    tv_content.setText(info.getContent());

                    //编辑按钮
                    iv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if( info.getType().equalsIgnoreCase("1") ){
                                OutLineInfo outlineinfo = OutLineInfo.getOutlineInfo(MaZiActivity.this,info.getUuid());
                                AddOutLinePopUp dialog = AddOutLinePopUp.newInstance(bookuuid,outlineinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "outline");
                            }else if( info.getType().equalsIgnoreCase("2") ){
                                PlotInfo plotinfo = PlotInfo.getPlotInfo(MaZiActivity.this,info.getUuid());
                                AddPloatDialog dialog = AddPloatDialog.newInstance(bookuuid,plotinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "ploat");
                            }else if( info.getType().equalsIgnoreCase("3") ){
                                RoleInfo roleinfo = RoleInfo.getRoleInfo(MaZiActivity.this,info.getUuid());
                                AddRoleDialog dialog = AddRoleDialog.newInstance(bookuuid,roleinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "role");
                            }else if( info.getType().equalsIgnoreCase("4") ){
                                OtherInfo otherinfo = OtherInfo.getOtherInfo(MaZiActivity.this,info.getUuid());
                                AddOtherDialog dialog = AddOtherDialog.newInstance(bookuuid,otherinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "notes");
                            }
                        }
                    });

                    //关闭按钮
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing forgets the saved item, so the window is not rebuilt later.
                            LocalData.getInstance(MaZiActivity.this).setFloatInfo(null);
                            //移除悬浮状态
                            EasyFloat.dismiss("TAG_FLOAT_VIEW",true);
                        }
                    });

                    //设置拖动事件
                    layout2.setOnTouchListener(new View.OnTouchListener() {

                        int lastX = 0;
                        int lastY = 0;
                        int paramX = 0;
                        int paramY = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Manual drag by the header. On down, the window position and the raw
                            // touch are stored; on move, the window goes to the stored position
                            // plus the finger's travel. Example: down at (500, 300) with the
                            // window at (400, 200), then moving to (520, 330), puts it at (420,
                            // 230), which is also saved in x and y.
                            int[] location = new int[2];
                            layout_parentview.getLocationOnScreen(location);
                            switch ( event.getAction() ){
                                case MotionEvent.ACTION_DOWN:
                                    lastX = (int) event.getRawX();
                                    lastY = (int) event.getRawY();
                                    paramX = location[0];
                                    paramY = location[1];
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    int dx = (int) event.getRawX() - lastX;
                                    int dy = (int) event.getRawY() - lastY;
                                    int left = paramX + dx;
                                    int top = paramY + dy;
                                    EasyFloat.updateFloat("TAG_FLOAT_VIEW",left, top);
                                    x = left;
                                    y = top;
                                    break;
                            }
                            return true;
                        }

                    });
                }
            }).setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setLocation(Math.round(x),Math.round(y))
                    .setDragEnable(false)
                    .setAnimator(null)
                    .setTag("TAG_FLOAT_VIEW");
            // Gravity is set on the built options. Library dragging is turned off above, which
            // leaves the header handler as the only way to move the window.
            builder.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            builder.show();

        }
    }

    //上传大纲内容相关内容
    private void uploadBookInfo(OutLineInfo dto,PlotInfo dto1,RoleInfo dto2,OtherInfo dto3){
        // Builds an upload with the book info, both sync times and only the non-null items, each
        // in a one-element list.
        try{
            BatchBookData batchdto = new BatchBookData();
            batchdto.setBookuuid(bookuuid);
            batchdto.setBasicinfo(bookinfo);

            List<OutLineInfo> outlines = new ArrayList<>();
            List<PlotInfo> plotinfos = new ArrayList<>();
            List<RoleInfo> roleinfos = new ArrayList<>();
            List<OtherInfo> otherinfos = new ArrayList<>();

            if( dto != null ){
                outlines.add(dto);
                batchdto.setOutlinedata(outlines);
            }
            if( dto1 != null ){
                plotinfos.add(dto1);
                batchdto.setPlotdata(plotinfos);
            }
            if( dto2 != null ){
                roleinfos.add(dto2);
                batchdto.setRoledata(roleinfos);
            }
            if( dto3 != null ){
                otherinfos.add(dto3);
                batchdto.setOtherdata(otherinfos);
            }

            batchdto.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
            batchdto.setChapterwholesynctime(bookinfo.getChapterwholesynctime());

            batchuploadbookhelp.batchbookdata(batchdto);

        }catch ( Exception e ){
            e.printStackTrace();
        }
    }

    //提交大纲内容
    @Override
    public void onSubmit(OutLineInfo dto,PlotInfo dto1,RoleInfo dto2,OtherInfo dto3) {
        // Callback of NoticeDialogListener; it forwards the submitted items to upload.
        uploadBookInfo(dto,dto1,dto2,dto3);
    }

    //获取当前作品的同步冲突信息
    private void getsyncconflictinfo(){
        // Fetches the sync conflicts of this book. With code 0 and a non-empty list, it stores the
        // count for progress and shows ConflictPopUp; any other reply shows nothing.
        if( StringUtility.isNullOrEmpty(bookuuid) ){
            return;
        }

        final JsonBean bean = new JsonBean();
        bean.addjsonitem("bookuuidlist",bookuuid);
        final String jsonstring = bean.getjsonstring();
        String signurl = SignUtility.GetRequestParams(MaZiActivity.this,"getsyncconflictinfo",jsonstring);
        final String url = application.GetBaseUrl(MaZiActivity.this) + "book/" + signurl;

        new AsyncTask<Object,Object,String>(){

            @Override
            protected String doInBackground(Object... objects) {
                return NetUtility.request_post(url,jsonstring);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try{
                    if(StringUtility.isNotNull(s)){
                        JSONObject json = JSONObject.parseObject(s);
                        String code =  json.getString("code").toString();
                        json.getString("message").toString();
                        if( code.equalsIgnoreCase("0") ){
                            String dataitem = json.getString("data");
                            List<SyncConflictInfo> conflictInfos = JSONObject.parseArray(dataitem , SyncConflictInfo.class);
                            if( conflictInfos == null || conflictInfos.size() == 0 ){
                                return;
                            }
                            totalconflict = conflictInfos.size();
                            new ConflictPopUp(MaZiActivity.this,callback,conflictInfos).ShowPopupFromCenter(MaZiActivity.this);
                        }
                    }
                }catch ( Exception e ){
                    e.printStackTrace();
                }

            }
        }.execute();

    }

    @Override
    public void errorbatchbook(String s) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mazi2;
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onUpdataBookIntro(BookInfo info) {
    }

    @Override
    public void showLoading() {
    }

}
