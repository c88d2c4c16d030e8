/*
 * Builds and runs a full-screen settings popup for the writing screen's body text. It covers font
 * size, bold and italic, twelve text colours, fifteen backgrounds, line spacing, alignment, and
 * five on/off switches for indent, blank lines, chapter numbering, duplicate checks and the
 * keyboard. The constructor runs InitUI, InitData and InitListener in that order. This class
 * supplies InitPopupUI (view lookup, sizing and theme colours), InitPopupData (loading MzSetInfo
 * and the colour list) and InitPopupListener (click handlers). Each setting change writes into the
 * shared mzsetinfo, saves it with MzSetInfo.UpdateElement and sends message 10000021 to the
 * Handler given at construction. The static instance field lets HidePopup dismiss the latest popup
 * from anywhere.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.ViewPagerAdapter;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields and methods inherited from BasePopUp: ctx, inflater, popupview, the Init
 * sequence and PopupWindow-style calls such as setContentView, isShowing and dismiss. The Init*
 * overrides below fill in the steps of that sequence.
 */
public class MaziSetPopUp extends BasePopUp{

    /**
     * Chooses the resource set in every styling branch: 0 uses the plain day drawables and
     * colours, and 1 uses the *_night ones. onPageSelected also handles 2 with the indic_lineeye
     * drawables. setFontColor gives color_25940B rings for any value other than 0 or 1.
     */
    private int thememode;//主题模式 0为日间模式
    /**
     * Nine picture-background tiles inside the two ViewPager pages, found by ids bg_style6 to
     * bg_style14 and tagged 7 to 15 in InitPopupUI. When tile n is selected, MaZiBgClick shows its
     * check image iv_n.
     */
    private FrameLayout bg_pic_style1,bg_pic_style2,bg_pic_style3,bg_pic_style4,bg_pic_style5,bg_pic_style6,bg_pic_style7,bg_pic_style8,bg_pic_style9;

    /**
     * The three line-spacing rows and the three alignment rows, each tagged 0, 1 or 2. The shared
     * click listeners read that tag and store it as the linespace or alignment value.
     */
    private LinearLayout ll_linesace_style1,ll_linesace_style2,ll_linesace_style3,ll_alignleft,ll_alignmiddle,ll_alignright;
    /**
     * iv_1 to iv_9 are the check marks over the picture tiles; MaZiBgClick keeps at most one of
     * them visible. iv_dot1 and iv_dot2 are the page indicators under the ViewPager, and the
     * current page's dot gets the wider 40/720 width.
     */
    private ImageView iv_1,iv_2,iv_3,iv_4,iv_5,iv_6,iv_7,iv_8,iv_9,iv_dot1,iv_dot2; //图片背景


    /**
     * Icons inside the line-spacing rows. Each is swapped between its _n and _s image, with _night
     * variants in thememode 1.
     */
    private ImageView linesace_style1,linesace_style2,linesace_style3;

    private ImageView iv_alignleft,iv_alignmiddle,iv_alignright;

    /**
     * Switch state is kept as the strings "0" and "1", the same form MzSetInfo stores. These
     * initial values only apply until InitPopupData copies the stored ones over them.
     */
    private String useindent = "0";//是否采用段首缩进
    private String useblankline = "0";//是否采用段间空行

    /**
     * Flipped by the bold and italic buttons. They do not change any switch drawable, so the
     * buttons show no on or off state.
     */
    private String useblod = "0";//是否正文加粗
    private String useitalics = "0";//是否正文斜体

    /**
     * These three default to "1", unlike the indent and blank-line switches, which default to "0".
     */
    private String autochapterordernumber = "1";//是否自动添加章节序号
    private String checkchapterrepeat = "1";//是否检查章节重复
    private String autoshowkeyboard = "1";//是否自动弹出键盘

    /**
     * Stored colour string. HandlePageData parses it with Color.parseColor and looks it up in
     * colors to find which swatch to ring.
     */
    private String chaptercontent_fontcolor;

    /**
     * The two inflated picture-background pages, in page order, handed to ViewPagerAdapter. Page
     * index 0 is viewone and index 1 is viewtwo, which is what pos and onPageSelected count
     * against.
     */
    private List<View> views;
    private ViewPagerAdapter adapter;
    private View viewone,viewtwo;

    /**
     * Filled in InitPopupData with twelve resource colours in swatch order. Entry i matches
     * tv_fontcolor_(i+1) and case i of setFontColor, so the order must stay in step with both.
     */
    private List<Integer> colors = new ArrayList<>();

    /**
     * Each switch is a RelativeLayout whose background shows on or off. A pair of left/right
     * TextViews acts as the knob, with only one of the pair visible at a time.
     */
    private RelativeLayout rl_indent;//段首缩进
    private TextView tv_indent_left,tv_indent_right;
    private RelativeLayout rl_addline;//自动添加空行
    private TextView tv_addline_left,tv_addline_right;

    private RelativeLayout rl_addnumber;//添加章节番号
    private TextView tv_addnumber_left,tv_addnumber_right;
    private RelativeLayout rl_checkrepeat;//检查章节重复
    private TextView tv_checkrepeat_left,tv_checkrepeat_right;
    private RelativeLayout rl_input;//自动弹出键盘
    private TextView tv_input_left,tv_input_right;

