package com.cydavan.mztool.activity;
import android.content.Intent;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.lzf.easyfloat.EasyFloat;
import com.permissionx.guolindev.PermissionX;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.ICutCopyPasteCallback;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.CyyListAdapter;
import com.cydavan.mztool.adapter.ViewPagerAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.listener.OnDoubleClickListener;
import com.cydavan.mztool.popup.AddChapterPopUp;
import com.cydavan.mztool.popup.AddCyyPopUp;
import com.cydavan.mztool.popup.BrightnessPopUp;
import com.cydavan.mztool.popup.FindReplacePopUp;
import com.cydavan.mztool.popup.MaziSetPopUp;
import com.cydavan.mztool.popup.ReckonPricePopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;
import com.cydavan.mztool.utility.UndoRedoHelper;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chapter editing screen. initListener wires up the click, touch, key and paste handlers for the
 * toolbar, punctuation insert buttons, quick-phrase list, chapter navigation and the collapsible
 * data panel.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, WholeVersionInfoChapterContract.View, BatchUploadBookCallBack, NoticeDialogListener {


    @BindView(R.id.top_titleview)
    RelativeLayout top_titleview;

    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;

    @BindView(R.id.iv_cx)
    ImageView iv_cx;

    @BindView(R.id.iv_cz)
    ImageView iv_cz;

    @BindView(R.id.ll_cyy)
    LinearLayout ll_cyy;

    @BindView(R.id.iv_cyy)
    ImageView iv_cyy;

    @BindView(R.id.tv_addcyy)
    TextView tv_addcyy;

    @BindView(R.id.ll_guanli)
    LinearLayout ll_guanli;

    @BindView(R.id.iv_douhao)
    ImageView iv_douhao;

    @BindView(R.id.iv_juhao)
    ImageView iv_juhao;

    @BindView(R.id.iv_shuangyinhao)
    ImageView iv_shuangyinhao;

    @BindView(R.id.iv_maohao)
    ImageView iv_maohao;

    @BindView(R.id.iv_shengluehao)
    ImageView iv_shengluehao;

    @BindView(R.id.iv_gantanhao)
    ImageView iv_gantanhao;

    @BindView(R.id.iv_wenhao)
    ImageView iv_wenhao;

    @BindView(R.id.iv_fenhao)
    ImageView iv_fenhao;

    @BindView(R.id.iv_dunhao)
    ImageView iv_dunhao;

    @BindView(R.id.iv_danyinhao)
    ImageView iv_danyinhao;

    @BindView(R.id.iv_lianjeihao)
    ImageView iv_lianjeihao;

    @BindView(R.id.iv_jiankuohao)
    ImageView iv_jiankuohao;

    @BindView(R.id.iv_fangkuohao)
    ImageView iv_fangkuohao;

    @BindView(R.id.iv_shixinfangtoukuohao)
    ImageView iv_shixinfangtoukuohao;

    @BindView(R.id.iv_huakuohao)
    ImageView iv_huakuohao;

    @BindView(R.id.iv_dayinhao)
    ImageView iv_dayinhao;

    @BindView(R.id.rl_todown)
    RelativeLayout rl_todown;

    @BindView(R.id.fl_menu)
    FrameLayout fl_menu;

    @BindView(R.id.ll_preview)
    LinearLayout ll_preview;

    @BindView(R.id.ll_model)
    LinearLayout ll_model;

    @BindView(R.id.ll_add)
    LinearLayout ll_add;

    @BindView(R.id.ll_left)
    LinearLayout ll_left;

    @BindView(R.id.iv_addquicklangue)
    ImageView iv_addquicklangue;

    @BindView(R.id.ll_keyboard)
    LinearLayout ll_keyboard;

    @BindView(R.id.viewline_keyboard)
    View viewline_keyboard;

    @BindView(R.id.iv_create)
    ImageView iv_create;

    @BindView(R.id.ll_quick_langue)
    RelativeLayout ll_quick_langue;

    @BindView(R.id.rl_mzdata)
    RelativeLayout rl_mzdata;

    @BindView(R.id.iv_pre)
    ImageView iv_pre;

    @BindView(R.id.iv_next)
    ImageView iv_next;

    @BindView(R.id.scrollview)
    ScrollView scrollview;

    @BindView(R.id.iv_zhedie)
    ImageView iv_zhedie;

    private LinearLayout ll_addchapter;
    private LinearLayout ll_bdbf;
    private LinearLayout ll_copycontent;
    private LinearLayout ll_copytitle;
    private LinearLayout ll_dcct;
    private LinearLayout ll_dhgl;
    private LinearLayout ll_export;
    private LinearLayout ll_findreplace;
    private LinearLayout ll_gfyc;
    private LinearLayout ll_import;
    private LinearLayout ll_maziset;
    private LinearLayout ll_paiban;
    private LinearLayout ll_sgj;
    private LinearLayout ll_sstj;


    private ViewPagerAdapter adapter;
    /**
     * Must be created before initListener runs, because the item click listener is attached to it
     * directly.
     */
    private CyyListAdapter cyyadapter = null;

    private String bookuuid = "";

    private BookInfo bookinfo = null;

    private String cyycontent = "";

    private UndoRedoHelper undoRedoHelper = null;

    private BookChapterInfo chapterinfo = null;

    private BookChapterInfo prechapterinfo = null;

    private BookChapterInfo nextchapterinfo = null;

    private String chapterid = "";

    private String volumeuuid = "";

    private String chaptername = "";

    private int thememode = 0;

    private MzSetInfo mzsetinfo = null;

    private CommandHelper helper = null;

    private int pastewords = 0;

    /**
     * True while the data panel rl_mzdata is collapsed; iv_zhedie's image and the scroll view's
     * bottom margin follow it.
     */
    private boolean iszhedie = false;

    private boolean ischangechapter = false;

    /**
     * Cleared by the chapter arrows at the start of a switch; it starts out true.
     */
    private boolean ischangechapterend = true;

    /**
     * Pair symbols that the Enter handler checks for an unclosed opening. If empty, Enter inserts
     * nothing.
     */
    private List<String> symbollist = new ArrayList<>();

    @Override
    public void initListener() {

        //给top_titleview设置双击事件
        top_titleview.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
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
                // Adds the Chinese word count of the clipboard content at paste time. The total
                // only grows here and is never reset.
                pastewords += StringUtility.CountChineseWordCnt(getClipContent(), 1);
            }
        });

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bookuuid", bookuuid);
                // Result code 1003 carries bookuuid back to the caller, which has to check that
                // code to pick it up.
                setResult(1003, intent); // 设置结果码
                finish(); // 关闭活动
            }
        });

        //切换夜间和日间模式
        ll_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the values 0 and 1 are toggled; any other value is left as it is.
                if (thememode == 0) {
                    thememode = 1;
                } else if (thememode == 1) {
                    thememode = 0;
                }

                getQuickWordList();
                // The new mode is saved before thememode() reapplies it, and the float is
                // dismissed before doOnActivityResume runs again, so both pick up the new mode.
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
                if (fl_menu.getVisibility() == View.VISIBLE) {
                    AppUtility.ShowKeyboard(MaZiActivity.this, edittext);
                    fl_menu.setVisibility(View.GONE);
                    ll_keyboard.setVisibility(View.GONE);
                    viewline_keyboard.setVisibility(View.GONE);
                } else {
                    // The keyboard is hidden first and the panel is shown 100 ms later on the
                    // callback handler, so the panel appears after the keyboard has started
                    // closing instead of both taking the screen at once.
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

                // The cursor goes to the end of the chapter text when the keyboard comes back.
                edittext.setSelection(edittext.getText().toString().length());
            }
        });

        ll_cyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快捷语
                if (ll_quick_langue.getVisibility() == View.VISIBLE) {
                    ll_quick_langue.setVisibility(View.GONE);
                    // The icon follows both the panel state and the theme; only modes 0 and 1 have
                    // images.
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
                // Adding a quick phrase from here requires a network connection.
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
                // Request code 1000 identifies the return from the quick phrase manager.
                TurnToActivityUtility.turnToActivtyForResultIntent(MaZiActivity.this, CyyManageActivity.class, intent, 1000);
            }
        });

        //给rl_todown设置ontouch事件
        rl_todown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger release, consuming that event; every other action is passed
                // on.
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
                // Insertion happens at the selection start without replacing any selection. Single
                // symbols move the cursor one place past the insert.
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
                // For a paired symbol the cursor lands between the two halves (+1), ready for
                // typing inside.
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
                // The ellipsis is two characters long, so the cursor moves +2 to land after both.
                edittext.getText().insert(cursorPosition, "……");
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
            int cursorPosition = edittext.getSelectionStart();
            edittext.getText().insert(cursorPosition, cyycontent);
            edittext.setSelection(cursorPosition + cyycontent.length());
        });

        iv_cx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Text made up only of double ideographic indents counts as empty and is not
                // reformatted.
                if (StringUtility.isNullOrEmpty(edittext.getText().toString().replaceAll("\u3000\u3000", ""))) {
                    return;
                }

                // The reformat runs later on the callback handler, so the toast below appears
                // before the text changes.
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
                // Any key event clears the flag set by the chapter arrows, marking that input
                // happened after a chapter switch.
                if (ischangechapter) {
                    ischangechapter = false;
                }

                // Returns true for every Enter event, down and up alike, so the editor never
                // inserts its own newline; only the ACTION_UP pass does any work. If symbollist is
                // empty, Enter is swallowed and nothing is inserted at all.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (symbollist != null && symbollist.size() > 0) {
                            int cursorPosition = edittext.getSelectionStart();
                            int cursorendPosition = edittext.getSelectionEnd();

                            List<Integer> lastIndexOflist = new ArrayList<>();

                            // For each enabled pair, a closing position is recorded only when the
                            // last opening symbol before the cursor is unclosed and the next
                            // closing symbol after the selection comes before any new opening one.
                            // Example: in 他说“你好吗” with the cursor at 5 (before 吗), the text before
                            // is 他说“你好 (length 5) with no ”, the text after is 吗” with ” at 1, so
                            // 5 + 1 + 1 = 7 is recorded, just past the ”.
                            try {
                                for (String symbol : symbollist
                                ) {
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
                                                    // Adding beforetext.length() to both sides leaves
                                                    // the order unchanged, so this only checks that the
                                                    // closing symbol comes before the next opening one.
                                                    if (dyhrighttextnextindex == -1 || ((beforetext.length() + dyhlefttextnextindex) < (beforetext.length() + dyhrighttextnextindex))) {
                                                        // The offset is built from the cursor start
                                                        // (beforetext.length()), while lastbeforetext begins
                                                        // at the selection end.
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

                            // The line break is inserted only when no pair around the cursor is
                            // left open; otherwise Enter just moves the cursor.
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
                                    paiban = paiban.replaceAll("\n\n", "\n");
                                }else if(mzsetinfo.getChaptercontent_useblankline().equalsIgnoreCase("1")){
                                    paiban = paiban.replaceAll("(\n){2,}","\n").replaceAll("\n","\n\n");
                                }

                                // Inserted at the selection end, so any selected text is kept
                                // rather than replaced.
                                editable.insert(endposition, paiban);
                            } else {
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
                if(rl_mzdata.getVisibility() == View.VISIBLE){
                    rl_mzdata.setVisibility(View.GONE);

                    iv_zhedie.setImageResource(R.mipmap.btn_zhankai_n);
                    iszhedie = true;

                    // 设置scrollview的底部边距
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollview.getLayoutParams();
                    // Margins are scaled from a 1280-pixel reference height: on a 2560-pixel
                    // screen, 30/1280 gives 60 px and 90/1280 gives 180 px.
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
                // Toggles the same panel as ll_sstj and keeps iszhedie, the icon and the margin in
                // step.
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
                    // When collapsed through this arrow the margin uses 15/1280 (30 px on a
                    // 2560-pixel screen), unlike the 30/1280 used by ll_sstj.
                    params.bottomMargin = DisplayUtility.getScreenRealHeight(MaZiActivity.this) * 15 / 1280; // 设置底部边距
                    scrollview.setLayoutParams(params);
                }
            }
        });

        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set and batchbookdata() runs before the null check, so they take
                // effect even when there is no previous chapter.
                ischangechapter = true;
                ischangechapterend = false;

                batchbookdata();

                // The arrow state is refreshed before chapterid changes.
                isShowPreUI();
                isShowNextUI();

                if(prechapterinfo == null){
                    return;
                }

                chapterid = prechapterinfo.getUuid();

                loadChapterData();

                scrollTopostion(0);

                // Moving back lands at the end of the previous chapter, while moving forward lands
                // at the top of the next.
                AppUtility.scrollToEnd(scrollview);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Unlike tv_addcyy, this entry opens the popup without checking the network.
                new AddCyyPopUp(MaZiActivity.this, callback, bookuuid, thememode).ShowPopupFromButton(MaZiActivity.this);
            }
        });

        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in the editor hides only the menu; ll_keyboard and its divider keep their
                // visibility.
                if(fl_menu.getVisibility() == View.VISIBLE){
                    fl_menu.setVisibility(View.GONE);
                }
            }
        });
    }

}
