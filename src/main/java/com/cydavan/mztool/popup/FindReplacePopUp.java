/*
 * A full-screen find-and-replace popup that counts keyword matches in the text of the current
 * chapter, the current volume or the whole book, and forwards every find, step, replace and undo
 * action to the caller's Handler as a Message. The constructor stores the book, volume and chapter
 * ids, inflates the layout into popupview and then runs the view, data and listener setup. The
 * field index holds the chosen scope: 0 is the chapter, 1 the volume and 2 the book. The tab
 * listeners set it, and the search and replace listeners read it. A static instance lets HidePopup
 * dismiss the showing popup from anywhere, and dismissal restores the status bar color that
 * matches thememode.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.ReplaceInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only the search count is computed here; every edit and navigation is left to whoever handles the
 * Messages sent to callback.
 */
public class FindReplacePopUp extends BasePopUp {
    // region 成员
    public static FindReplacePopUp instance;
    private TextView tab_chapter;
    private TextView tab_volume;
    private TextView tab_book;
    private TextView tv_findresult;
    private EditText edittext_keyword;
    private EditText edittext_replacecontent;
    private TextView tv_search;
    private TextView tv_replaceall;
    private TextView tv_pre;
    private TextView tv_replacesingle;
    private TextView tv_chexiao;
    private TextView tv_next;
    private ImageView iv_exit;
    private LinearLayout parentview;
    private Handler callback=null;
    /**
     * Scope selector with values 0, 1 or 2, set by the tab clicks and sent inside ReplaceInfo;
     * InitPopupData resets it to 0.
     */
    private int index=0;
    /**
     * Picks the status bar color restored on dismiss; a value other than 0, 1 or 2 leaves the
     * translucent color in place.
     */
    private int thememode;
    private String bookuuid;
    private String volumeuuid;
    private String chapterid;
    // endregion