    /**
     * The Handler receives message 10000021 after every saved change. thememode is fixed for the
     * popup's lifetime, so a theme change needs a new popup. The context is cast to Activity for
     * the status bar calls, so it has to be one.
     */
    public MaziSetPopUp(Context context,Handler handler, int thememode) {
        super(context);
        // Java has already run this class's field initialisers (the listeners, the colors list and
        // the default switch strings) before this line. The handlers assigned in InitPopupUI are
        // therefore non-null.
        super.Init();
        ctx = context;
        this.callback = handler;
        this.thememode = thememode;
        // 获得服务
        inflater = LayoutInflater.from(ctx);
        // Inflated with a null root, so the popup's size comes from the setWidth and setHeight
        // calls below.
        popupview = inflater.inflate(R.layout.popup_maziset,null);
        setContentView(popupview);
        // Published before the Init calls so that GetInstance and the static HidePopup can reach
        // this popup as soon as it exists. A second construction replaces the first reference.
        instance = this;

        //  设置高度和宽度
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the popup cover the whole window. The transparent
        // background set next keeps the content behind it visible.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置背景
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x00, 0x00, 0x00,0x00)));

        // Lets the popup take the soft keyboard, with the window resizing instead of panning when
        // the keyboard appears.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置触摸点可以退出
        setOutsideTouchable(true);
        // 设置点击事件可以响应
        setTouchable(true);
        //设置可以获得焦点
        setFocusable(true);

        // Order matters: views must exist before data is pushed into them, and listeners are
        // attached last. InitPopupData calls HandlePageData, which writes into views found in
        // InitPopupUI.
        InitUI();
        InitData();
        InitListener();

        // Recolours the status bar to bantouming_background while the popup is open. The dismiss
        // listener below puts touming_background back, whichever path closed the popup.
        AppUtility.setStatusBarColor((Activity) context,R.color.bantouming_background);//修改窗口颜色
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //修改窗口颜色
                AppUtility.setStatusBarColor((Activity) context,R.color.touming_background);
            }
        });
    }
    /**
     * Holds the most recently constructed popup. HidePopup clears it after a successful dismiss,
     * and ClearInstance clears it unconditionally.
     */
    public static MaziSetPopUp instance = null; //弹窗实例

    /**
     * Content panels for the four tabs. The tab click handlers show exactly one of them and set
     * the other three to GONE.
     */
    private LinearLayout font_parentview,bg_parentview,layout_parentview;//各个tab的父布局里
    private TextView tv_font,tv_bg,tv_layout,tv_function;//字体，背景，布局，功能tab
    private TextView tv_fonttitle;//字体标题
    private LinearLayout ll_fontsize,ll_fontstyle;

    private LinearLayout ll_function;

    private LinearLayout ll_bg;//背景列表
    private TextView tv_shsj,tv_addblank;//段首缩进//添加空行
    private TextView tv_fontsize;//字体大小
    private View viewline,viewline_fontstyle;
    private ImageView iv_minus,iv_add,iv_bold,iv_xieti; //减，加，粗体，斜体

    private TextView bg_style1,bg_style2,bg_style3,bg_style4,bg_style5,bg_style6;
    private TextView tv_background;//背景
    private TextView tv_picbackground;//背景

    private TextView tv_space;//行间隔
    private LinearLayout ll_set;

    private TextView tv_align;//对齐方式
    private TextView tv_fontcolor_1,tv_fontcolor_2,tv_fontcolor_3,tv_fontcolor_4,tv_fontcolor_5,tv_fontcolor_6,tv_fontcolor_7,tv_fontcolor_8,tv_fontcolor_9,tv_fontcolor_10,tv_fontcolor_11,tv_fontcolor_12;
    private FrameLayout fl_tab;//字体的布局颜色
    private ImageView iv_exit;//退出popup弹窗

    /**
     * Clickable tab containers. Each one sets index to 0, 1, 2 or 3 and recolours the four labels.
     */
    private LinearLayout ll_tab_font,ll_tab_bg,ll_tab_layout,ll_tab_function;//字体下的布局
    private LinearLayout ll_layout_bottom;//字体下布局中的最下方布局

    private ViewPager viewpager;
    private TextView tv_addnumber,tv_checkrepeat,tv_input;


    @Override
    public void InitPopupUI() {
        // Looks up every control, sizes the switches, tab bar and pager from the real screen size,
        // and inflates the two background pages. It then tags and wires the tiles and rows, and
        // finally applies theme colours via setPageStyle.
        font_parentview = (LinearLayout)popupview.findViewById(R.id.font_parentview);//字体的父布局
        bg_parentview = (LinearLayout)popupview.findViewById(R.id.bg_parentview);//背景的父
        layout_parentview = (LinearLayout)popupview.findViewById(R.id.layout_parentview);//布局的父
        tv_font = (TextView) popupview.findViewById(R.id.tv_font);//字体tab
        tv_bg = (TextView) popupview.findViewById(R.id.tv_bg);//背景tab
        tv_layout = (TextView) popupview.findViewById(R.id.tv_layout);//布局tab
        tv_function = (TextView) popupview.findViewById(R.id.tv_function);//功能tab
        tv_fonttitle = (TextView) popupview.findViewById(R.id.tv_fonttitle);//字体
        ll_fontsize = (LinearLayout) popupview.findViewById(R.id.ll_fontsize);
        ll_fontstyle = (LinearLayout) popupview.findViewById(R.id.ll_fontstyle);
        ll_bg = (LinearLayout) popupview.findViewById(R.id.ll_bg);
        viewline = (View) popupview.findViewById(R.id.viewline);
        ll_set = (LinearLayout) popupview.findViewById(R.id.ll_set);
        tv_fontcolor_1 = (TextView) popupview.findViewById(R.id.tv_fontcolor_1);
        tv_fontcolor_2 = (TextView) popupview.findViewById(R.id.tv_fontcolor_2);
        tv_fontcolor_3 = (TextView) popupview.findViewById(R.id.tv_fontcolor_3);
        tv_fontcolor_4 = (TextView) popupview.findViewById(R.id.tv_fontcolor_4);
        tv_fontcolor_5 = (TextView) popupview.findViewById(R.id.tv_fontcolor_5);
        tv_fontcolor_6 = (TextView) popupview.findViewById(R.id.tv_fontcolor_6);
        tv_fontcolor_7 = (TextView) popupview.findViewById(R.id.tv_fontcolor_7);
        tv_fontcolor_8 = (TextView) popupview.findViewById(R.id.tv_fontcolor_8);
        tv_fontcolor_9 = (TextView) popupview.findViewById(R.id.tv_fontcolor_9);
        tv_fontcolor_10 = (TextView) popupview.findViewById(R.id.tv_fontcolor_10);
        tv_fontcolor_11 = (TextView) popupview.findViewById(R.id.tv_fontcolor_11);
        tv_fontcolor_12 = (TextView) popupview.findViewById(R.id.tv_fontcolor_12);
        fl_tab = (FrameLayout) popupview.findViewById(R.id.fl_tab);
        iv_exit = (ImageView) popupview.findViewById(R.id.iv_exit);
        ll_tab_font = (LinearLayout) popupview.findViewById(R.id.ll_tab_font);//下面字体tab
        ll_tab_bg = (LinearLayout) popupview.findViewById(R.id.ll_tab_bg);//下面背景tab
        ll_tab_layout = (LinearLayout) popupview.findViewById(R.id.ll_tab_layout);//下面布局tab
        ll_tab_function = (LinearLayout) popupview.findViewById(R.id.ll_tab_function);//下面功能tab
        viewpager = (ViewPager)popupview.findViewById(R.id.viewpager);
        tv_fontsize = (TextView)popupview.findViewById(R.id.tv_fontsize);//句显示的字体大小
        iv_minus = (ImageView)popupview.findViewById(R.id.iv_minus);//减
        iv_add = (ImageView)popupview.findViewById(R.id.iv_add);//加
        iv_bold = (ImageView)popupview.findViewById(R.id.iv_bold);//粗体
        iv_xieti = (ImageView)popupview.findViewById(R.id.iv_xieti);//斜体
        viewline_fontstyle = (View)popupview.findViewById(R.id.viewline_fontstyle);
        bg_style1 = (TextView)popupview.findViewById(R.id.bg_style1);
        bg_style2 = (TextView)popupview.findViewById(R.id.bg_style2);
        bg_style3 = (TextView)popupview.findViewById(R.id.bg_style3);
        bg_style4 = (TextView)popupview.findViewById(R.id.bg_style4);
        bg_style5 = (TextView)popupview.findViewById(R.id.bg_style5);
        bg_style6 = (TextView)popupview.findViewById(R.id.bg_style6);
        iv_dot1 = (ImageView)popupview.findViewById(R.id.iv_dot1);//背景圆点1
        iv_dot2 = (ImageView)popupview.findViewById(R.id.iv_dot2);//背景圆点2
        tv_background = (TextView)popupview.findViewById(R.id.tv_background);//背景
        tv_picbackground = (TextView)popupview.findViewById(R.id.tv_picbackground);//背景
        tv_space = (TextView)popupview.findViewById(R.id.tv_space);//行间隔
        tv_align = (TextView)popupview.findViewById(R.id.tv_align);//对齐方式

        tv_shsj = (TextView)popupview.findViewById(R.id.tv_shsj);//段首缩进
        tv_addblank = (TextView)popupview.findViewById(R.id.tv_addblank);//添加空行
        ll_linesace_style1 = (LinearLayout)popupview.findViewById(R.id.ll_linesace_style1);//行间隔1
        ll_linesace_style2 = (LinearLayout)popupview.findViewById(R.id.ll_linesace_style2);//行间隔2
        ll_linesace_style3 = (LinearLayout)popupview.findViewById(R.id.ll_linesace_style3);//行间隔3
        linesace_style1 = (ImageView)popupview.findViewById(R.id.linesace_style1);//行间隔1
        linesace_style2 = (ImageView)popupview.findViewById(R.id.linesace_style2);//行间隔2
        linesace_style3 = (ImageView)popupview.findViewById(R.id.linesace_style3);//行间隔3
        ll_alignleft = (LinearLayout)popupview.findViewById(R.id.ll_alignleft);//对齐方式1
        ll_alignmiddle = (LinearLayout)popupview.findViewById(R.id.ll_alignmiddle);//对齐方式2
        ll_alignright = (LinearLayout)popupview.findViewById(R.id.ll_alignright);//对齐方式3
        iv_alignleft = (ImageView)popupview.findViewById(R.id.iv_alignleft);//对齐方式图片1
        iv_alignmiddle = (ImageView)popupview.findViewById(R.id.iv_alignmiddle);//对齐方式图片2
        iv_alignright = (ImageView)popupview.findViewById(R.id.iv_alignright);//对齐方式图片3
        ll_layout_bottom = (LinearLayout)popupview.findViewById(R.id.ll_layout_bottom);//布局底下的布局

        rl_indent = (RelativeLayout)popupview.findViewById(R.id.rl_indent);//段首缩进
        rl_addline = (RelativeLayout)popupview.findViewById(R.id.rl_addline);//添加空行
        tv_indent_left = (TextView)popupview.findViewById(R.id.tv_indent_left);//段首缩进在左边的布局
        tv_indent_right = (TextView)popupview.findViewById(R.id.tv_indent_right);//段首缩进在右边的布局
        tv_addline_left = (TextView)popupview.findViewById(R.id.tv_addline_left);//添加空行在左边的布局
        tv_addline_right = (TextView)popupview.findViewById(R.id.tv_addline_right);//添加空行在右边的布局

        function_parentview = (LinearLayout)popupview.findViewById(R.id.function_parentview);
        ll_function = (LinearLayout)popupview.findViewById(R.id.ll_function);
        rl_addnumber = (RelativeLayout)popupview.findViewById(R.id.rl_addnumber);
        rl_checkrepeat = (RelativeLayout)popupview.findViewById(R.id.rl_checkrepeat);
        rl_input = (RelativeLayout)popupview.findViewById(R.id.rl_input);
        tv_addnumber = (TextView)popupview.findViewById(R.id.tv_addnumber);
        tv_addnumber_left = (TextView)popupview.findViewById(R.id.tv_addnumber_left);
        tv_addnumber_right = (TextView)popupview.findViewById(R.id.tv_addnumber_right);
        tv_checkrepeat = (TextView)popupview.findViewById(R.id.tv_checkrepeat);
        tv_checkrepeat_left = (TextView)popupview.findViewById(R.id.tv_checkrepeat_left);
        tv_checkrepeat_right = (TextView)popupview.findViewById(R.id.tv_checkrepeat_right);
        tv_input = (TextView)popupview.findViewById(R.id.tv_input);
        tv_input_left = (TextView)popupview.findViewById(R.id.tv_input_left);
        tv_input_right = (TextView)popupview.findViewById(R.id.tv_input_right);

        // Sizes scale from a 720x1280 design grid. Multiplying before dividing keeps integer
        // precision. On a 1080x1920 screen the switch is 1080*88/720 = 132 wide and 1920*40/1280 =
        // 60 high; on a 1125-wide screen the width truncates from 137.5 to 137.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_indent.getLayoutParams();
        params.width = DisplayUtility.getScreenRealWidth(ctx) * 88 / 720;
        params.height = DisplayUtility.getScreenRealHeight(ctx) * 40 / 1280;
        rl_indent.setLayoutParams(params);

        RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams) ll_set.getLayoutParams();
        // The settings area takes 484/1280 of the real screen height, for example 1920*484/1280 =
        // 726 pixels.
        params11.height = DisplayUtility.getScreenRealHeight(ctx) * 484 / 1280;
        ll_set.setLayoutParams(params11);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rl_addline.getLayoutParams();
        params2.width = DisplayUtility.getScreenRealWidth(ctx) * 88 / 720;
        params2.height = DisplayUtility.getScreenRealHeight(ctx) * 40 / 1280;
        rl_addline.setLayoutParams(params2);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_addnumber.getLayoutParams();
        params1.width = DisplayUtility.getScreenRealWidth(ctx) * 88 / 720;
        params1.height = DisplayUtility.getScreenRealHeight(ctx) * 40 / 1280;
        rl_addnumber.setLayoutParams(params1);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) rl_checkrepeat.getLayoutParams();
        params4.width = DisplayUtility.getScreenRealWidth(ctx) * 88 / 720;
        params4.height = DisplayUtility.getScreenRealHeight(ctx) * 40 / 1280;
        rl_checkrepeat.setLayoutParams(params4);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) rl_input.getLayoutParams();
        params5.width = DisplayUtility.getScreenRealWidth(ctx) * 88 / 720;
        params5.height = DisplayUtility.getScreenRealHeight(ctx) * 40 / 1280;
        rl_input.setLayoutParams(params5);

        // Both knob dimensions come from the screen width, so each knob stays square. On a
        // 1080-wide screen it is 1080*36/720 = 54 by 54.
        RelativeLayout.LayoutParams params21 = (RelativeLayout.LayoutParams) tv_indent_left.getLayoutParams();
        params21.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params21.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_indent_left.setLayoutParams(params21);
        RelativeLayout.LayoutParams params22 = (RelativeLayout.LayoutParams) tv_indent_right.getLayoutParams();
        params22.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params22.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_indent_right.setLayoutParams(params22);

        RelativeLayout.LayoutParams params25 = (RelativeLayout.LayoutParams) tv_addline_left.getLayoutParams();
        params25.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params25.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_addline_left.setLayoutParams(params25);
        RelativeLayout.LayoutParams params26 = (RelativeLayout.LayoutParams) tv_addline_right.getLayoutParams();
        params26.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params26.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_addline_right.setLayoutParams(params26);

        RelativeLayout.LayoutParams params23 = (RelativeLayout.LayoutParams) tv_addnumber_left.getLayoutParams();
        params23.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params23.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_addnumber_left.setLayoutParams(params23);
        RelativeLayout.LayoutParams params29 = (RelativeLayout.LayoutParams) tv_addnumber_right.getLayoutParams();
        params29.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params29.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_addnumber_right.setLayoutParams(params29);

        RelativeLayout.LayoutParams params20 = (RelativeLayout.LayoutParams) tv_checkrepeat_left.getLayoutParams();
        params20.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params20.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_checkrepeat_left.setLayoutParams(params20);
        RelativeLayout.LayoutParams params27 = (RelativeLayout.LayoutParams) tv_checkrepeat_right.getLayoutParams();
        params27.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params27.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_checkrepeat_right.setLayoutParams(params27);

        RelativeLayout.LayoutParams params24 = (RelativeLayout.LayoutParams) tv_input_left.getLayoutParams();
        params24.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params24.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_input_left.setLayoutParams(params24);
        RelativeLayout.LayoutParams params28 = (RelativeLayout.LayoutParams) tv_input_right.getLayoutParams();
        params28.width = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        params28.height = DisplayUtility.getScreenRealWidth(ctx) * 36 / 720;
        tv_input_right.setLayoutParams(params28);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) fl_tab.getLayoutParams();
        // Tab bar height is tied to the screen width, not height: 1080*74/720 = 111 on a 1080-wide
        // screen.
        params3.height = DisplayUtility.getScreenRealWidth(ctx) * 74 / 720;
        fl_tab.setLayoutParams(params3);

        LinearLayout.LayoutParams params30 = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
        // The pager holding the picture backgrounds is 220/720 of the screen width tall, for
        // example 330 pixels at 1080 wide.
        params30.height = DisplayUtility.getScreenRealWidth(ctx) * 220 / 720;
        viewpager.setLayoutParams(params30);

        LayoutInflater lf = LayoutInflater.from(ctx);
        views = new ArrayList<View>();
        // Both pages are inflated here, not by the adapter, so that their tiles and check images
        // can be looked up and wired before the pager is populated.
        viewone = lf.inflate(R.layout.vp_one_picbg, null);
        viewtwo = lf.inflate(R.layout.vp_two_picbg, null);
        bg_pic_style1 = (FrameLayout)viewone.findViewById(R.id.bg_style6);
        bg_pic_style2 = (FrameLayout)viewone.findViewById(R.id.bg_style7);
        bg_pic_style3 = (FrameLayout)viewone.findViewById(R.id.bg_style8);
        bg_pic_style4 = (FrameLayout)viewone.findViewById(R.id.bg_style9);
        bg_pic_style5 = (FrameLayout)viewone.findViewById(R.id.bg_style10);
        bg_pic_style6 = (FrameLayout)viewone.findViewById(R.id.bg_style11);
        bg_pic_style7 = (FrameLayout)viewtwo.findViewById(R.id.bg_style12);
        bg_pic_style8 = (FrameLayout)viewtwo.findViewById(R.id.bg_style13);
        bg_pic_style9 = (FrameLayout)viewtwo.findViewById(R.id.bg_style14);

        iv_1 = (ImageView)viewone.findViewById(R.id.iv_1);
        iv_2 = (ImageView)viewone.findViewById(R.id.iv_2);
        iv_3 = (ImageView)viewone.findViewById(R.id.iv_3);
        iv_4 = (ImageView)viewone.findViewById(R.id.iv_4);
        iv_5 = (ImageView)viewone.findViewById(R.id.iv_5);
        iv_6 = (ImageView)viewone.findViewById(R.id.iv_6);
        iv_7 = (ImageView)viewtwo.findViewById(R.id.iv_7);
        iv_8 = (ImageView)viewtwo.findViewById(R.id.iv_8);
        iv_9 = (ImageView)viewtwo.findViewById(R.id.iv_9);

        views.add(viewone);
        views.add(viewtwo);

        //设置tag
        bg_style1.setTag(1);
        bg_style2.setTag(2);
        bg_style3.setTag(3);
        bg_style4.setTag(4);
        bg_style5.setTag(5);
        bg_style6.setTag(6);
        bg_pic_style1.setTag(7);
        bg_pic_style2.setTag(8);
        bg_pic_style3.setTag(9);
        bg_pic_style4.setTag(10);
        bg_pic_style5.setTag(11);
        bg_pic_style6.setTag(12);
        bg_pic_style7.setTag(13);
        bg_pic_style8.setTag(14);
        bg_pic_style9.setTag(15);
        //行间隔
        ll_linesace_style1.setTag(0);
        ll_linesace_style2.setTag(1);
        ll_linesace_style3.setTag(2);
        //对齐方式
        ll_alignleft.setTag(0);
        ll_alignmiddle.setTag(1);
        ll_alignright.setTag(2);


        //背景
        bg_style1.setOnClickListener(maziBgClickListener);
        bg_style2.setOnClickListener(maziBgClickListener);
        bg_style3.setOnClickListener(maziBgClickListener);
        bg_style4.setOnClickListener(maziBgClickListener);
        bg_style5.setOnClickListener(maziBgClickListener);
        bg_style6.setOnClickListener(maziBgClickListener);
        bg_pic_style1.setOnClickListener(maziBgClickListener);
        bg_pic_style2.setOnClickListener(maziBgClickListener);
        bg_pic_style3.setOnClickListener(maziBgClickListener);
        bg_pic_style4.setOnClickListener(maziBgClickListener);
        bg_pic_style5.setOnClickListener(maziBgClickListener);
        bg_pic_style6.setOnClickListener(maziBgClickListener);
        bg_pic_style7.setOnClickListener(maziBgClickListener);
        bg_pic_style8.setOnClickListener(maziBgClickListener);
        bg_pic_style9.setOnClickListener(maziBgClickListener);
        //行间距
        ll_linesace_style1.setOnClickListener(maziLineSpaceClickListener);
        ll_linesace_style2.setOnClickListener(maziLineSpaceClickListener);
        ll_linesace_style3.setOnClickListener(maziLineSpaceClickListener);
        //对齐方式
        ll_alignleft.setOnClickListener(maziAlignClickListener);
        ll_alignmiddle.setOnClickListener(maziAlignClickListener);
        ll_alignright.setOnClickListener(maziAlignClickListener);

        // Runs last because it styles views from both the main layout and the pager pages,
        // including function_parentview and iv_1 to iv_9, which are assigned above.
        setPageStyle();
    }

    @Override
    public void InitPopupData() {
        // Loads the saved settings object, which later handlers mutate and pass back to
        // MzSetInfo.UpdateElement.
        mzsetinfo = MzSetInfo.getMzSetInfo(ctx); //获取 setinfo 的对象

        // If nothing is stored, the fields keep their initial strings and currentFontSize stays 0.
        // HandlePageData still reads mzsetinfo directly, so it relies on this load having
        // succeeded.
        if(mzsetinfo != null) {
            // The stored font size is a string. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException here.
            currentFontSize = Integer.parseInt(mzsetinfo.getChaptercontent_fontsize());//获取字体大小
            useblod = mzsetinfo.getChaptercontent_useblod();//是否加粗
            useitalics = mzsetinfo.getChaptercontent_useitalics();//是否斜体
            useindent = mzsetinfo.getChaptercontent_useindent();//段首缩进
            autochapterordernumber = mzsetinfo.getAutochapterordernumber();//自动添加章节序号
            checkchapterrepeat = mzsetinfo.getCheckchapterrepeat();//检查章节重复
            autoshowkeyboard = mzsetinfo.getAutoshowkeyboard();//自动弹出键盘
            chaptercontent_fontcolor = mzsetinfo.getChaptercontent_fontcolor();//正文字体颜色
            useblankline = mzsetinfo.getChaptercontent_useblankline();//自动添加空行
        }

        // Swatch order is fixed here. Index 0 to 11 must line up with tv_fontcolor_1 to
        // tv_fontcolor_12, whose click handlers pass the same index to setFontColor and store
        // their own colour string.
        colors.add(ctx.getResources().getColor(R.color.font_color1_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color2_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color3_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color4_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color5_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color6_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color7_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color8_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color9_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color10_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color11_mazi));
        colors.add(ctx.getResources().getColor(R.color.font_color12_mazi));

        // The adapter is given the same two-page list built in InitPopupUI. The page change
        // listener keeps pos and the indicator dots in step with the visible page.
        adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(listener);

        // Pushes the loaded values onto the views: size text, colour ring, background, spacing,
        // alignment, switches and dot widths.
        HandlePageData();
    }
    //设置页面的样式
    private void setPageStyle(){
        //字体
        if(thememode == 0) {
            // Applies day (0) or night (1) colours and icons to every themed view, tints the tab
            // label named by index, and draws each switch from its current string. If this runs
            // before InitPopupData, the switches reflect the field defaults and mzsetinfo is null.
            // HandlePageData later redraws them from stored values.
            fl_tab.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            font_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_fafafa));
            bg_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_fafafa));
            layout_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_fafafa));
            function_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_fafafa));

            tv_fonttitle.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_space.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_align.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_shsj.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_addblank.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_fontsize.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_background.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_picbackground.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_addnumber.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_checkrepeat.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            tv_input.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            ll_fontsize.setBackgroundResource(R.drawable.bg_font_set_day);
            ll_fontstyle.setBackgroundResource(R.drawable.bg_font_set_day);
            ll_bg.setBackgroundResource(R.drawable.bg_font_set_day);
            ll_function.setBackgroundResource(R.drawable.bg_font_set_day);
            viewline.setBackgroundColor(ctx.getResources().getColor(R.color.color_EBEEF3));
            ll_linesace_style1.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            ll_linesace_style2.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            ll_linesace_style3.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            ll_alignleft.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            ll_alignmiddle.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            ll_alignright.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            ll_layout_bottom.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            iv_minus.setImageResource(R.mipmap.ic_minus);
            iv_add.setImageResource(R.mipmap.add);
            iv_bold.setImageResource(R.mipmap.ic_bold);
            iv_xieti.setImageResource(R.mipmap.ic_italic);
            viewline_fontstyle.setBackgroundColor(ctx.getResources().getColor(R.color.color_d8d8d8));

            // Every check mark gets the same select_s image in both themes. Which one is shown is
            // decided by visibility in MaZiBgClick, not by the image.
            iv_1.setImageResource(R.mipmap.select_s);
            iv_2.setImageResource(R.mipmap.select_s);
            iv_3.setImageResource(R.mipmap.select_s);
            iv_4.setImageResource(R.mipmap.select_s);
            iv_5.setImageResource(R.mipmap.select_s);
            iv_6.setImageResource(R.mipmap.select_s);
            iv_7.setImageResource(R.mipmap.select_s);
            iv_8.setImageResource(R.mipmap.select_s);
            iv_9.setImageResource(R.mipmap.select_s);

            iv_dot1.setImageResource(R.drawable.indic_line_s);
            iv_dot2.setImageResource(R.drawable.indic_line_n);

            // All spacing and alignment icons start in their unselected _n form. MaziLineSpace and
            // MaziAlign then swap the chosen one to _s.
            linesace_style1.setImageResource(R.mipmap.ic_max_n);
            linesace_style2.setImageResource(R.mipmap.ic_suitable_n);
            linesace_style3.setImageResource(R.mipmap.ic_min_n);

            iv_alignleft.setImageResource(R.mipmap.ic_left_n);
            iv_alignmiddle.setImageResource(R.mipmap.ic_middle_n);
            iv_alignright.setImageResource(R.mipmap.ic_right_n);

            //下边字体，背景，布局tab的颜色
            if(index==0){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            }else if(index==1){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            }else if(index==2){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            }else if(index==3){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
            }


            // A value of "0" shows the left knob on the off background and "1" shows the right
            // knob on the on background. Any other string leaves the switch as the layout drew it.
            if(useindent.equalsIgnoreCase("0")){
                rl_indent.setBackgroundResource(R.drawable.btn_switch_n);
                tv_indent_left.setVisibility(View.VISIBLE);
                tv_indent_right.setVisibility(View.GONE);
            }else if(useindent.equalsIgnoreCase("1")){
                rl_indent.setBackgroundResource(R.drawable.btn_switch_s);
                tv_indent_left.setVisibility(View.GONE);
                tv_indent_right.setVisibility(View.VISIBLE);
            }

            if(useblankline.equalsIgnoreCase("0")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_n);
                tv_addline_left.setVisibility(View.VISIBLE);
                tv_addline_right.setVisibility(View.GONE);
            }else if(useblankline.equalsIgnoreCase("1")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_s);
                tv_addline_left.setVisibility(View.GONE);
                tv_addline_right.setVisibility(View.VISIBLE);
            }

            if(autochapterordernumber.equalsIgnoreCase("0")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_n);
                tv_addnumber_left.setVisibility(View.VISIBLE);
                tv_addnumber_right.setVisibility(View.GONE);
            }else if(autochapterordernumber.equalsIgnoreCase("1")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_s);
                tv_addnumber_left.setVisibility(View.GONE);
                tv_addnumber_right.setVisibility(View.VISIBLE);
            }

            if(checkchapterrepeat.equalsIgnoreCase("0")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_n);
                tv_checkrepeat_left.setVisibility(View.VISIBLE);
                tv_checkrepeat_right.setVisibility(View.GONE);
            }else if(checkchapterrepeat.equalsIgnoreCase("1")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_s);
                tv_checkrepeat_left.setVisibility(View.GONE);
                tv_checkrepeat_right.setVisibility(View.VISIBLE);
            }

            if(autoshowkeyboard.equalsIgnoreCase("0")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_n);
                tv_input_left.setVisibility(View.VISIBLE);
                tv_input_right.setVisibility(View.GONE);
            }else if(autoshowkeyboard.equalsIgnoreCase("1")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_s);
                tv_input_left.setVisibility(View.GONE);
                tv_input_right.setVisibility(View.VISIBLE);
            }


        }else if(thememode == 1){
            //字体
            fl_tab.setBackgroundColor(ctx.getResources().getColor(R.color.color_242F40));
            // Night branch: same structure as the day branch with the dark colour resources and
            // *_night drawables.
            font_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_1E2736));
            bg_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_1E2736));
            layout_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_1E2736));
            function_parentview.setBackgroundColor(ctx.getResources().getColor(R.color.color_1E2736));

            tv_fonttitle.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_space.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_align.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_shsj.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_addblank.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_addnumber.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_checkrepeat.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_input.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_fontsize.setTextColor(ctx.getResources().getColor(R.color.white_color));

            tv_background.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            tv_picbackground.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));

            ll_fontsize.setBackgroundResource(R.drawable.bg_font_set_night);
            ll_fontstyle.setBackgroundResource(R.drawable.bg_font_set_night);

            ll_bg.setBackgroundResource(R.drawable.bg_font_set_night);
            ll_function.setBackgroundResource(R.drawable.bg_font_set_night);

            // The divider is painted white, and then its ColorDrawable alpha is set to 20 out of
            // 255. In night mode this gives a faint line instead of a solid white one.
            viewline.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));
            viewline.getBackground().setAlpha(20);

            iv_minus.setImageResource(R.mipmap.ic_minussymbol_night);
            iv_add.setImageResource(R.mipmap.ic_addsymbol_night);
            iv_bold.setImageResource(R.mipmap.ic_bold_night);
            iv_xieti.setImageResource(R.mipmap.ic_italic_night);
            viewline_fontstyle.setBackgroundColor(ctx.getResources().getColor(R.color.white_color));

            // Row backgrounds switch to color_2C3A4F. The selection itself is shown only by the
            // icons, which MaziLineSpace and MaziAlign set.
            ll_linesace_style1.setBackgroundColor(ctx.getResources().getColor(R.color.color_2C3A4F));
            ll_linesace_style2.setBackgroundColor(ctx.getResources().getColor(R.color.color_2C3A4F));
            ll_linesace_style3.setBackgroundColor(ctx.getResources().getColor(R.color.color_2C3A4F));
            ll_alignleft.setBackgroundColor(ctx.getResources().getColor(R.color.color_2C3A4F));
            ll_alignmiddle.setBackgroundColor(ctx.getResources().getColor(R.color.color_2C3A4F));
            ll_alignright.setBackgroundColor(ctx.getResources().getColor(R.color.color_2C3A4F));
            ll_layout_bottom.setBackgroundColor(ctx.getResources().getColor(R.color.color_2C3A4F));

            //背景
            iv_1.setImageResource(R.mipmap.select_s);
            iv_2.setImageResource(R.mipmap.select_s);
            iv_3.setImageResource(R.mipmap.select_s);
            iv_4.setImageResource(R.mipmap.select_s);
            iv_5.setImageResource(R.mipmap.select_s);
            iv_6.setImageResource(R.mipmap.select_s);
            iv_7.setImageResource(R.mipmap.select_s);
            iv_8.setImageResource(R.mipmap.select_s);
            iv_9.setImageResource(R.mipmap.select_s);

            iv_dot1.setImageResource(R.drawable.indic_linenight_s);
            iv_dot2.setImageResource(R.drawable.indic_linenight_n);

            linesace_style1.setImageResource(R.mipmap.ic_max_n_night);
            linesace_style2.setImageResource(R.mipmap.ic_suitable_n_night);
            linesace_style3.setImageResource(R.mipmap.ic_min_n_night);

            iv_alignleft.setImageResource(R.mipmap.ic_left_n_night);
            iv_alignmiddle.setImageResource(R.mipmap.ic_middle_n_night);
            iv_alignright.setImageResource(R.mipmap.ic_right_n_night);

            // Same tab-label logic as the day branch, with color_cccccc as the inactive colour.
            if(index==0){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            }else if(index==1){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            }else if(index==2){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
            }else if(index==3){
                tv_font.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                tv_function.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
            }

            if(useindent.equalsIgnoreCase("0")){
                rl_indent.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_indent_left.setVisibility(View.VISIBLE);
                tv_indent_right.setVisibility(View.GONE);
            }else if(useindent.equalsIgnoreCase("1")){
                rl_indent.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_indent_left.setVisibility(View.GONE);
                tv_indent_right.setVisibility(View.VISIBLE);
            }

            if(useblankline.equalsIgnoreCase("0")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_addline_left.setVisibility(View.VISIBLE);
                tv_addline_right.setVisibility(View.GONE);
            }else if(useblankline.equalsIgnoreCase("1")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_addline_left.setVisibility(View.GONE);
                tv_addline_right.setVisibility(View.VISIBLE);
            }

            if(autochapterordernumber.equalsIgnoreCase("0")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_addnumber_left.setVisibility(View.VISIBLE);
                tv_addnumber_right.setVisibility(View.GONE);
            }else if(autochapterordernumber.equalsIgnoreCase("1")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_addnumber_left.setVisibility(View.GONE);
                tv_addnumber_right.setVisibility(View.VISIBLE);
            }

            if(checkchapterrepeat.equalsIgnoreCase("0")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_checkrepeat_left.setVisibility(View.VISIBLE);
                tv_checkrepeat_right.setVisibility(View.GONE);
            }else if(checkchapterrepeat.equalsIgnoreCase("1")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_checkrepeat_left.setVisibility(View.GONE);
                tv_checkrepeat_right.setVisibility(View.VISIBLE);
            }

            if(autoshowkeyboard.equalsIgnoreCase("0")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_input_left.setVisibility(View.VISIBLE);
                tv_input_right.setVisibility(View.GONE);
            }else if(autoshowkeyboard.equalsIgnoreCase("1")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_input_left.setVisibility(View.GONE);
                tv_input_right.setVisibility(View.VISIBLE);
            }

        }
        // mzsetinfo is null if this runs before InitPopupData or if nothing was stored. An empty
        // or null stored value skips the icon update, leaving all three icons unselected.
        if(mzsetinfo!= null && StringUtility.isNotNull(mzsetinfo.getChaptercontent_linespace())) {
            MaziLineSpace(Integer.parseInt(mzsetinfo.getChaptercontent_linespace()));//行间距
        }
        if(mzsetinfo!= null && StringUtility.isNotNull(mzsetinfo.getChaptercontent_alignment())) {
            MaziAlign(Integer.parseInt(mzsetinfo.getChaptercontent_alignment()));//对齐方式
        }
    }

    /**
     * 控制该类中控件之间的逻辑
     * 显示默认选中的字体和小圆点样式
     */
    private void HandlePageData(){

        // If no settings were loaded, currentFontSize is still 0 and the label shows "0".
        tv_fontsize.setText(String.valueOf(currentFontSize));

        //字体颜色
        if(StringUtility.isNotNull(chaptercontent_fontcolor)) {
            // indexOf compares the parsed int with each resource colour. If the stored string
            // matches entry 3, swatch 4 is ringed. With no match it returns -1, no case fires, and
            // every swatch keeps its cleared ring. An unparseable string makes Color.parseColor
            // throw IllegalArgumentException.
            setFontColor(colors.indexOf(Color.parseColor(chaptercontent_fontcolor)));
        }

        //背景
        if(StringUtility.isNotNull(mzsetinfo.getChaptercontent_bgtype())) {
            // bgtype is 1 to 15, matching the tile tags. An out-of-range number clears every
            // marker without selecting one.
            MaZiBgClick(Integer.parseInt(mzsetinfo.getChaptercontent_bgtype()));
        }
        //行间距
        if(StringUtility.isNotNull(mzsetinfo.getChaptercontent_linespace())) {
            // These repeat the calls at the end of setPageStyle, now with mzsetinfo loaded.
            MaziLineSpace(Integer.parseInt(mzsetinfo.getChaptercontent_linespace()));
        }
        //对齐方式
        if(StringUtility.isNotNull(mzsetinfo.getChaptercontent_alignment())) {
            MaziAlign(Integer.parseInt(mzsetinfo.getChaptercontent_alignment()));
        }

        // Redraws all five switches from the loaded strings, repeating the switch part of
        // setPageStyle. This replaces whatever the defaults produced during InitPopupUI.
        if(thememode == 0) {
            //段首缩进
            if (useindent.equalsIgnoreCase("0")) {
                rl_indent.setBackgroundResource(R.drawable.btn_switch_n);//段首缩进背景
                tv_indent_left.setVisibility(View.VISIBLE);
                tv_indent_right.setVisibility(View.GONE);
            } else if (mzsetinfo.getChaptercontent_useindent().equalsIgnoreCase("1")) {
                rl_indent.setBackgroundResource(R.drawable.btn_switch_s);
                tv_indent_left.setVisibility(View.GONE);
                tv_indent_right.setVisibility(View.VISIBLE);
            }

            //添加空行
            if(useblankline.equalsIgnoreCase("0")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_n);
                tv_addline_left.setVisibility(View.VISIBLE);
                tv_addline_right.setVisibility(View.GONE);
            }else if(useblankline.equalsIgnoreCase("1")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_s);
                tv_addline_left.setVisibility(View.GONE);
                tv_addline_right.setVisibility(View.VISIBLE);
            }

            //自动添加章节番号
            if(autochapterordernumber.equalsIgnoreCase("0")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_n);
                tv_addnumber_left.setVisibility(View.VISIBLE);
                tv_addnumber_right.setVisibility(View.GONE);
            }else if(autochapterordernumber.equalsIgnoreCase("1")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_s);
                tv_addnumber_left.setVisibility(View.GONE);
                tv_addnumber_right.setVisibility(View.VISIBLE);
            }

            //检查章节重复
            if(checkchapterrepeat.equalsIgnoreCase("0")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_n);
                tv_checkrepeat_left.setVisibility(View.VISIBLE);
                tv_checkrepeat_right.setVisibility(View.GONE);
            }else if(checkchapterrepeat.equalsIgnoreCase("1")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_s);
                tv_checkrepeat_left.setVisibility(View.GONE);
                tv_checkrepeat_right.setVisibility(View.VISIBLE);
            }

            //自动添加弹出键盘
            if(autoshowkeyboard.equalsIgnoreCase("0")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_n);
                tv_input_left.setVisibility(View.VISIBLE);
                tv_input_right.setVisibility(View.GONE);
            }else if(autoshowkeyboard.equalsIgnoreCase("1")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_s);
                tv_input_left.setVisibility(View.GONE);
                tv_input_right.setVisibility(View.VISIBLE);
            }

        }else if(thememode == 1){
            //段首缩进
            if (useindent.equalsIgnoreCase("0")) {
                rl_indent.setBackgroundResource(R.drawable.btn_switch_n_night);//段首缩进背景
                tv_indent_left.setVisibility(View.VISIBLE);
                tv_indent_right.setVisibility(View.GONE);
            } else if (mzsetinfo.getChaptercontent_useindent().equalsIgnoreCase("1")) {
                rl_indent.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_indent_left.setVisibility(View.GONE);
                tv_indent_right.setVisibility(View.VISIBLE);
            }

            //添加空行
            if(useblankline.equalsIgnoreCase("0")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_addline_left.setVisibility(View.VISIBLE);
                tv_addline_right.setVisibility(View.GONE);
            }else if(useblankline.equalsIgnoreCase("1")){
                rl_addline.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_addline_left.setVisibility(View.GONE);
                tv_addline_right.setVisibility(View.VISIBLE);
            }

            //自动添加章节番号
            if(autochapterordernumber.equalsIgnoreCase("0")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_addnumber_left.setVisibility(View.VISIBLE);
                tv_addnumber_right.setVisibility(View.GONE);
            }else if(autochapterordernumber.equalsIgnoreCase("1")){
                rl_addnumber.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_addnumber_left.setVisibility(View.GONE);
                tv_addnumber_right.setVisibility(View.VISIBLE);
            }

            //检查章节重复
            if(checkchapterrepeat.equalsIgnoreCase("0")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_checkrepeat_left.setVisibility(View.VISIBLE);
                tv_checkrepeat_right.setVisibility(View.GONE);
            }else if(checkchapterrepeat.equalsIgnoreCase("1")){
                rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_checkrepeat_left.setVisibility(View.GONE);
                tv_checkrepeat_right.setVisibility(View.VISIBLE);
            }

            //自动添加弹出键盘
            if(autoshowkeyboard.equalsIgnoreCase("0")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_n_night);
                tv_input_left.setVisibility(View.VISIBLE);
                tv_input_right.setVisibility(View.GONE);
            }else if(autoshowkeyboard.equalsIgnoreCase("1")){
                rl_input.setBackgroundResource(R.drawable.btn_switch_s_night);
                tv_input_left.setVisibility(View.GONE);
                tv_input_right.setVisibility(View.VISIBLE);
            }
        }

        // pos is 0 unless the pager has already reported a page change, so on first display the
        // first dot is drawn wide and selected. On a 1080-wide screen the widths are 60 for the
        // current dot and 30 for the other.
        if(pos == 0){

            LinearLayout.LayoutParams ps_1 = (LinearLayout.LayoutParams)iv_dot1.getLayoutParams();
            ps_1.width = DisplayUtility.getScreenRealWidth(ctx)*40/720;
            iv_dot1.setLayoutParams(ps_1);

            LinearLayout.LayoutParams ps_2 = (LinearLayout.LayoutParams)iv_dot2.getLayoutParams();
            ps_2.width= DisplayUtility.getScreenRealWidth(ctx)*20/720;
            iv_dot2.setLayoutParams(ps_2);
            if(thememode == 0) {
                iv_dot1.setImageResource(R.drawable.indic_line_s);
                iv_dot2.setImageResource(R.drawable.indic_line_n);
            }else if(thememode == 1){
                iv_dot1.setImageResource(R.drawable.indic_linenight_s);
                iv_dot2.setImageResource(R.drawable.indic_linenight_n);
            }
        }else {

            LinearLayout.LayoutParams ps_1 = (LinearLayout.LayoutParams)iv_dot1.getLayoutParams();
            ps_1.width = DisplayUtility.getScreenRealWidth(ctx)*20/720;
            iv_dot1.setLayoutParams(ps_1);

            LinearLayout.LayoutParams ps_2 = (LinearLayout.LayoutParams)iv_dot2.getLayoutParams();
            ps_2.width= DisplayUtility.getScreenRealWidth(ctx)*40/720;
            iv_dot2.setLayoutParams(ps_2);
            if(thememode == 0) {
                iv_dot1.setImageResource(R.drawable.indic_line_n);
                iv_dot2.setImageResource(R.drawable.indic_line_s);
            }else if(thememode == 1){
                iv_dot1.setImageResource(R.drawable.indic_linenight_n);
                iv_dot2.setImageResource(R.drawable.indic_linenight_s);
            }
        }
    }

