package com.cydavan.mztool.activity;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.CyyListAdapter;
import com.cydavan.mztool.adapter.ViewPagerAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.ActionBean;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.WholeVersionInfoChapterPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.ReportWriteDataHelp;
import com.cydavan.mztool.utility.SyncChapter;
import com.cydavan.mztool.utility.SyncForce;
import com.cydavan.mztool.utility.UndoRedoHelper;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import com.cysalin.library.tool.ToolSplitLine;
import com.cysalin.library.wmview.WMImageButton;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * This is the writing screen. The activity is also the page listener for the quick keyboard pager,
 * the view for the whole-version chapter contract, the callback for batch book uploads, and the
 * listener for notice dialogs.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, WholeVersionInfoChapterContract.View, BatchUploadBookCallBack,NoticeDialogListener {

    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW";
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

    @BindView(R.id.ll_quick_langue)
    RelativeLayout ll_quick_langue;//容器
    @BindView(R.id.ll_add)
    LinearLayout ll_add;
    @BindView(R.id.iv_add)
    ImageView iv_add;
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
    FrameLayout fl_menu;

    @BindView(R.id.scrollview)
    ScrollView scrollview;//编辑框scorllview
    @BindView(R.id.horizontalscrollview)
    HorizontalScrollView horizontalscrollview;
    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;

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
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private ArrayList<ImageView> ivs;//记录小圆点集合
    /**
     * There are three ids, one per dot, matching the three pages viewone, viewtwo and viewthree. A
     * new keyboard page needs a new id here as well.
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

    @BindView(R.id.ll_chexiao)
    RelativeLayout ll_chexiao;

    @BindView(R.id.ll_cyy)
    LinearLayout ll_cyy;
    @BindView(R.id.iv_cyy)
    ImageView iv_cyy;
    @BindView(R.id.tv_addcyy)
    TextView tv_addcyy;
    @BindView(R.id.ll_guanli)
    LinearLayout ll_guanli;
    @BindView(R.id.iv_guanli)
    ImageView iv_guanli;
    @BindView(R.id.ll_model)
    LinearLayout ll_model;
    @BindView(R.id.iv_model)
    ImageView iv_model;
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

    private List<View> views;
    private View viewone, viewtwo, viewthree;
    /**
     * These are boxed Boolean values rather than boolean. Comparing them with == against another
     * Boolean object tests identity, not value.
     */
    private Boolean isbusydownload = false;
    private Boolean isload = true;
    private CyyListAdapter cyyadapter = null;
    private String bookuuid = "";//记录bookuuid
    private BookInfo bookinfo = null;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.mazi_words)
    TextView  mazi_words;

    @BindView(R.id.fgx)
    WMImageButton fgx;
    private ImageView iv_gfyc;
    private ImageView iv_import;//导入
    private ImageView iv_export;//导出
    private ImageView iv_dhgl;//导航栏设置
    private ImageView iv_dcct;
    private ImageView iv_bdbf;
    private ImageView iv_sstj;//实时统计
    private ImageView iv_sgj;
    private ImageView iv_paiban;//排版
    private ImageView iv_set;//设置
    private ImageView iv_search;//查找
    private TextView tv_replace;//替换
    @BindView(R.id.iv_cx)
    ImageView iv_cx;//撤销
    @BindView(R.id.iv_cz)
    ImageView iv_cz;//重做
    private ImageView iv_copytitle;//复制标题
    private ImageView iv_copycontent;//复制内容
    private ImageView iv_newchapter;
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
    LinearLayout guide_parentview;
    private RelativeLayout rl_gfyc;
    private RelativeLayout rl_import;
    private RelativeLayout rl_export;
    private RelativeLayout rl_dhgl;//导航栏设置
    private RelativeLayout rl_dcct;
    private RelativeLayout rl_bdbf;
    private RelativeLayout rl_sstj;
    private RelativeLayout rl_sgj;
    private RelativeLayout rl_paiban;
    private RelativeLayout rl_set;
    private RelativeLayout rl_search;
    private RelativeLayout rl_copytitle;
    private RelativeLayout rl_copycontent;
    private RelativeLayout rl_newchapter;
    private TextView tv_gfyc;
    private TextView tv_import;
    private TextView tv_export;
    private TextView tv_dhgl;
    private TextView tv_dcct;
    private TextView tv_bdbf;
    private TextView tv_sstj;
    private TextView tv_sgj;
    private TextView tv_paiban;
    private TextView tv_set;
    private TextView tv_copytitle;
    private TextView tv_copycontent;
    private TextView tv_newchapter;
    @BindView(R.id.viewline)
    View viewline;

    private TimerTask task;
    private List<QuickWordInfo> listcyy = null;
    private String cyycontent = "";//点击的常用语
    private UndoRedoHelper undoRedoHelper = null;
    private BookChapterInfo chapterinfo = null;
    private BookChapterInfo prechapterinfo = null;
    private BookChapterInfo nextchapterinfo = null;
    private String chapterid = "";
    private String volumeuuid = "";
    private String chaptername = "";
    private String chaptercontent = "";
    private int thememode = 0;//默认白天模式
    private WholeVersionInfoChapterPresenter wholeVersionInfochapterPresenter = null;
    private WholeVersionInfoChapter wholeversion_online = null;
    /**
     * total and current both start at 0 until a batch upload reports its progress.
     */
    private int total = 0;
    private int current = 0;
    private BatchUploadBookHelp batchuploadbookhelp = null;
    private MzSetInfo mzsetinfo = null;
    private String chaptercontent_useindent = "";
    private String chaptercontent_useblankline = "";
    private String chaptercontent_linespace = "";
    private String chaptercontent_alignment = "";
    private String autoshowkeyboard = "1";
    private List<ActionBean> replacelist = null;
    private List<ActionBean> oldkeywordlist = null;
    private SpannableStringBuilder builder = null;
    private String oldstr = "";
    private String newstr = "";
    private int index_cx = 0;
    private int index_keyword = 0;
    /**
     * Unlike most list fields here, this one starts non-null, so it can be added to before
     * anything else runs.
     */
    private List<ActionBean> history = new ArrayList<>();
    private CommandHelper helper = null;
    private SyncChapter syncchapter = null;

    private SyncPopup syncpopup = null;

    /**
     * This is created once per activity instance when the field is initialised. Every writing log
     * from this screen shares it until the activity is recreated.
     */
    private String mzloguuid = AppUtility.getUuid();
    private long mztime = 0;
    private long freetime = 0;//免费倒计时(天,小时,分钟,秒)
    private boolean openmz = false;
    private boolean isfree = true;
    private int textviewlength = 0;//记录文字长度
    private int newlength = 0;//textviewlength的中间值
    private int mzwords = 0;
    private int addedwords = 0;
    private int deletewords = 0;
    private int pastewords = 0;
    private long editviewlasttime = 0;//最后一次编辑的时间
    private ReportWriteDataHelp reportWriteDataHelp = null;
    private ToolSplitLine toolsplitline = null;


    private boolean iszhedie = false;
    private boolean ischangechapter = false;//用来控制章节发生变化
    /**
     * It starts as true, because no chapter switch is in progress when the screen opens.
     */
    private boolean ischangechapterend = true;//上个章节是否切换成功
    private String changechaptercontent = "";//切换章节时,本地缓存的章节
    private String chaperloadcontent = "";//load本地章节内容

    private int requesttime = 0;//状态请求次数
    private String taskuuid = "";

    /**
     * It starts as an empty list rather than null, so it can be read or filled before the keyboard
     * data is loaded.
     */
    private List<String> symbollist = new ArrayList<>();//记录键盘的数据
    private float x = 0;
    private float y = 0;
    private int totalconflict = 0;


    private SyncForce syncForce = null;

    // 轮询任务状态,最多请求60次,超过后通知 callback
    Runnable bookzipdatataskstatusrunnable = new Runnable() {
        @Override
        public void run() {
            // The counter goes up before the check, so the first run sees 1. Runs 1 to 60 each
            // send a status request, and the 61st run takes the else branch instead.
            requesttime += 1;
            if (requesttime <= 60) {
                getbookzipdatataskstatus();
            } else {
                // On this branch no status request is sent. requesttime is only incremented in
                // this runnable, so it must go back to 0 before a new task is polled, or that poll
                // hits the limit at once.
                callback.sendEmptyMessage(10000052);
            }

        }
    };


}
