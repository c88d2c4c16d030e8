/*
 * Shows one book's detail screen: a header with cover, name, author, word count, volume and
 * chapter totals and tags, and a five-page ViewPager with intro, outline, plot, role and notes
 * pages whose tab bar stays in step with the pages. All data is read from local storage through
 * static model methods. Popups and the edit screen report changes back through the callback
 * Handler or through request 1000 / result 1001. The handler sends the change in a batch through
 * BatchUploadBookHelp and reloads the affected list, and successbatchbook writes the returned
 * record, sync versions and changed items back to storage. Views found in initviewpager are used
 * by dealAfterInitView, initListener and the loaders, so they must exist first.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.BookTagAdapter;
import com.cydavan.mztool.adapter.NotesAdapter;
import com.cydavan.mztool.adapter.OutLineAdapter;
import com.cydavan.mztool.adapter.PlotAdapter;
import com.cydavan.mztool.adapter.RoleAdapter;
import com.cydavan.mztool.adapter.ViewPagerAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookTagInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.popup.AddBookIntroPopUp;
import com.cydavan.mztool.popup.AddOtherPopUp;
import com.cydavan.mztool.popup.AddOutLinePopUp;
import com.cydavan.mztool.popup.AddPlotPopUp;
import com.cydavan.mztool.popup.AddRolePopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BookPageActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, BatchUploadBookCallBack {

    @BindView(R.id.top)
    LinearLayout toolbar;
    @BindView(R.id.rl_words)
    RelativeLayout rl_words;
    @BindView(R.id.bookcover)
    ImageView bookcover;
    @BindView(R.id.bookname)
    TextView bookname;
    @BindView(R.id.bookauthor)
    TextView bookauthor;
    @BindView(R.id.bookwords)
    TextView bookwords;
    @BindView(R.id.chapters)
    TextView chapters;
    @BindView(R.id.bookupdatetime)
    TextView bookupdatetime;
    @BindView(R.id.mazi_words)
    TextView mazi_words;
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.rv_tags)
    RecyclerView rv_tags;

    @BindView(R.id.ll_tab1)
    LinearLayout ll_tab1;
    @BindView(R.id.ll_tab2)
    LinearLayout ll_tab2;
    @BindView(R.id.ll_tab3)
    LinearLayout ll_tab3;
    @BindView(R.id.ll_tab4)
    LinearLayout ll_tab4;
    @BindView(R.id.ll_tab5)
    LinearLayout ll_tab5;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;

    /**
     * Indicator views for the tabs, in the same order as tvs and as the ViewPager pages, so index
     * i always styles tab i.
     */
    private ArrayList<View> ivs;
    private ArrayList<TextView> tvs;

    /**
     * True until the window first gains focus; onWindowFocusChanged clears it so that path loads
     * the data only once.
     */
    private Boolean isload = true;
    /**
     * Stays "" when the intent has no "bookuuid" extra, and then initData returns without loading
     * anything.
     */
    private String bookuuid = "";
    /**
     * Current book record: replaced by handler messages, updated in successbatchbook, and read by
     * uploadBookInfo, which needs it to be non-null.
     */
    private BookInfo bookinfo = null;

    private List<View> views = null;
    private ViewPagerAdapter adapter = null;

    private ImageView iv_nodata_fmsc;

    /**
     * Indicator ids for the five tabs. The length of this array bounds every tab-styling loop, so
     * it must match tvids and the number of pages.
     */
    private int[] ids = new int[]{R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5};
    private int[] tvids = new int[]{R.id.tv_intro, R.id.tv_outline, R.id.tv_summary, R.id.tv_roles, R.id.tv_notes};

    private View viewintro; // 作品简介
    private View viewoutline; // 章节大纲
    private View viewplot; // 情节摘要
    private View viewrole; // 人物设定
    private View viewnotes; // 作品杂记

    private TextView tv_intro; // 简介内容
    private TextView tv_editintro; // 修改简介内容

    private RecyclerView rv_outline; // 大纲列表
    private TextView tv_addoutline; // 新增大纲

    private RecyclerView rv_plot; // 情节摘要列表
    private TextView tv_addplot; // 新增情节摘要

    private RecyclerView rv_role; // 角色设定列表
    private TextView tv_addrole; // 新增设定

    private RecyclerView rv_notes; // 杂记列表
    private TextView tv_addnotes; // 新增杂记

    private OutLineAdapter outlineadapter = null;
    private PlotAdapter plotadapter = null;
    private RoleAdapter roleadapter = null;
    private NotesAdapter notesadapter = null;

    /**
     * Lists last read from storage. uploadBookInfo declares locals with the same names, so these
     * fields are not changed there.
     */
    private List<OutLineInfo> outlinelist = null;
    private List<PlotInfo> plotlist = null;
    private List<RoleInfo> rolelist = null;
    private List<OtherInfo> otherlist = null;
    private List<BookTagInfo> taglist = null;
    private BookTagAdapter tagadapter = null;

    private Boolean isdefault = true;//为false时上滑打开码字页
    private CommandHelper helper = null;

    /**
     * Runs before the layout is set. It reads the book id and the slide-up flag from the launching
     * intent, and a missing extra keeps the field default.
     */
    @Override
    public void BeforeLayoutId() {
        if (getIntent().hasExtra("bookuuid"))
            bookuuid = getIntent().getStringExtra("bookuuid");
        if (getIntent().hasExtra("isdefault"))
            isdefault = getIntent().getBooleanExtra("isdefault", true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookpage;
    }

    /**
     * Creates both helpers before any view exists. callback is a field initializer, so it is
     * already set when it is passed here.
     */
    @Override
    public void dealBeforeInitView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//透明导航栏
        batchuploadbookhelp=new BatchUploadBookHelp(this,this);
        helper = new CommandHelper(this, callback);
    }

    @Override
    public void initView() {
        // Inflates the pages and finds the page-level views that dealAfterInitView and
        // initListener use.
        initviewpager();
    }

    @Override
    public void dealAfterInitView() {
        // A horizontal strip for the tags and vertical lists for the four list pages; all four
        // list adapters share one item layout.
        rv_tags.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tagadapter = new BookTagAdapter(R.layout.item_booktaglist_style2);
        rv_tags.addItemDecoration(new SpacesItemDecoration(12));
        rv_outline.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_plot.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_role.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_notes.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        outlineadapter = new OutLineAdapter(R.layout.item_outlinelist);
        plotadapter = new PlotAdapter(R.layout.item_outlinelist);
        roleadapter = new RoleAdapter(R.layout.item_outlinelist);
        notesadapter = new NotesAdapter(R.layout.item_outlinelist);

        parentview.setIsviewpager(true);
        // 修改封面尺寸
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) bookcover.getLayoutParams();
        // Scales the cover against a 720x1280 reference with integer math, multiplying first. On a
        // 1080x2340 screen, height = 2340*238/1280 = 435 and width = 1080*176/720 = 264.
        llp.height = DisplayUtility.getScreenRealHeight(this) * 238 / 1280;
        llp.width = DisplayUtility.getScreenRealWidth(this) * 176 / 720;
        bookcover.setLayoutParams(llp);
    }

    @Override
    protected void initData() {
        // Without a book id there is nothing to read, so the header and lists keep their layout
        // defaults.
        if (StringUtility.isNullOrEmpty(bookuuid))
            return;
        // Re-reads the book record so the header reflects the latest stored values, then reloads
        // all four lists. Edits and the 1000/1001 result call this again to refresh everything.
        bookinfo = BookInfo.getBookInfo(this, bookuuid);
        HandlePageData();
        getOutlineList();
        getPlotList();
        getRoleList();
        getNotesList();
    }

    private void getOutlineList() {
        // A null or empty result returns before setAdapter, so a list page gets its adapter only
        // once stored items exist.
        outlinelist = OutLineInfo.getOutlineList(this, bookuuid, null);
        if (outlinelist == null || outlinelist.size() == 0)
            return;
        outlineadapter.setNewData(outlinelist);
        rv_outline.setAdapter(outlineadapter);
        outlineadapter.notifyDataSetChanged();

    }

    private void getPlotList() {
        // Same pattern as getOutlineList, for plot summaries.
        plotlist = PlotInfo.getPlotList(this, bookuuid, null);
        if (plotlist == null || plotlist.size() == 0)
            return;
        plotadapter.setNewData(plotlist);
        rv_plot.setAdapter(plotadapter);
        plotadapter.notifyDataSetChanged();

    }

    private void getRoleList() {
        // Same pattern as getOutlineList, for roles.
        rolelist = RoleInfo.getRoleList(this, bookuuid, null);
        if (rolelist == null || rolelist.size() == 0)
            return;
        roleadapter.setNewData(rolelist);
        rv_role.setAdapter(roleadapter);
        roleadapter.notifyDataSetChanged();
    }

    private void getNotesList() {
        // Same pattern as getOutlineList, for notes.
        otherlist = OtherInfo.getNotesList(this, bookuuid, null);
        if (otherlist == null || otherlist.size() == 0)
            return;
        notesadapter.setNewData(otherlist);
        rv_notes.setAdapter(notesadapter);
        notesadapter.notifyDataSetChanged();
    }

    /**
     * Fills the header and the intro page from bookinfo and rebuilds the tag strip; it does
     * nothing when the record could not be read.
     */
    private void HandlePageData() {
        if (bookinfo == null)
            return;
        taglist = new ArrayList<>();
        // Loads the cover only when StringUtility.isNotNull accepts the value and it is not "0";
        // otherwise the ImageView keeps its layout image.
        if (StringUtility.isNotNull(bookinfo.getBookimg()) && !(bookinfo.getBookimg().equalsIgnoreCase("0"))
        ) {
            GlideUtils.load(bookinfo.getBookimg(), bookcover);
        }
        bookname.setText(bookinfo.getBookname());
        bookauthor.setText(bookinfo.getWritername());

        // getWordcnt must hold a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        Integer wordcnt = Integer.parseInt(bookinfo.getWordcnt());
        // Above 10000 the count is shown in units of 10000 with the 万 suffix: 25300 becomes 2.53
        // before StringUtility.changeWords formats it. Exactly 10000 stays in the else branch and
        // shows "10000字".
        if (wordcnt > 10000) {
            Double words = (double) wordcnt / 10000;
            bookwords.setText(StringUtility.changeWords(words) + "万字" + " | " + BookClassInfo.getBookClasName(BookPageActivity.this, bookinfo.getClassuuid()));
            mazi_words.setText(StringUtility.changeWords(words) + "万字");
        } else {
            bookwords.setText(wordcnt + "字" + " | " + BookClassInfo.getBookClasName(BookPageActivity.this, bookinfo.getClassuuid()));
            mazi_words.setText(wordcnt + "字");
        }
        // 获取卷列表和章节列表
        List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(this, bookuuid, "");
        // Counts every volume and chapter of the book for the "共N卷，M章" line, for example
        // "共2卷，35章".
        List<BookChapterInfo> chapterlist = BookChapterInfo.getBookChapterList(this, bookuuid, null, null, null);
        chapters.setText("共" + volumelist.size() + "卷，" + chapterlist.size() + "章");

        bookupdatetime.setText("最近创作:" + bookinfo.getUptime());
        // Either the intro text or the empty-state image is shown, never both.
        if (StringUtility.isNotNull(bookinfo.getBookintro())) {
            tv_intro.setText(bookinfo.getBookintro());
            tv_intro.setVisibility(View.VISIBLE);
            iv_nodata_fmsc.setVisibility(View.GONE);
        } else {
            iv_nodata_fmsc.setVisibility(View.VISIBLE);
            tv_intro.setVisibility(View.GONE);
        }
        // The tag list is a comma-separated id string, so "3,7" yields two tags, each named by
        // lookup. The local ids array shadows the tab-id field of the same name inside this block.
        if (StringUtility.isNotNull(bookinfo.getTaglist())) {
            String[] ids = bookinfo.getTaglist().split(",");
            for (int i = 0; i < ids.length; i++) {
                BookTagInfo info = new BookTagInfo();
                info.setId(ids[i]);
                info.setName(BookTagInfo.getBookTagName(this, ids[i]));
                taglist.add(info);
            }
        }
        // taglist is a new list on every call, so tags are never duplicated across reloads.
        tagadapter.setNewData(taglist);
        rv_tags.setAdapter(tagadapter);
    }

    @Override
    public void initListener() {
        // Sliding up always closes this screen. When isdefault is false it first opens the writing
        // screen for this book.
        parentview.setmSetOnSlideListener(new SolveClickTouchConflictLayout.OnSlideListener() {
            @Override
            public void onDownToUpSlide() {
                if (!isdefault)
                    helper.ToMaZiActivity(bookuuid, "");
                finish();
            }

            @Override
            public void onUpToDownSlide() {

            }

            @Override
            public void onLeftToRightSlide() {

            }

            @Override
            public void onRightToLeftSlide() {

            }
        });
        // Tapping the word-count area just closes the page.
        rl_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current record to the edit screen as "info"; onActivityResult reloads
                // when it returns 1001 for request 1000.
                Intent intent = new Intent();
                intent.putExtra("info", bookinfo);
                TurnToActivityUtility.turnToActivtyForResultIntent(BookPageActivity.this, EditWorksActivity.class, intent, 1000);
            }
        });
        tv_editintro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro popup gets the record and reports back through callback.
                new AddBookIntroPopUp(BookPageActivity.this, callback, bookinfo).ShowPopupFromCenter(BookPageActivity.this);
            }
        });
        tv_addoutline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each add button opens its popup with null for a new item; the matching item
                // click passes the tapped item for editing. Both report back through callback.
                new AddOutLinePopUp(BookPageActivity.this, callback, bookuuid, null).ShowPopupFromButton(BookPageActivity.this);
            }
        });
        outlineadapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the adapter's current data, which is the list last passed to
            // setNewData.
            OutLineInfo info = (OutLineInfo) adapter.getData().get(position);
            new AddOutLinePopUp(BookPageActivity.this, callback, bookuuid, info).ShowPopupFromButton(BookPageActivity.this);
        });
        tv_addplot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddPlotPopUp(BookPageActivity.this, callback, bookuuid, null).ShowPopupFromButton(BookPageActivity.this);
            }
        });
        plotadapter.setOnItemClickListener((adapter, view, position) -> {
            PlotInfo info = (PlotInfo) adapter.getData().get(position);
            new AddPlotPopUp(BookPageActivity.this, callback, bookuuid, info).ShowPopupFromButton(BookPageActivity.this);
        });
        tv_addrole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddRolePopUp(BookPageActivity.this, callback, bookuuid, null).ShowPopupFromButton(BookPageActivity.this);
            }
        });
        roleadapter.setOnItemClickListener((adapter, view, position) -> {
            RoleInfo info = (RoleInfo) adapter.getData().get(position);
            new AddRolePopUp(BookPageActivity.this, callback, bookuuid, info).ShowPopupFromButton(BookPageActivity.this);
        });
        tv_addnotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddOtherPopUp(BookPageActivity.this, callback, bookuuid, null).ShowPopupFromButton(BookPageActivity.this);
            }
        });
        notesadapter.setOnItemClickListener((adapter, view, position) -> {
            OtherInfo info = (OtherInfo) adapter.getData().get(position);
            new AddOtherPopUp(BookPageActivity.this, callback, bookuuid, info).ShowPopupFromButton(BookPageActivity.this);
        });
        // Each tab click selects its page and styles tab i as selected: visible indicator, size 12
        // and color_2571ee; the other tabs get a hidden indicator, size 11 and color_666666.
        // onPageSelected applies the same rule when pages change by swiping.
        ll_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
                for (int i = 0; i < ids.length; i++) {
                    if (i == 0) {
                        ivs.get(i).setVisibility(View.VISIBLE);
                        tvs.get(i).setTextSize(12);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_2571ee));
                    } else {
                        ivs.get(i).setVisibility(View.INVISIBLE);
                        tvs.get(i).setTextSize(11);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_666666));
                    }
                }
            }
        });
        // Same styling rule as the first tab, for index 1.
        ll_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
                for (int i = 0; i < ids.length; i++) {
                    if (i == 1) {
                        ivs.get(i).setVisibility(View.VISIBLE);
                        tvs.get(i).setTextSize(12);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_2571ee));
                    } else {
                        ivs.get(i).setVisibility(View.INVISIBLE);
                        tvs.get(i).setTextSize(11);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_666666));
                    }
                }
            }
        });
        // Same styling rule, for index 2.
        ll_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(2);
                for (int i = 0; i < ids.length; i++) {
                    if (i == 2) {
                        ivs.get(i).setVisibility(View.VISIBLE);
                        tvs.get(i).setTextSize(12);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_2571ee));
                    } else {
                        ivs.get(i).setVisibility(View.INVISIBLE);
                        tvs.get(i).setTextSize(11);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_666666));
                    }
                }
            }
        });
        // Same styling rule, for index 3.
        ll_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(3);
                for (int i = 0; i < ids.length; i++) {
                    if (i == 3) {
                        ivs.get(i).setVisibility(View.VISIBLE);
                        tvs.get(i).setTextSize(12);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_2571ee));
                    } else {
                        ivs.get(i).setVisibility(View.INVISIBLE);
                        tvs.get(i).setTextSize(11);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_666666));
                    }
                }
            }
        });
        // Same styling rule, for index 4.
        ll_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(4);
                for (int i = 0; i < ids.length; i++) {
                    if (i == 4) {
                        ivs.get(i).setVisibility(View.VISIBLE);
                        tvs.get(i).setTextSize(12);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_2571ee));
                    } else {
                        ivs.get(i).setVisibility(View.INVISIBLE);
                        tvs.get(i).setTextSize(11);
                        tvs.get(i).setTextColor(getResources().getColor(R.color.color_666666));
                    }
                }
            }
        });
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar text, a white navigation bar with dark icons, and keyboardEnable(false)
        // so ImmersionBar does not adjust the layout for the keyboard.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false).init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus gain triggers the initial load; later focus changes skip it because
        // isload is already false.
        if (hasFocus) {
            if (isload) {
                isload = false;
                initData();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化ViewPager和TabBar的关联
     */
    private void initviewpager() {
        ivs = new ArrayList<>();
        tvs = new ArrayList<>();
        // ids and tvids are walked together, so both arrays need the same length.
        for (int i = 0; i < ids.length; i++) {
            ivs.add(findViewById(ids[i]));
            tvs.add(findViewById(tvids[i]));
        }
        LayoutInflater li = LayoutInflater.from(this);
        views = new ArrayList<>();
        // The intro page has its own layout; the other four pages inflate the same outline layout,
        // so each holds its own recyclerview and tv_addoutline.
        viewintro = li.inflate(R.layout.part_bookpage_intro, null);
        viewoutline = li.inflate(R.layout.part_bookpage_outline, null);
        viewplot = li.inflate(R.layout.part_bookpage_outline, null);
        viewrole = li.inflate(R.layout.part_bookpage_outline, null);
        viewnotes = li.inflate(R.layout.part_bookpage_outline, null);
        // The order added here fixes the page indexes 0 to 4 used by the tabs and by
        // onPageSelected.
        views.add(viewintro);
        views.add(viewoutline);
        views.add(viewplot);
        views.add(viewrole);
        views.add(viewnotes);

        adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);

        // The intro page's views come from viewintro, not the activity, because they live in the
        // inflated page.
        tv_intro = viewintro.findViewById(R.id.tv_intro);
        tv_editintro = viewintro.findViewById(R.id.tv_editintro);
        iv_nodata_fmsc = viewintro.findViewById(R.id.iv_nodata_fmsc);

        rv_outline = viewoutline.findViewById(R.id.recyclerview);
        tv_addoutline = viewoutline.findViewById(R.id.tv_addoutline);

        rv_plot = viewplot.findViewById(R.id.recyclerview);
        tv_addplot = viewplot.findViewById(R.id.tv_addoutline);
        // The shared layout carries the outline label, so the plot, role and notes pages each
        // rename their add button.
        tv_addplot.setText("新增情节摘要");

        rv_role = viewrole.findViewById(R.id.recyclerview);
        tv_addrole = viewrole.findViewById(R.id.tv_addoutline);
        tv_addrole.setText("新增人物设定");

        rv_notes = viewnotes.findViewById(R.id.recyclerview);
        tv_addnotes = viewnotes.findViewById(R.id.tv_addoutline);
        tv_addnotes.setText("新增作品杂记");
    }

    @Override
    protected MultiPresenter createPresenter() {
        return null;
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is the newly selected page index. Only that tab gets the selected style, and
        // all the others are reset.
        for (int i = 0; i < ids.length; i++) {
            if (i == position) {
                ivs.get(i).setVisibility(View.VISIBLE);
                tvs.get(i).setTextSize(12);
                tvs.get(i).setTextColor(getResources().getColor(R.color.color_2571ee));
            } else {
                ivs.get(i).setVisibility(View.INVISIBLE);
                tvs.get(i).setTextSize(11);
                tvs.get(i).setTextColor(getResources().getColor(R.color.color_666666));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Receives results from the popups and from CommandHelper. Each case, when the message carries
     * an object, refreshes bookinfo and sends one batch upload, then reloads the affected view
     * whether or not an object came.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This message carries a full BookInfo, which replaces the record before the
                // upload. initData then re-reads everything from storage.
                case 10000002:
                    if (msg.obj != null) {
                        bookinfo = (BookInfo) msg.obj;
                        uploadBookInfo(null, null, null, null);
                    }
                    initData();
                    break;
                // The stored record is re-read first so the upload uses current sync times. The
                // outline item goes into the batch alone.
                case 10000012:
                    if (msg.obj != null) {
                        bookinfo = BookInfo.getBookInfo(BookPageActivity.this, bookuuid);
                        uploadBookInfo((OutLineInfo) msg.obj, null, null, null);
                    }
                    getOutlineList();
                    break;
                // Same flow for a plot item.
                case 10000013:
                    if (msg.obj != null) {
                        bookinfo = BookInfo.getBookInfo(BookPageActivity.this, bookuuid);
                        uploadBookInfo(null, (PlotInfo) msg.obj, null, null);
                    }
                    getPlotList();
                    break;
                // Same flow for a role item.
                case 10000014:
                    if (msg.obj != null) {
                        bookinfo = BookInfo.getBookInfo(BookPageActivity.this, bookuuid);
                        uploadBookInfo(null, null, (RoleInfo) msg.obj, null);
                    }
                    getRoleList();
                    break;
                // Same flow for a notes item.
                case 10000015:
                    if (msg.obj != null) {
                        bookinfo = BookInfo.getBookInfo(BookPageActivity.this, bookuuid);
                        uploadBookInfo(null, null, null, (OtherInfo) msg.obj);
                    }
                    getNotesList();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's request 1000 answered with 1001 triggers a reload; other results
        // are ignored.
        if (requestCode == 1000 && resultCode == 1001) {
            initData();
        }
    }

    /**
     * Created in dealBeforeInitView with this activity as both arguments. The activity implements
     * the callback that receives the upload result.
     */
    private BatchUploadBookHelp batchuploadbookhelp=null;
    /**
     * Builds one batch from the book id, the whole current record and at most one item per
     * category, then hands it to the upload helper. The outcome arrives in successbatchbook or
     * errorbatchbook.
     */
    private void uploadBookInfo(OutLineInfo outlineInfo, PlotInfo plotInfo, RoleInfo roleInfo, OtherInfo otherInfo) {
        BatchBookData data = new BatchBookData();//整体数据
        data.setBookuuid(bookuuid);
        data.setBasicinfo(bookinfo);
        List<OutLineInfo> outlinelist = new ArrayList<>();
        List<PlotInfo> plotlist = new ArrayList<>();
        List<RoleInfo> rolelist = new ArrayList<>();
        List<OtherInfo> otherlist = new ArrayList<>();
        // Only categories with an item get a list; the others are never set on the batch.
        if (outlineInfo != null) {
            outlinelist.add(outlineInfo);
            data.setOutlinedata(outlinelist);
        }
        if (plotInfo != null) {
            plotlist.add(plotInfo);
            data.setPlotdata(plotlist);
        }
        if (roleInfo != null) {
            rolelist.add(roleInfo);
            data.setRoledata(rolelist);
        }
        if (otherInfo != null) {
            otherlist.add(otherInfo);
            data.setOtherdata(otherlist);
        }
        // The record's stored sync times go with the batch. bookinfo must not be null here.
        data.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        data.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        batchuploadbookhelp.batchbookdata(data);
    }

    @Override
    public void errorbatchbook(String msg) {

    }

    @Override
    public void successbatchbook(ChangeBookBasicInfo changeBookBasicInfo) {
        // Copies the returned data into local storage; a null result changes nothing.
        if (changeBookBasicInfo != null) {
            BookInfo basicinfo = changeBookBasicInfo.getChangebookbasic();
            ChangeWholeData wholeData = changeBookBasicInfo.getWholedata();
            //更新基本信息
            bookinfo.setUuid(basicinfo.getUuid());
            bookinfo.setClassuuid(basicinfo.getClassuuid());
            bookinfo.setBookname(basicinfo.getBookname());
            bookinfo.setWritername(basicinfo.getWritername());
            bookinfo.setBookimg(basicinfo.getBookimg());
            bookinfo.setBookintro(basicinfo.getBookintro());
            bookinfo.setTaglist(basicinfo.getTaglist());
            bookinfo.setWordcnt(basicinfo.getWordcnt());
            bookinfo.setEndstatus(basicinfo.getEndstatus());
            bookinfo.setIssign(basicinfo.getIssign());
            bookinfo.setIsdel(basicinfo.getIsdel());
            bookinfo.setVersionid(basicinfo.getVersionid());
            bookinfo.setUptime(basicinfo.getUptime());
            bookinfo.setSynctime(basicinfo.getSynctime());
            bookinfo.setLogtime(basicinfo.getLogtime());

            //更新版本信息
            bookinfo.setBasicwholeversionid(wholeData.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(wholeData.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(wholeData.getBasicwholeuptime());
            bookinfo.setChapterwholeversionid(wholeData.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(wholeData.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(wholeData.getChapterwholeuptime());
            // Saves the merged record before the item lists, so the stored book matches what came
            // back.
            BookInfo.UpdateElement(this,bookinfo);

            //更新大纲、摘要、人物、杂记、分卷、章节数据
            List<OutLineInfo> changeoutline=changeBookBasicInfo.getChangeoutline();
            List<PlotInfo> changeplot=changeBookBasicInfo.getChangeplot();
            List<RoleInfo> changerole=changeBookBasicInfo.getChangerole();
            List<OtherInfo> changeother=changeBookBasicInfo.getChangeother();
            List<BookVolumeInfo> changevolume=changeBookBasicInfo.getChangevolume();
            List<BookChapterInfo> chapterdata=changeBookBasicInfo.getChapterdata();
            // Each non-empty list of changed items is saved item by item, and an empty or missing
            // list is skipped.
            if(changeoutline!=null&&changeoutline.size()>0){
                for(OutLineInfo info:changeoutline){
                    OutLineInfo.UpdateElement(this,info);
                }
            }
            if(changeplot!=null&&changeplot.size()>0){
                for(PlotInfo info:changeplot){
                    PlotInfo.UpdateElement(this,info);
                }
            }
            if(changerole!=null&&changerole.size()>0){
                for(RoleInfo info:changerole){
                    RoleInfo.UpdateElement(this,info);
                }
            }
            if(changeother!=null&&changeother.size()>0){
                for(OtherInfo info:changeother){
                    OtherInfo.UpdateElement(this,info);
                }
            }
            if(changevolume!=null&&changevolume.size()>0){
                for(BookVolumeInfo info:changevolume){
                    BookVolumeInfo.UpdateElement(this,info);
                }
            }
            if(chapterdata!=null&&chapterdata.size()>0){
                for(BookChapterInfo info:chapterdata){
                    // For a chapter already stored, only its listed metadata is copied onto the
                    // stored record, so its other fields are kept. A chapter not found locally is
                    // saved exactly as it came back.
                    BookChapterInfo tmp=BookChapterInfo.getBookChapterInfo(this,bookuuid,info.getUuid());
                    if(tmp!=null){
                        tmp.setUuid(info.getUuid());
                        tmp.setVolumeuuid(info.getVolumeuuid());
                        tmp.setChaptername(info.getChaptername());
                        tmp.setVersionid(info.getVersionid());
                        tmp.setIsdel(info.getIsdel());
                        tmp.setUptime(info.getUptime());
                        tmp.setSynctime(info.getSynctime());
                        tmp.setSortorder(info.getSortorder());
                        tmp.setLogtime(info.getLogtime());
                        info=tmp;
                    }
                    BookChapterInfo.UpdateElement(this,info);
                }
            }
        }

    }
}