//  设置字体颜色
    private void setFontColor(int pos){
        ((GradientDrawable)tv_fontcolor_1.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_2.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_3.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_4.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_5.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_6.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_7.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_8.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_9.getBackground()).setStroke(3,ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_10.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_11.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)tv_fontcolor_12.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_e6e6e6));

        // Every ring has already been reset: eleven to the transparent colour and the twelfth to
        // color_e6e6e6, so that swatch keeps a visible edge when unselected. Only the chosen
        // swatch is re-stroked. pos is an index into colors; -1 or anything above 11 leaves all
        // swatches unselected.
        switch (pos){
            case 0:
                // Themes 0 and 1 share the color_2571ee ring; any other thememode gets
                // color_25940B. The same test is repeated in every case.
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_1.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_1.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 1:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_2.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_2.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 2:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_3.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_3.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 3:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_4.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_4.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 4:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_5.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_5.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 5:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_6.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_6.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 6:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_7.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_7.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 7:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_8.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_8.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 8:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_9.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_9.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 9:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_10.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_10.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 10:
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_11.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_11.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
            case 11://设置正文文字颜色为白色
                if(thememode == 0 || thememode== 1) {
                    ((GradientDrawable) tv_fontcolor_12.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                }else {
                    ((GradientDrawable) tv_fontcolor_12.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                }
                break;
        }

    }

//  弹出窗口的界面点击事件：退出，字体，背景，布局，功能，还有部分功能设置
    @Override
    public void InitPopupListener() {

        // Closes through the static HidePopup, which also clears instance. The dismiss listener
        // then restores the status bar colour.
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });


        ll_tab_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks only change which panel is visible and which label is tinted. index
                // is kept so setPageStyle can colour the labels consistently if it runs again.
                index = 0;
                if(thememode == 0) {
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                }else if(thememode == 1){
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                }
                font_parentview.setVisibility(View.VISIBLE);
                bg_parentview.setVisibility(View.GONE);
                layout_parentview.setVisibility(View.GONE);
                function_parentview.setVisibility(View.GONE);
            }
        });

        ll_tab_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                if(thememode == 0) {
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                }else if(thememode == 1){
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                }
                font_parentview.setVisibility(View.GONE);
                bg_parentview.setVisibility(View.VISIBLE);
                layout_parentview.setVisibility(View.GONE);
                function_parentview.setVisibility(View.GONE);
            }
        });

        ll_tab_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 2;
                if(thememode == 0) {
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                }else if(thememode == 1){
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                }
                font_parentview.setVisibility(View.GONE);
                bg_parentview.setVisibility(View.GONE);
                layout_parentview.setVisibility(View.VISIBLE);
                function_parentview.setVisibility(View.GONE);
            }
        });

        ll_tab_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index =3;
                if(thememode == 0) {
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                }else if(thememode == 1){
                    tv_font.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_bg.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_layout.setTextColor(ctx.getResources().getColor(R.color.color_cccccc));
                    tv_function.setTextColor(ctx.getResources().getColor(R.color.color_2571ee));
                }
                font_parentview.setVisibility(View.GONE);
                bg_parentview.setVisibility(View.GONE);
                layout_parentview.setVisibility(View.GONE);
                function_parentview.setVisibility(View.VISIBLE);
            }
        });

