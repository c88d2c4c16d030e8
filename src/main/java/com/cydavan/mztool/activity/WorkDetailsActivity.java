/*
 * Shows one book's details: a header with the cover, name, author, word count, class name, volume
 * and chapter counts and tags, above a five-page ViewPager of intro, outlines, plot summaries,
 * role settings and notes, all read from local storage by bookuuid. Views are built in initView,
 * then dealAfterInitView adds layout managers and adapters that initListener later wires, so these
 * steps rely on that order. Data is first loaded when the window first gains focus, and it is
 * reloaded after edits. Each edit that comes back through a Handler message or a
 * NoticeDialogListener callback re-reads the book, sends the changed record through
 * BatchUploadBookHelp, and refreshes the matching list. successbatchbook writes the book, its
 * whole-sync fields and any changed records from the reply back to local storage.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.NotesAdapter;
import com.cydavan.mztool.adapter.OutLineAdapter;
import com.cydavan.mztool.adapter.PlotAdapter;
import com.cydavan.mztool.adapter.RoleAdapter;
import com.cydavan.mztool.adapter.TagListAdapter;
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
import com.cydavan.mztool.dialog.AddBookIntroDialog;
import com.cydavan.mztool.dialog.AddOtherDialog;
import com.cydavan.mztool.dialog.AddOutLinePopUp;
import com.cydavan.mztool.dialog.AddPloatDialog;
import com.cydavan.mztool.dialog.AddRoleDialog;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.listview.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailsActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, BatchUploadBookCallBack, NoticeDialogListener {

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;
    @BindView(R.id.rl_words)
    RelativeLayout rl_words;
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
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.bookcover)
    ImageView bookcover;
    @BindView(R.id.bookname)
    TextView bookname;
    @BindView(R.id.bookauthor)
    TextView bookauthor;
    @BindView(R.id.horizontiallistview)
    HorizontialListView horizontiallistview;
    @BindView(R.id.bookwords)
    TextView bookwords;
    @BindView(R.id.chapters)
    TextView chapters;
    @BindView(R.id.bookupdatetime)
    TextView bookupdatetime;
    @BindView(R.id.mazi_words)
    TextView mazi_words;

    /**
     * Views found inside the inflated ViewPager pages, not in the activity layout, so they exist
     * only after initviewpager has run.
     */
    private TextView tv_intro, tv_editintro, tv_addoutline, tv_addplot, tv_addrole, tv_addnotes;
    private RecyclerView rv_outline, rv_plot, rv_role, rv_notes;

    /**
     * Tab indicator views and tab labels, indexed 0 to 4 in the same order as the pages; ivs[i]
     * and tvs[i] belong to page i.
     */
    private ArrayList<View> ivs;
    private ImageView iv_nodata_fmsc;
    private ArrayList<TextView> tvs;

    private View viewintro, viewoutline, viewplot, viewrole, viewnotes;
    private List<View> views;

    /**
     * One-shot flag so that only the first window focus gain triggers initData.
     */
    private Boolean isload = true;
    /**
     * Stays empty when the intent has no "bookuuid" extra, and initData then returns at once,
     * leaving the page unfilled.
     */
    private String bookuuid = "";
    private BookInfo bookinfo = null;
    private ViewPagerAdapter adapter = null;
    /**
     * Must have the same length and order as tvids and as the pages added in initviewpager,
     * because every styling loop uses ids.length and reads both lists by the same index.
     */
    private int[] ids = new int[]{
            R.id.iv1,
            R.id.iv2,
            R.id.iv3,
            R.id.iv4,
            R.id.iv5,
    };
    private int[] tvids = new int[]{
            R.id.tv_intro,
            R.id.tv_outline,
            R.id.tv_summary,
            R.id.tv_roles,
            R.id.tv_notes,
    };

    private OutLineAdapter outlineadapter = null;
    private PlotAdapter plotadapter = null;
    private RoleAdapter roleadapter = null;
    private NotesAdapter notesadapter = null;

    /**
     * Last lists read from storage; each one is replaced on every reload and handed to its adapter
     * only when non-empty.
     */
    private List<OutLineInfo> outlinelist = null;
    private List<PlotInfo> plotlist = null;
    private List<RoleInfo> rolelist = null;
    private List<OtherInfo> otherlist = null;

    private List<BookTagInfo> taglist = null;
    private TagListAdapter tagadapte = null;

    /**
     * Defaults to true; only an intent extra of false makes the upward slide open the writing
     * screen before finishing.
     */
    private Boolean isdefault = true;

    /**
     * Built in dealBeforeInitView around the callback Handler, so its results arrive as messages
     * handled below.
     */
    private CommandHelper helper = null;

    /**
     * 初始化viewpager
     */
    private void initviewpager() {
        // The indicator and label views are looked up in the activity layout, while the page
        // contents below come from separately inflated layouts.
        ivs = new ArrayList<>();
        tvs = new ArrayList<>();

        for (int i = 0; i < ids.length; i++) {
            ivs.add(findViewById(ids[i]));
            tvs.add((TextView) findViewById(tvids[i]));
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        viewintro = layoutInflater.inflate(R.layout.part_bookpage_intro, null);
        viewoutline = layoutInflater.inflate(R.layout.part_bookpage_outline, null);
        // The plot, role and notes pages reuse the outline layout. Each inflate gives a new view
        // tree, so looking up R.id.recyclerview and R.id.tv_addoutline in each page returns a
        // different instance per page.
        viewplot = layoutInflater.inflate(R.layout.part_bookpage_outline, null);
        viewrole = layoutInflater.inflate(R.layout.part_bookpage_outline, null);
        viewnotes = layoutInflater.inflate(R.layout.part_bookpage_outline, null);
        views.add(viewintro);
        views.add(viewoutline);
        views.add(viewplot);
        views.add(viewrole);
        views.add(viewnotes);
        adapter = new ViewPagerAdapter(views);
        // Setting this activity as the page change listener makes onPageSelected restyle the tabs
        // when the user swipes as well as when a tab is tapped.
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);

        tv_intro = (TextView) viewintro.findViewById(R.id.tv_intro);
        tv_editintro = (TextView) viewintro.findViewById(R.id.tv_editintro);
        iv_nodata_fmsc = (ImageView) viewintro.findViewById(R.id.iv_nodata_fmsc);
        rv_outline = (RecyclerView) viewoutline.findViewById(R.id.recyclerview);
        tv_addoutline = (TextView) viewoutline.findViewById(R.id.tv_addoutline);
        rv_plot = (RecyclerView) viewplot.findViewById(R.id.recyclerview);
        tv_addplot = (TextView) viewplot.findViewById(R.id.tv_addoutline);
        // Only the add buttons of the reused layout are relabeled; the outline page keeps the text
        // from its layout.
        tv_addplot.setText("新增情节摘要");
        rv_role = (RecyclerView) viewrole.findViewById(R.id.recyclerview);
        tv_addrole = (TextView) viewrole.findViewById(R.id.tv_addoutline);
        tv_addrole.setText("新增人物设定");
        rv_notes = (RecyclerView) viewnotes.findViewById(R.id.recyclerview);
        tv_addnotes = (TextView) viewnotes.findViewById(R.id.tv_addoutline);
        tv_addnotes.setText("新增作品杂记");
    }

    /**
     * Created with the no-argument Handler constructor during field initialization, so it uses the
     * looper of the thread that builds the activity. Each message code carries a different record
     * type in obj. A null obj skips the upload and only refreshes the view.
     */
    private Handler callback = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000002:
                    // This branch keeps the BookInfo from the message for the upload; initData
                    // then reads bookinfo from storage again, replacing that field.
                    if (msg.obj != null) {
                        bookinfo = (BookInfo) msg.obj;
                        uploadBookInfo(null, null, null, null);
                    }
                    initData(); // 执行数据页面渲染
                    break;
                case 10000012:
                    if (msg.obj != null) {
                        // The book is re-read before uploading so that the sync times
                        // uploadBookInfo copies from bookinfo are the stored ones.
                        bookinfo = BookInfo.getBookInfo(WorkDetailsActivity.this, bookuuid);
                        uploadBookInfo((OutLineInfo) msg.obj, null, null, null);
                    }
                    // Only the outline list is reloaded here; the header and the other pages keep
                    // what they show.
                    getOutlineList();
                    break;
                case 10000013:
                    if (msg.obj != null) {
                        bookinfo = BookInfo.getBookInfo(WorkDetailsActivity.this, bookuuid);
                        uploadBookInfo(null, (PlotInfo) msg.obj, null, null);
                    }
                    getPlotList();
                    break;
                case 10000014:
                    if (msg.obj != null) {
                        bookinfo = BookInfo.getBookInfo(WorkDetailsActivity.this, bookuuid);
                        uploadBookInfo(null, null, (RoleInfo) msg.obj, null);
                    }
                    getRoleList();
                    break;
                case 10000015:
                    if (msg.obj != null) {
                        bookinfo = BookInfo.getBookInfo(WorkDetailsActivity.this, bookuuid);
                        uploadBookInfo(null, null, null, (OtherInfo) msg.obj);
                    }
                    getNotesList();
                    break;
            }
        }
    };

    @Override
    public void BeforeLayoutId() {
        /**
         * 获取传输参数
         */
        if (getIntent().hasExtra("bookuuid")) {
            bookuuid = getIntent().getStringExtra("bookuuid");
        }
        if (getIntent().hasExtra("isdefault")) {
            isdefault = getIntent().getBooleanExtra("isdefault", true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_workdetails;
    }

    // 批量上传书籍信息处理类
    private BatchUploadBookHelp batchuploadbookhelp = null;

    @Override
    public void dealBeforeInitView() {
        batchuploadbookhelp = new BatchUploadBookHelp(this, this);
        // The helper gets the Handler above, tying its replies to the switch in handleMessage.
        helper = new CommandHelper(this, callback);
    }

    @Override
    public void initView() {
        // 初始化viewpager
        initviewpager();
    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(this, toolbar);
        // The four RecyclerViews exist only after initviewpager, so this must run after initView.
        rv_outline.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_plot.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_role.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_notes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // All four adapters share one row layout. They are created here but attached to their
        // RecyclerViews only once a non-empty list is loaded.
        outlineadapter = new OutLineAdapter(R.layout.item_outlinelist);
        plotadapter = new PlotAdapter(R.layout.item_outlinelist);
        roleadapter = new RoleAdapter(R.layout.item_outlinelist);
        notesadapter = new NotesAdapter(R.layout.item_outlinelist);

        parentview.setIsviewpager(true);

        // Sizes the cover in proportion to the real screen size: a 2560-pixel-high,
        // 1440-pixel-wide screen gives a height of 2560 * 238 / 1280 = 476 and a width of 1440 *
        // 176 / 720 = 352 pixels.
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) bookcover.getLayoutParams();
        coverParams.height = (int) ((DisplayUtility.getScreenRealHeight(this) * 238) / 1280);
        coverParams.width = (int) ((DisplayUtility.getScreenRealWidth(this) * 176) / 720);
        bookcover.setLayoutParams(coverParams);
    }

    @Override
    protected void initData() {
        // Without a book id there is nothing to look up, so the header and lists stay as they are.
        if (StringUtility.isNullOrEmpty(bookuuid)) return;
        // Reloading bookinfo from storage here means every caller of initData (first focus, the
        // Handler, the edit result, the intro callback) redraws from the stored copy.
        bookinfo = BookInfo.getBookInfo(this, bookuuid);
        HandlePageData();
        getOutlineList();
        getPlotList();
        getRoleList();
        getNotesList();
    }

    /**
     * 获取大纲信息
     */
    private void getOutlineList() {
        outlinelist = OutLineInfo.getOutlineList(this, bookuuid, null);
        // On a null or empty result the adapter and RecyclerView are left untouched, so rows shown
        // before stay on screen; the other three loaders follow the same rule.
        if (outlinelist != null && outlinelist.size() != 0) {
            outlineadapter.setNewData(outlinelist);
            // setAdapter is called on every non-empty load; the adapter instance stays the same,
            // so the click listener set in initListener still applies.
            rv_outline.setAdapter(outlineadapter);
            outlineadapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取情节摘要信息
     */
    private void getPlotList() {
        plotlist = PlotInfo.getPlotList(this, bookuuid, null);
        if (plotlist != null && plotlist.size() != 0) {
            plotadapter.setNewData(plotlist);
            rv_plot.setAdapter(plotadapter);
            plotadapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取人物设定
     */
    private void getRoleList() {
        rolelist = RoleInfo.getRoleList(this, bookuuid, null);
        if (rolelist != null && rolelist.size() != 0) {
            roleadapter.setNewData(rolelist);
            rv_role.setAdapter(roleadapter);
            roleadapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取作品杂记
     */
    private void getNotesList() {
        otherlist = OtherInfo.getNotesList(this, bookuuid, null);
        if (otherlist != null && otherlist.size() != 0) {
            notesadapter.setNewData(otherlist);
            rv_notes.setAdapter(notesadapter);
            notesadapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理页面数据
     */
    private void HandlePageData() {
        // A missing book leaves the header as it was. taglist is rebuilt only past this check, so
        // each call starts it from empty.
        if (bookinfo == null) return;
        taglist = new ArrayList<>();
        // Glide is called only for a non-null image value other than "0" (compared ignoring case);
        // otherwise the cover view keeps whatever image it already has.
        if (StringUtility.isNotNull(bookinfo.getBookimg())) {
            if (!bookinfo.getBookimg().equalsIgnoreCase("0")) {
                GlideUtils.load(bookinfo.getBookimg(), bookcover);
            }
        }
        bookname.setText(bookinfo.getBookname());
        bookauthor.setText(bookinfo.getWritername());
        // wordcnt must be a decimal integer string, since Integer.parseInt throws on anything
        // else.
        Integer wordcount = Integer.parseInt(bookinfo.getWordcnt());
        // Counts above 10000 are shown in units of ten thousand: 25000 becomes 2.5, passed through
        // StringUtility.changeWords and followed by the 万字 suffix. Exactly 10000 takes the else
        // branch and shows "10000字".
        if (wordcount > 10000) {
            Double words = wordcount.doubleValue() / 10000;
            bookwords.setText(StringUtility.changeWords(words) + "万字" + " | " + BookClassInfo.getBookClasName(this, bookinfo.getClassuuid()));
            mazi_words.setText(StringUtility.changeWords(words) + "万字");
        } else {
            bookwords.setText(wordcount + "字" + " | " + BookClassInfo.getBookClasName(this, bookinfo.getClassuuid()));
            mazi_words.setText(wordcount + "字");
        }
        // The volume and chapter counts come from separate storage queries for this book rather
        // than from bookinfo.
        List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(this, bookuuid, "");
        List<BookChapterInfo> chapterlist = BookChapterInfo.getBookChapterList(this, bookuuid, null, null, null);
        chapters.setText("共" + volumelist.size() + "卷，" + chapterlist.size() + "章");
        bookupdatetime.setText("最近创作:" + bookinfo.getUptime());
        // Either the intro text or the no-data image is shown, never both.
        if (StringUtility.isNotNull(bookinfo.getBookintro())) {
            tv_intro.setText(bookinfo.getBookintro());
            tv_intro.setVisibility(View.VISIBLE);
            iv_nodata_fmsc.setVisibility(View.GONE);
        } else {
            iv_nodata_fmsc.setVisibility(View.VISIBLE);
            tv_intro.setVisibility(View.GONE);
        }
        if (StringUtility.isNotNull(bookinfo.getTaglist())) {
            // Tag ids are stored as one comma-separated string: "3,7" yields two BookTagInfo
            // entries with ids "3" and "7" and names looked up through BookTagInfo.getBookTagName.
            String[] taglistids = bookinfo.getTaglist().split(",");
            for (int i = 0; i < taglistids.length; i++) {
                BookTagInfo tag = new BookTagInfo();
                tag.setId(taglistids[i]);
                tag.setName(BookTagInfo.getBookTagName(this, taglistids[i]));
                taglist.add(tag);
            }
        }
        // A new tag adapter is created on every call, so the horizontal list always shows the
        // latest taglist.
        tagadapte = new TagListAdapter(this);
        tagadapte.setList(taglist);
        horizontiallistview.setAdapter(tagadapte);
        tagadapte.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        /**
         * 从下往上滑动事件
         */
        parentview.setmSetOnSlideListener(new SolveClickTouchConflictLayout.OnSlideListener() {
            @Override
            public void onLeftToRightSlide() {

            }

            @Override
            public void onRightToLeftSlide() {

            }

            @Override
            public void onUpToDownSlide() {

            }

            // Only the upward slide does anything. When isdefault is false it first asks the
            // helper to open the writing screen for this book with an empty second argument, and
            // in every case it then closes this page.
            @Override
            public void onDownToUpSlide() {
                if (!isdefault) {
                    helper.ToMaZiActivity(bookuuid, "");
                }
                finish();
            }
        });

        /**
         * 点击字数区域关闭页面
         */
        rl_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 编辑书籍
         */
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Request code 1000 is matched in onActivityResult, where only result code 1001
                // reloads the page.
                intent.putExtra("info", bookinfo);
                TurnToActivityUtility.turnToActivtyForResultIntent(WorkDetailsActivity.this, EditWorksActivity.class, intent, 1000);
            }
        });

        /**
         * 编辑书籍简介
         */
        tv_editintro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the intro dialog on the current bookinfo; the edited book comes back
                // through onUpdataBookIntro.
                AddBookIntroDialog.newInstance(bookinfo)
                        .show(getSupportFragmentManager(), "bookintro");
            }
        });

        /**
         * 新增大纲
         */
        tv_addoutline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null record opens the dialog to add a new outline, while the item click below
                // passes the tapped record so it can be edited; the plot, role and notes pages
                // repeat this pattern.
                AddOutLinePopUp.newInstance(bookuuid, null)
                        .show(getSupportFragmentManager(), "outline");
            }
        });

        // The item is read from the adapter's own data, which is the list it last received in
        // getOutlineList.
        outlineadapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            OutLineInfo ml = (OutLineInfo) baseQuickAdapter.getData().get(i);
            AddOutLinePopUp.newInstance(bookuuid, ml)
                    .show(getSupportFragmentManager(), "outline");
        });

        /**
         * 新增情节摘要
         */
        tv_addplot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPloatDialog.newInstance(bookuuid, null)
                        .show(getSupportFragmentManager(), "ploat");
            }
        });

        plotadapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            PlotInfo ml = (PlotInfo) baseQuickAdapter.getData().get(i);
            AddPloatDialog.newInstance(bookuuid, ml)
                    .show(getSupportFragmentManager(), "ploat");
        });

        /**
         * 新增人物设定
         */
        tv_addrole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRoleDialog.newInstance(bookuuid, null)
                        .show(getSupportFragmentManager(), "role");
            }
        });

        roleadapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            RoleInfo ml = (RoleInfo) baseQuickAdapter.getData().get(i);
            AddRoleDialog.newInstance(bookuuid, ml)
                    .show(getSupportFragmentManager(), "role");
        });

        /**
         * 新增作品杂记
         */
        tv_addnotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddOtherDialog.newInstance(bookuuid, null)
                        .show(getSupportFragmentManager(), "notes");
            }
        });

        notesadapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            OtherInfo ml = (OtherInfo) baseQuickAdapter.getData().get(i);
            AddOtherDialog.newInstance(bookuuid, ml)
                    .show(getSupportFragmentManager(), "notes");
        });

        /**
         * 选择tab，viewpager切换
         */
        ll_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab listener switches to its page and then applies the same styling as
                // onPageSelected: index i is highlighted with a visible indicator, 12-size text
                // and the blue color, and the other four get an invisible indicator, 11-size text
                // and the grey color.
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

        ll_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first tab, with page and highlight index 1.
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

        ll_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first tab, with page and highlight index 2.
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

        ll_tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first tab, with page and highlight index 3.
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

        ll_tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first tab, with page and highlight index 4.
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
        // Dark status-bar text and dark navigation icons on a white navigation bar;
        // keyboardEnable(false) leaves the window's keyboard handling to other settings.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first load waits for window focus rather than running during view setup; isload is
        // cleared before initData so later focus changes do nothing.
        if (hasFocus) {
            if (isload) {
                isload = false;
                initData();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called on swipes and when setCurrentItem changes the page, so the tab styling follows
        // the shown page either way.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Other result codes from the edit screen leave the page unchanged.
                switch (resultCode) {
                    case 1001:
                        initData();
                        break;
                }
                break;
        }
    }

    /**
     * 上传书籍信息，批量同步
     */
    private void uploadBookInfo(OutLineInfo outlineInfo, PlotInfo plotInfo, RoleInfo roleInfo, OtherInfo otherInfo) {
        // Always sends bookuuid, the current bookinfo and its two whole-sync times. Each non-null
        // record becomes a one-item list, and each null one leaves that part of BatchBookData
        // unset, so a call with four nulls sends only the book's basic info. bookinfo must not be
        // null here, because its sync times are read.
        BatchBookData data = new BatchBookData();
        data.setBookuuid(bookuuid);
        data.setBasicinfo(bookinfo);
        List<OutLineInfo> list1 = new ArrayList<>();
        List<PlotInfo> list2 = new ArrayList<>();
        List<RoleInfo> list3 = new ArrayList<>();
        List<OtherInfo> list4 = new ArrayList<>();

        if (outlineInfo != null) {
            list1.add(outlineInfo);
            data.setOutlinedata(list1);
        }
        if (plotInfo != null) {
            list2.add(plotInfo);
            data.setPlotdata(list2);
        }
        if (roleInfo != null) {
            list3.add(roleInfo);
            data.setRoledata(list3);
        }
        if (otherInfo != null) {
            list4.add(otherInfo);
            data.setOtherdata(list4);
        }
        data.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        data.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        batchuploadbookhelp.batchbookdata(data);
    }

    /**
     * Reached through the BatchUploadBookCallBack this activity implements. A null reply does
     * nothing. A non-null reply needs both getChangebookbasic and getWholedata to be non-null,
     * because their fields are read without checks.
     */
    @Override
    public void successbatchbook(ChangeBookBasicInfo data) {
        if(data != null){
            BookInfo basic = data.getChangebookbasic();
            ChangeWholeData whole = data.getWholedata();
            // The returned basic fields and whole-sync fields are copied onto the in-memory
            // bookinfo, which is then written back in one UpdateElement call; the header is not
            // redrawn here.
            bookinfo.setUuid(basic.getUuid());
            bookinfo.setClassuuid(basic.getClassuuid());
            bookinfo.setBookname(basic.getBookname());
            bookinfo.setWritername(basic.getWritername());
            bookinfo.setBookimg(basic.getBookimg());
            bookinfo.setBookintro(basic.getBookintro());
            bookinfo.setTaglist(basic.getTaglist());
            bookinfo.setWordcnt(basic.getWordcnt());
            bookinfo.setEndstatus(basic.getEndstatus());
            bookinfo.setIssign(basic.getIssign());
            bookinfo.setIsdel(basic.getIsdel());
            bookinfo.setVersionid(basic.getVersionid());
            bookinfo.setUptime(basic.getUptime());
            bookinfo.setSynctime(basic.getSynctime());
            bookinfo.setLogtime(basic.getLogtime());

            bookinfo.setBasicwholeversionid(whole.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(whole.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(whole.getBasicwholeuptime());
            bookinfo.setChapterwholeversionid(whole.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(whole.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(whole.getChapterwholeuptime());
            BookInfo.UpdateElement(this,bookinfo);

            // Each non-empty change list is written record by record; null or empty lists are
            // skipped.
            List<OutLineInfo> outlinedata = data.getChangeoutline();
            List<PlotInfo> plotdata = data.getChangeplot();
            List<RoleInfo> roledata = data.getChangerole();
            List<OtherInfo> otherdata = data.getChangeother();
            List<BookVolumeInfo> volumedata = data.getChangevolume();
            List<BookChapterInfo> chapterdata = data.getChapterdata();
            if(outlinedata != null && outlinedata.size() > 0){
                for(OutLineInfo ml:outlinedata){
                    OutLineInfo.UpdateElement(this,ml);
                }
            }
            if(plotdata != null && plotdata.size() > 0){
                for (PlotInfo pl:plotdata){
                    PlotInfo.UpdateElement(this,pl);
                }
            }
            if(roledata != null && roledata.size() > 0){
                for (RoleInfo rl:roledata){
                    RoleInfo.UpdateElement(this,rl);
                }
            }
            if(otherdata != null && otherdata.size() > 0){
                for (OtherInfo ol:otherdata){
                    OtherInfo.UpdateElement(this,ol);
                }
            }
            if(volumedata != null && volumedata.size() > 0){
                for (BookVolumeInfo bv:volumedata){
                    BookVolumeInfo.UpdateElement(this,bv);
                }
            }
            if(chapterdata != null && chapterdata.size() > 0){
                for (BookChapterInfo bc:chapterdata){
                    // A chapter already stored is updated in place: the listed fields are copied
                    // from the reply onto the stored record, so any other fields it holds are
                    // kept. A chapter with no stored match is written exactly as received.
                    BookChapterInfo temp = BookChapterInfo.getBookChapterInfo(this,bookuuid,bc.getUuid());
                    if(temp != null){
                        temp.setUuid(bc.getUuid());
                        temp.setVolumeuuid(bc.getVolumeuuid());
                        temp.setChaptername(bc.getChaptername());
                        temp.setVersionid(bc.getVersionid());
                        temp.setIsdel(bc.getIsdel());
                        temp.setUptime(bc.getUptime());
                        temp.setSynctime(bc.getSynctime());
                        temp.setSortorder(bc.getSortorder());
                        temp.setLogtime(bc.getLogtime());
                        bc = temp;
                    }
                    BookChapterInfo.UpdateElement(this,bc);
                }
            }
        }
    }

    @Override
    public void errorbatchbook(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected MultiPresenter createPresenter() {
        return null;
    }

    @Override
    public void onSubmit(OutLineInfo outlinedata, PlotInfo plotdata, RoleInfo roledata, OtherInfo otherdata) {
        // The book is re-read first so the upload uses stored sync times. The dialogs' records go
        // out together, and then all four lists are reloaded, whichever record changed.
        bookinfo = BookInfo.getBookInfo(this, bookuuid);
        uploadBookInfo(outlinedata, plotdata, roledata, otherdata);
        getOutlineList();
        getPlotList();
        getRoleList();
        getNotesList();
    }

    @Override
    public void onUpdataBookIntro(BookInfo bookinfo) {
        if (bookinfo != null) {
            this.bookinfo = bookinfo;
            uploadBookInfo(null, null, null, null);
        }
        initData();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(Throwable error) {

    }
}