    public FindReplacePopUp(Context context, Handler hand,String bookid,String volumeid,String chapterid,int thememode) {
        super(context);
        Init();
        this.ctx = context;
        this.callback=hand;
        this.bookuuid=bookid;
        this.volumeuuid=volumeid;
        this.chapterid=chapterid;
        this.thememode=thememode;
        this.inflater = LayoutInflater.from(ctx);
        // popupview must exist before the setup calls below, because InitPopupUI looks up every
        // view inside it.
        this.popupview = inflater.inflate(R.layout.popup_replace, null);
        this.setContentView(popupview);

        // Each new popup replaces the static reference, so HidePopup acts only on the most
        // recently constructed one.
        instance = this;

        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // A fully transparent background, so only the inflated layout is visible over the
        // activity.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        // Resize mode shrinks the window when the keyboard opens, so the two input fields stay
        // visible.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // 初始化界面逻辑
        InitUI();
        InitData();
        InitListener();

        // Tints the status bar for as long as the popup is shown; the dismiss listener below
        // undoes this.
        AppUtility.setStatusBarColor((Activity)context, R.color.bantouming_background);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Example: with thememode 1 the bar returns to bg_color6_mazi.
                if (thememode == 0){
                    AppUtility.setStatusBarColor((Activity)context, R.color.white_color);
                }else if (thememode == 1){
                    AppUtility.setStatusBarColor((Activity)context, R.color.bg_color6_mazi);
                }else if (thememode == 2){
                    AppUtility.setStatusBarColor((Activity)context, R.color.bg_color2_mazi);
                }
            }
        });
    }

    @Override
    public void InitPopupUI() {
        parentview = (LinearLayout) popupview.findViewById(R.id.parentview);
        tab_chapter = (TextView) popupview.findViewById(R.id.tab_chapter);
        tab_volume = (TextView) popupview.findViewById(R.id.tab_volume);
        tab_book = (TextView) popupview.findViewById(R.id.tab_book);
        tv_findresult=(TextView)popupview.findViewById(R.id.tv_findresult);

        edittext_keyword=(EditText)popupview.findViewById(R.id.edittext_keyword);
        edittext_replacecontent=(EditText)popupview.findViewById(R.id.edittext_replacecontent);

        tv_search=(TextView)popupview.findViewById(R.id.tv_search);
        tv_replaceall=(TextView)popupview.findViewById(R.id.tv_replaceall);
        tv_pre=(TextView)popupview.findViewById(R.id.tv_pre);
        tv_replacesingle=(TextView)popupview.findViewById(R.id.tv_replacesingle);
        tv_chexiao=(TextView)popupview.findViewById(R.id.tv_chexiao);
        tv_next=(TextView)popupview.findViewById(R.id.tv_next);

        iv_exit=(ImageView)popupview.findViewById(R.id.iv_exit);
    }

    @Override
    public void InitPopupData() {
        index=0;
        // The prefix before the count is three characters long, so the span from 3 to 4 colors
        // only the digit 0.
        String str="查找到0条内容";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan foreground_aqua = new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee));
        builder.setSpan(foreground_aqua, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_findresult.setText(builder);
    }

    @Override
    public void InitPopupListener() {
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is notified with message code 10000050 before the popup is dismissed.
                callback.sendEmptyMessage(10000050);
                HideCurrentPopup();
            }
        });
        tab_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click sets the scope and gives only the chosen tab white text and the
                // selected background.
                index=0;
                tab_chapter.setTextColor(ctx.getResources().getColor(R.color.white_color));
                tab_volume.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tab_book.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tab_chapter.setBackgroundResource(R.drawable.btn_find_replace_s);
                tab_volume.setBackground(null);
                tab_book.setBackground(null);
            }
        });
        tab_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=1;
                tab_chapter.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tab_volume.setTextColor(ctx.getResources().getColor(R.color.white_color));
                tab_book.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tab_chapter.setBackground(null);
                tab_volume.setBackgroundResource(R.drawable.btn_find_replace_s);
                tab_book.setBackground(null);
            }
        });
        tab_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=2;
                tab_chapter.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tab_volume.setTextColor(ctx.getResources().getColor(R.color.color_222222));
                tab_book.setTextColor(ctx.getResources().getColor(R.color.white_color));
                tab_chapter.setBackground(null);
                tab_volume.setBackground(null);
                tab_book.setBackgroundResource(R.drawable.btn_find_replace_s);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword=edittext_keyword.getText().toString();
                // An empty keyword shows a toast and returns, so no message is sent and the count
                // is not updated.
                if (StringUtility.isNullOrEmpty(keyword)){
                    CustomToAst.ShowToast(ctx,"请输入查找内容！");
                    return;
                }

                // Stays empty if index has some other value, and an empty text gives a count of 0.
                String content="";
                switch (index){
                    case 0:
                        // 当前章节
                        BookChapterInfo currentchapter=BookChapterInfo.getBookChapterInfo(ctx,bookuuid,chapterid);
                        content=currentchapter.getChaptercontent();
                        break;
                    case 1:
                        // 当前分卷
                        content=getContent(BookChapterInfo.getBookChapterList(ctx,bookuuid,volumeuuid,null,null));
                        break;
                    case 2:
                        // 当前整本书
                        List<BookVolumeInfo> volumes=BookVolumeInfo.getVolumeList(ctx,bookuuid,null);
                        List<BookChapterInfo> chapters=new ArrayList<>();
                        for (BookVolumeInfo info : volumes){
                            List<BookChapterInfo> tmp=BookChapterInfo.getBookChapterList(ctx,bookuuid,info.getUuid(),null,null);
                            chapters.addAll(tmp);
                        }
                        content=getContent(chapters);
                        break;
                    default:break;
                }

                // The keyword goes to the caller with code 10000022 before the local count is
                // taken, so the caller can act on the search itself.
                Message msg=new Message();
                msg.obj=keyword;
                msg.what= 10000022;
                callback.sendMessage(msg);

                int cnt=getCnt(content,keyword);
                String tmpstr="查找到"+cnt+"条内容";
                SpannableStringBuilder builder = new SpannableStringBuilder(tmpstr);
                ForegroundColorSpan foreground_aqua = new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee));
                // The span covers exactly the digits of the count: with cnt = 12 the text holds
                // "12" at positions 3 and 4, so the span runs from 3 to 5.
                builder.setSpan(foreground_aqua, 3, String.valueOf(cnt).length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_findresult.setText(builder);
            }
        });
        tv_replaceall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replacekeyword=edittext_replacecontent.getText().toString();
                // Only the replacement text is checked, so an empty replacement is refused and
                // replace-all cannot be used to delete the keyword.
                if (StringUtility.isNullOrEmpty(replacekeyword)){
                    CustomToAst.ShowToast(ctx,"请输入替换内容！");
                    return;
                }

                // Carries the replacement text and the current scope; the keyword is not included.
                ReplaceInfo info=new ReplaceInfo(replacekeyword,index);

                Message msg=new Message();
                msg.obj=info;
                msg.what= 10000023;
                callback.sendMessage(msg);

                // The keyword field's window token serves for both fields, because they share the
                // popup's window.
                AppUtility.hideKeyboard(ctx,edittext_keyword.getWindowToken());
            }
        });
        tv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                // Unlike search, stepping sends the keyword even when it is empty; code 10000025
                // goes backward, and 10000026 below goes forward.
                msg.obj=edittext_keyword.getText().toString();
                msg.what= 10000025;
                callback.sendMessage(msg);

                AppUtility.hideKeyboard(ctx,edittext_keyword.getWindowToken());
            }
        });
        tv_replacesingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replacekeyword=edittext_replacecontent.getText().toString();
                if (StringUtility.isNullOrEmpty(replacekeyword)){
                    CustomToAst.ShowToast(ctx,"请输入替换内容！");
                    return;
                }

                // Same check and payload as replace-all, but with code 10000024.
                ReplaceInfo info=new ReplaceInfo(replacekeyword,index);

                Message msg=new Message();
                msg.obj=info;
                msg.what= 10000024;
                callback.sendMessage(msg);

                AppUtility.hideKeyboard(ctx,edittext_keyword.getWindowToken());
            }
        });
        tv_chexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo has no payload, only the code 10000027.
                callback.sendEmptyMessage(10000027);

                AppUtility.hideKeyboard(ctx,edittext_keyword.getWindowToken());
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                msg.obj=edittext_keyword.getText().toString();
                msg.what= 10000026;
                callback.sendMessage(msg);

                AppUtility.hideKeyboard(ctx,edittext_keyword.getWindowToken());
            }
        });
    }

    /**
     * Chapters are joined with no separator, so a match can span two chapters: if one ends in "ab"
     * and the next starts with "c", the keyword "abc" counts once.
     */
    private String getContent(List<BookChapterInfo> list){
        String result="";
        for (BookChapterInfo info : list){
            String content=info.getChaptercontent();
            result += content;
        }
        return result;
    }

    private int getCnt(String orgtext,String keyword) {
        // 关键字按普通文本匹配
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(orgtext);
        int count = 0;

        // Each find resumes after the previous match, so matches never overlap: "aa" in "aaa"
        // counts 1.
        while (m.find()) {
            count++;
        }

        return count;
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Static so other code can close the popup without a reference. It dismisses and clears the
     * instance only when it is showing, and it prints any exception instead of throwing it.
     */
    public static void HidePopup(){
        try{
            if(FindReplacePopUp.instance!=null
                    && FindReplacePopUp.instance.isShowing())
            {
                FindReplacePopUp.instance.dismiss();
                FindReplacePopUp.instance=null;
            }
        }catch(Exception ex){ex.printStackTrace();}
    }
}