//      设置字体颜色
        tv_fontcolor_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch handler does the same three steps with its own index and colour
                // string: ring the swatch, save the string, notify the handler. The index must be
                // the position of that colour in colors, or HandlePageData will ring a different
                // swatch after reopening.
                setFontColor(0);
                // The colour is stored as a string, which HandlePageData later parses with
                // Color.parseColor.
                mzsetinfo.setChaptercontent_fontcolor("#F42D0B");
                // Saves the whole settings object, not only the changed field, so any other edits
                // already made to mzsetinfo are saved too.
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                // The same message code 10000021 is sent for every kind of change. The receiver
                // cannot tell which setting changed from the message and has to re-read the
                // settings.
                callback.sendEmptyMessage(10000021);
            }
        });

        tv_fontcolor_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(1);
                mzsetinfo.setChaptercontent_fontcolor("#F38008");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

        tv_fontcolor_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(2);
                mzsetinfo.setChaptercontent_fontcolor("#F4BC04");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

        tv_fontcolor_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(3);
                mzsetinfo.setChaptercontent_fontcolor("#6BD28A");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });
        tv_fontcolor_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(4);
                mzsetinfo.setChaptercontent_fontcolor("#59A7F3");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });
        tv_fontcolor_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(5);
                mzsetinfo.setChaptercontent_fontcolor("#A36EDB");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

        tv_fontcolor_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(6);
                mzsetinfo.setChaptercontent_fontcolor("#3C5586");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

        tv_fontcolor_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(7);
                mzsetinfo.setChaptercontent_fontcolor("#222222");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

        tv_fontcolor_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(8);
                mzsetinfo.setChaptercontent_fontcolor("#747981");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });
        tv_fontcolor_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(9);
                mzsetinfo.setChaptercontent_fontcolor("#ECECEC");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });
        tv_fontcolor_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(10);
                mzsetinfo.setChaptercontent_fontcolor("#C4C4C4");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });
        tv_fontcolor_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontColor(11);
                mzsetinfo.setChaptercontent_fontcolor("#FFFFFF");
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });


//        子项功能的点击
        //段首缩进
        rl_indent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch logic shared by all five toggles: "1" turns off, and any other string,
                // including an unexpected one, turns on. The field, the drawable and the knob
                // visibility are updated together before saving.
                if(useindent.equalsIgnoreCase("1")){
                    if(thememode == 0){
                        rl_indent.setBackgroundResource(R.drawable.btn_switch_n);
                    }else if(thememode == 1){
                        rl_indent.setBackgroundResource(R.drawable.btn_switch_n_night);
                    }
                    useindent = "0";
                    tv_indent_left.setVisibility(View.VISIBLE);
                    tv_indent_right.setVisibility(View.GONE);
                }else {
                    if(thememode == 0){
                        rl_indent.setBackgroundResource(R.drawable.btn_switch_s);
                    }else if(thememode == 1){
                        rl_indent.setBackgroundResource(R.drawable.btn_switch_s_night);
                    }
                    useindent = "1";
                    tv_indent_left.setVisibility(View.GONE);
                    tv_indent_right.setVisibility(View.VISIBLE);
                }
                // The field and mzsetinfo are kept in step here, so later toggles and
                // HandlePageData read the same value.
                mzsetinfo.setChaptercontent_useindent(useindent);
                MzSetInfo.UpdateElement(ctx,mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

//        添加空行
        rl_addline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(useblankline.equalsIgnoreCase("1")){
                    if(thememode == 0){
                        rl_addline.setBackgroundResource(R.drawable.btn_switch_n);
                    }else if(thememode == 1){
                        rl_addline.setBackgroundResource(R.drawable.btn_switch_n_night);
                    }
                    useblankline = "0";
                    tv_addline_left.setVisibility(View.VISIBLE);
                    tv_addline_right.setVisibility(View.GONE);
                }else {
                    if(thememode == 0){
                        rl_addline.setBackgroundResource(R.drawable.btn_switch_s);
                    }else if(thememode == 1){
                        rl_addline.setBackgroundResource(R.drawable.btn_switch_s_night);
                    }
                    useblankline = "1";
                    tv_addline_left.setVisibility(View.GONE);
                    tv_addline_right.setVisibility(View.VISIBLE);
                }
                mzsetinfo.setChaptercontent_useblankline(useblankline);
                MzSetInfo.UpdateElement(ctx,mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

//      自动添加章节番号
        rl_addnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(autochapterordernumber.equalsIgnoreCase("1")){
                    if(thememode == 0){
                        rl_addnumber.setBackgroundResource(R.drawable.btn_switch_n);
                    }else if(thememode == 1){
                        rl_addnumber.setBackgroundResource(R.drawable.btn_switch_n_night);
                    }
                    autochapterordernumber = "0";
                    tv_addnumber_left.setVisibility(View.VISIBLE);
                    tv_addnumber_right.setVisibility(View.GONE);
                }else {
                    if(thememode == 0){
                        rl_addnumber.setBackgroundResource(R.drawable.btn_switch_s);
                    }else if(thememode == 1){
                        rl_addnumber.setBackgroundResource(R.drawable.btn_switch_s_night);
                    }
                    autochapterordernumber = "1";
                    tv_addnumber_left.setVisibility(View.GONE);
                    tv_addnumber_right.setVisibility(View.VISIBLE);
                }
                mzsetinfo.setAutochapterordernumber(autochapterordernumber);
                MzSetInfo.UpdateElement(ctx,mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

//      检查章节重复
        rl_checkrepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkchapterrepeat.equalsIgnoreCase("1")){
                    if(thememode == 0){
                        rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_n);
                    }else if(thememode == 1){
                        rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_n_night);
                    }
                    checkchapterrepeat = "0";
                    tv_checkrepeat_left.setVisibility(View.VISIBLE);
                    tv_checkrepeat_right.setVisibility(View.GONE);
                }else {
                    if(thememode == 0){
                        rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_s);
                    }else if(thememode == 1){
                        rl_checkrepeat.setBackgroundResource(R.drawable.btn_switch_s_night);
                    }
                    checkchapterrepeat = "1";
                    tv_checkrepeat_left.setVisibility(View.GONE);
                    tv_checkrepeat_right.setVisibility(View.VISIBLE);
                }
                mzsetinfo.setCheckchapterrepeat(checkchapterrepeat);
                MzSetInfo.UpdateElement(ctx,mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

//      自动弹出键盘
        rl_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(autoshowkeyboard.equalsIgnoreCase("1")){
                    if(thememode == 0){
                        rl_input.setBackgroundResource(R.drawable.btn_switch_n);
                    }else if(thememode == 1){
                        rl_input.setBackgroundResource(R.drawable.btn_switch_n_night);
                    }
                    autoshowkeyboard = "0";
                    tv_input_left.setVisibility(View.VISIBLE);
                    tv_input_right.setVisibility(View.GONE);
                }else {
                    if(thememode == 0){
                        rl_input.setBackgroundResource(R.drawable.btn_switch_s);
                    }else if(thememode == 1){
                        rl_input.setBackgroundResource(R.drawable.btn_switch_s_night);
                    }
                    autoshowkeyboard = "1";
                    tv_input_left.setVisibility(View.GONE);
                    tv_input_right.setVisibility(View.VISIBLE);
                }
                mzsetinfo.setAutoshowkeyboard(autoshowkeyboard);
                MzSetInfo.UpdateElement(ctx,mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });


//      字体大小的减与加
        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FONT_SIZE_MIN at 8, a size of 9 drops to 8, and a second tap at 8 only
                // shows the toast. A size already below 8, for example 0 when nothing was loaded,
                // matches neither branch, so the tap does nothing.
                if (currentFontSize > FONT_SIZE_MIN) {// 所设字号大于预设最小字号
                    subtractFontSize();
                } else if (currentFontSize == FONT_SIZE_MIN) {
                    CustomToAst.ShowToast(ctx, "已经是最小字号了");
                }
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FONT_SIZE_MAX at 30, a size of 29 goes to 30 and the next tap shows the
                // toast. Sizes above 30 match neither branch and are left unchanged.
                if (currentFontSize < FONT_SIZE_MAX) {// 所设字号小于预设最大字号
                    addFontSize();
                } else if (currentFontSize == FONT_SIZE_MAX) {
                    CustomToAst.ShowToast(ctx, "已经是最大字号了");
                }
            }
        });

//      正文加粗
        iv_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the same way as the switches: "1" becomes "0" and anything else becomes
                // "1". The value is saved and the handler notified without changing the icon.
                if (useblod.equalsIgnoreCase("1")) {
                    useblod = "0";
                } else {
                    useblod = "1";
                }
                mzsetinfo.setChaptercontent_useblod(useblod);
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        });

//      正文斜体
        iv_xieti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle and save steps as bold, applied to the italic setting.
                if (useitalics.equalsIgnoreCase("1")) {
                    useitalics = "0";
                } else {
                    useitalics = "1";
                }
                mzsetinfo.setChaptercontent_useitalics(useitalics);
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);


            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        // Returns the static reference, which may be null after HidePopup or ClearInstance, or a
        // newer popup if another was constructed since.
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        // Delegates to the static method, so it acts on whatever instance currently holds, not
        // necessarily this object.
        HidePopup();
    }

    /**
     * Can be called without a reference to the popup. It dismisses only when the stored instance
     * is showing; a popup that is not showing keeps its reference. Exceptions from dismiss are
     * caught and printed, not propagated.
     */
    public static void HidePopup(){
        try {
            if(instance != null){
                if(instance.isShowing() == true){
                    instance.dismiss();
                    // Cleared only after dismiss returns, so a later GetInstance or HidePopup sees
                    // null.
                    instance = null;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

//  改变字体大小的实现
    private void subtractFontSize() {
        // Pre-decrement changes the field first, so currentSize and the displayed text both show
        // the new size. For example, 12 becomes 11 before it is stored and shown.
        int currentSize = --currentFontSize;
        mzsetinfo.setChaptercontent_fontsize(String.valueOf(currentSize));
        tv_fontsize.setText(String.valueOf(currentFontSize));
        MzSetInfo.UpdateElement(ctx,mzsetinfo);
        callback.sendEmptyMessage(10000021);
    }

    private void addFontSize()
    {
        // Mirror of subtractFontSize: pre-increment, then store, display, save and notify. The
        // bounds are checked by the caller, not here.
        int currentSize = ++currentFontSize;
        mzsetinfo.setChaptercontent_fontsize(String.valueOf(currentSize));
        tv_fontsize.setText(String.valueOf(currentFontSize));
        MzSetInfo.UpdateElement(ctx,mzsetinfo);
        callback.sendEmptyMessage(10000021);
    }

    /**
     * Clears every marker and then selects one by tag value. Tags 1 to 6 get a stroke ring on a
     * colour tile and 7 to 15 make check mark iv_(tag-6) visible, so tag 9 shows iv_3. Any other
     * number leaves nothing selected.
     */
    private void MaZiBgClick(int pos){
        ((GradientDrawable)bg_style1.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)bg_style2.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)bg_style3.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)bg_style4.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)bg_style5.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));
        ((GradientDrawable)bg_style6.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.touming_background));


        // Hiding all check marks first makes sure that switching from a picture tile to another
        // tile, of either kind, leaves only one marker.
        iv_1.setVisibility(View.GONE);
        iv_2.setVisibility(View.GONE);
        iv_3.setVisibility(View.GONE);
        iv_4.setVisibility(View.GONE);
        iv_5.setVisibility(View.GONE);
        iv_6.setVisibility(View.GONE);
        iv_7.setVisibility(View.GONE);
        iv_8.setVisibility(View.GONE);
        iv_9.setVisibility(View.GONE);

        switch (pos) {
            case 1:
                ((GradientDrawable) bg_style1.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                break;
            // Tile 2 is the only colour tile ringed with color_25940B; the other five use
            // color_2571ee.
            case 2:
                ((GradientDrawable) bg_style2.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_25940B));
                break;
            case 3:
                ((GradientDrawable) bg_style3.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                break;
            case 4:
                ((GradientDrawable) bg_style4.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                break;
            case 5:
                ((GradientDrawable) bg_style5.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                break;
            case 6:
                ((GradientDrawable) bg_style6.getBackground()).setStroke(3, ctx.getResources().getColor(R.color.color_2571ee));
                break;
            // Picture tiles are marked only by their check image. Their own backgrounds are never
            // re-stroked, so these views do not need GradientDrawable backgrounds.
            case 7:
                iv_1.setVisibility(View.VISIBLE);
                break;
            case 8:
                iv_2.setVisibility(View.VISIBLE);
                break;
            case 9:
                iv_3.setVisibility(View.VISIBLE);
                break;
            case 10:
                iv_4.setVisibility(View.VISIBLE);
                break;
            case 11:
                iv_5.setVisibility(View.VISIBLE);
                break;
            case 12:
                iv_6.setVisibility(View.VISIBLE);
                break;
            case 13:
                iv_7.setVisibility(View.VISIBLE);
                break;
            case 14:
                iv_8.setVisibility(View.VISIBLE);
                break;
            case 15:
                iv_9.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Resets all three spacing icons to unselected for the current theme, then marks the one at
     * pos. Tags 0, 1 and 2 map to the max, suitable and min icons. Any other pos leaves all three
     * unselected, and a thememode other than 0 or 1 changes no images.
     */
    private void MaziLineSpace(int pos) {
        if (thememode == 0) {
            linesace_style1.setImageResource(R.mipmap.ic_max_n);
            linesace_style2.setImageResource(R.mipmap.ic_suitable_n);
            linesace_style3.setImageResource(R.mipmap.ic_min_n);
        } else if (thememode == 1) {
            linesace_style1.setImageResource(R.mipmap.ic_max_n_night);
            linesace_style2.setImageResource(R.mipmap.ic_suitable_n_night);
            linesace_style3.setImageResource(R.mipmap.ic_min_n_night);
        }
        switch (pos) {
            case 0:
                if (thememode == 0) {
                    linesace_style1.setImageResource(R.mipmap.ic_max_s);
                } else if (thememode == 1) {
                    linesace_style1.setImageResource(R.mipmap.ic_max_s_night);
                }
                break;
            case 1:
                if (thememode == 0) {
                    linesace_style2.setImageResource(R.mipmap.ic_suitable_s);
                } else if (thememode == 1) {
                    linesace_style2.setImageResource(R.mipmap.ic_suitable_s_night);
                }
                break;
            case 2:
                if (thememode == 0) {
                    linesace_style3.setImageResource(R.mipmap.ic_min_s);
                } else if (thememode == 1) {
                    linesace_style3.setImageResource(R.mipmap.ic_min_s_night);
                }
                break;
        }
    }

    /**
     * Same reset-then-select pattern as MaziLineSpace, for the left, middle and right alignment
     * icons at tags 0, 1 and 2.
     */
    private void MaziAlign(int pos) {
        if (thememode == 0) {
            iv_alignleft.setImageResource(R.mipmap.ic_left_n);
            iv_alignmiddle.setImageResource(R.mipmap.ic_middle_n);
            iv_alignright.setImageResource(R.mipmap.ic_right_n);
        } else if (thememode == 1) {
            iv_alignleft.setImageResource(R.mipmap.ic_left_n_night);
            iv_alignmiddle.setImageResource(R.mipmap.ic_middle_n_night);
            iv_alignright.setImageResource(R.mipmap.ic_right_n_night);
        }

        switch (pos) {
            case 0:
                if (thememode == 0) {
                    iv_alignleft.setImageResource(R.mipmap.ic_left_s);
                } else if (thememode == 1) {
                    iv_alignleft.setImageResource(R.mipmap.ic_left_s_night);
                }
                break;
            case 1:
                if (thememode == 0) {
                    iv_alignmiddle.setImageResource(R.mipmap.ic_middle_s);
                } else if (thememode == 1) {
                    iv_alignmiddle.setImageResource(R.mipmap.ic_middle_s_night);
                }
                break;
            case 2:
                if (thememode == 0) {
                    iv_alignright.setImageResource(R.mipmap.ic_right_s);
                } else if (thememode == 1) {
                    iv_alignright.setImageResource(R.mipmap.ic_right_s_night);
                }
                break;
        }
    }

    /**
     * Shared by all fifteen background tiles. The view's tag is both the selection drawn by
     * MaZiBgClick and the bgtype value saved to storage.
     */
    private View.OnClickListener maziBgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // The tag was set as an int literal and stored boxed as an Integer. This cast
                // unboxes it, and would throw ClassCastException if a view carried a tag of
                // another type.
                int pos = (int) v.getTag();
                MaZiBgClick(pos);
                // Stored as a decimal string, which HandlePageData parses back with
                // Integer.parseInt when the popup is next built.
                mzsetinfo.setChaptercontent_bgtype(String.valueOf(pos));
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        }
    };

    private View.OnClickListener maziLineSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // The row tag 0, 1 or 2 is both the icon selection and the linespace value saved.
                int tag = (int) v.getTag();
                MaziLineSpace(tag);
                mzsetinfo.setChaptercontent_linespace(String.valueOf(tag));
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        }
    };

    private View.OnClickListener maziAlignClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // The row tag 0, 1 or 2 is both the icon selection and the alignment value saved.
                int tag = (int) v.getTag();
                MaziAlign(tag);
                mzsetinfo.setChaptercontent_alignment(String.valueOf(tag));
                MzSetInfo.UpdateElement(ctx, mzsetinfo);
                callback.sendEmptyMessage(10000021);
            }
        }
    };

    /**
     * Loaded from storage in InitPopupData and changed only by addFontSize and subtractFontSize.
     * It is the source of the size label.
     */
    private int currentFontSize;
    /**
     * Found in InitPopupUI before setPageStyle colours it. The function tab shows it.
     */
    private LinearLayout function_parentview;
    /**
     * Set in the constructor. Every saved change sends message 10000021 to it.
     */
    private Handler callback;
    /**
     * Current tab, 0 to 3: font, background, layout, function. It starts at 0, so the font tab
     * label is tinted first.
     */
    private int index = 0;//用标识当前页面
    /**
     * Null until InitPopupData loads it, and again if nothing is stored. Every click handler
     * mutates and saves this same object.
     */
    private MzSetInfo mzsetinfo = null;
    /**
     * Inclusive bounds for the size buttons. The minus button stops at 8 and the plus button at
     * 30.
     */
    private int FONT_SIZE_MIN = 8;
    private int FONT_SIZE_MAX = 30;



    /**
     * Index of the visible pager page, 0 or 1. It is updated in onPageSelected and read by
     * HandlePageData to size and colour the dots.
     */
    private int pos;//第几个小圆点
    /**
     * Only page selection is handled. Scroll callbacks are left empty, so the dots change when a
     * page settles, not while it is being dragged.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Remembered in pos so HandlePageData draws the same dot state if it runs again.
            pos = position;
            // Page 0 widens and selects the first dot. Any other position, which is page 1 with
            // two pages, widens the second. Widths are 40/720 and 20/720 of screen width, for
            // example 60 and 30 at 1080 wide.
            if (position == 0) {

                if(thememode == 0) {
                    iv_dot1.setImageResource(R.drawable.indic_line_s);
                    iv_dot2.setImageResource(R.drawable.indic_line_n);
                }else if(thememode == 1){
                    iv_dot1.setImageResource(R.drawable.indic_linenight_s);
                    iv_dot2.setImageResource(R.drawable.indic_linenight_n);
                }else if(thememode == 2){
                    iv_dot1.setImageResource(R.drawable.indic_lineeye_s);
                    iv_dot2.setImageResource(R.drawable.indic_lineeye_n);
                }

                LinearLayout.LayoutParams ps_1 = (LinearLayout.LayoutParams)iv_dot1.getLayoutParams();
                ps_1.width = DisplayUtility.getScreenRealWidth(ctx)*40/720;
                iv_dot1.setLayoutParams(ps_1);

                LinearLayout.LayoutParams ps_2 = (LinearLayout.LayoutParams)iv_dot2.getLayoutParams();
                ps_2.width= DisplayUtility.getScreenRealWidth(ctx)*20/720;
                iv_dot2.setLayoutParams(ps_2);

            } else {

                if(thememode == 0) {
                    iv_dot1.setImageResource(R.drawable.indic_line_n);
                    iv_dot2.setImageResource(R.drawable.indic_line_s);
                }else if(thememode == 1){
                    iv_dot1.setImageResource(R.drawable.indic_linenight_n);
                    iv_dot2.setImageResource(R.drawable.indic_linenight_s);
                }else if(thememode == 2){
                    iv_dot1.setImageResource(R.drawable.indic_lineeye_n);
                    iv_dot2.setImageResource(R.drawable.indic_lineeye_s);
                }

                LinearLayout.LayoutParams ps_1 = (LinearLayout.LayoutParams)iv_dot1.getLayoutParams();
                ps_1.width = DisplayUtility.getScreenRealWidth(ctx)*20/720;
                iv_dot1.setLayoutParams(ps_1);

                LinearLayout.LayoutParams ps_2 = (LinearLayout.LayoutParams)iv_dot2.getLayoutParams();
                ps_2.width= DisplayUtility.getScreenRealWidth(ctx)*40/720;
                iv_dot2.setLayoutParams(ps_2);
            }
        }
    };
}
