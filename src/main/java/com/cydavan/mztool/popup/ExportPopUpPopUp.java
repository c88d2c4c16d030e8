/*
 * Builds a full-screen popup that writes one chapter or a whole book to a .txt file in a chosen
 * folder, then offers to open or share the result. The mode comes from the constructor's wholebook
 * flag and, in chapter mode, from two option icons; the folder comes from FileUtility.mkbookdir
 * and can be replaced by a path broadcast back from FoldActivity. Submitting shows a loading popup
 * and runs writeToTxt on a new thread, which assembles the text, writes it, stores the path in
 * txtfile and swaps the form for a success panel on the UI thread.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.FoldActivity;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookCategoryInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.OpenFileUtil;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

import java.io.File;
import java.util.List;

/**
 *
 * 导出弹窗PopUp，将章节或整本书导出为txt文件
 *
 */
public class ExportPopUpPopUp extends BasePopUp {
    /**
     * Overwritten by each new export popup and cleared by HidePopup or ClearInstance.
     */
    public static ExportPopUpPopUp instance;//窗口实例，使用单例模式

    private TextView popup_title;
    private TextView tv_export_range;
    private LinearLayout ll_export_option;
    private ImageView iv_chapter;
    private ImageView iv_book;
    private TextView tv_path;
    private TextView tv_path_choose;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private LinearLayout ll_export;
    private LinearLayout ll_export_success;
    private TextView tv_export_intro;
    private TextView tv_openfile;
    private TextView tv_sharefile;
    private TextView tv_colse;
    /**
     * Empty until a write succeeds; the open button refuses to act while it is empty, and share
     * receives whatever it holds.
     */
    private String txtfile ="";

    private BookChapterInfo chapterinfo=null;
    private BookInfo bookinfo=null;
    /**
     * Shared by the folder chooser, the broadcast receiver and the submit button; the last value
     * set before submit is the folder written to.
     */
    private String path="";
    /**
     * true exports only chapterinfo, false the whole book; set by InitPopupUI from wholebook, then
     * flipped by the two option icons, which are only visible in chapter mode.
     */
    private boolean issingle = true;
    private Boolean wholebook = false;


    /**
     * chapterinfo may be null only when wholebook is true, since chapter mode reads its name and
     * content. The context must be an Activity, because the folder chooser and the export thread
     * cast it.
     */
    public ExportPopUpPopUp(Context context, BookInfo bookinfo, BookChapterInfo chapterinfo,Boolean wholebook) {
        super(context);
        //调用super.Init才能调用到基类的相关的初始化的方法
        super.Init();
        this.ctx = context;
        this.bookinfo = bookinfo;
        this.chapterinfo= chapterinfo;
        this.wholebook =wholebook;
        //获取布局文件
        this.inflater=LayoutInflater.from(this.ctx);
        popupview=inflater.inflate(R.layout.popup_export,null);
        this.setContentView(popupview);

        instance=this;
        //设置弹窗的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw=new ColorDrawable(0);//背景颜色为透明色
        //设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);//处理点击popupwindow外部区域触发PopupWindow失去焦点动作
        //解决弹出输入框的时候,用户需要frist点击一下编辑框的时候, 才弹出输入框的情况
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        //解决弹出输入框会覆盖输入框的问题
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //允许弹窗超出屏幕边界
        this.setClippingEnabled(false);
        //设置PopupWindow是否能响应外部点击事件
        this.setOutsideTouchable(true);
        //设置此参数获得焦点，否则无法点击
        this.setTouchable(true);
        //设置成获得焦点，点击popupwindow外部区域触发PopupWindow失去焦点动作(back键无效)
        this.setFocusable(true);
        //调用实现弹窗内控件的初始弹窗
        InitUI();
        //调用初始化弹窗数据
        InitData();
        //调用初始化事件监听
        InitListener();


    }

    /**
     * 初始化弹窗UI
     */
    @Override
    public void InitPopupUI() {
        popup_title =(TextView) popupview.findViewById(R.id.popup_title);
        tv_export_range = (TextView) popupview.findViewById(R.id.tv_export_range);
        ll_export_option  = (LinearLayout) popupview.findViewById(R.id.ll_export_option);
        iv_chapter = (ImageView) popupview.findViewById(R.id.iv_chapter);
        iv_book = (ImageView) popupview.findViewById(R.id.iv_book);
        tv_path = (TextView) popupview.findViewById(R.id.tv_path);
        tv_path_choose = (TextView) popupview.findViewById(R.id.tv_path_choose);
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);
        ll_export = (LinearLayout) popupview.findViewById(R.id.ll_export);
        ll_export_success = (LinearLayout) popupview.findViewById(R.id.ll_export_success);
        tv_export_intro = (TextView) popupview.findViewById(R.id.tv_export_intro);
        tv_openfile=(TextView)popupview.findViewById(R.id.tv_openfile);
        tv_sharefile=(TextView)popupview.findViewById(R.id.tv_sharefile);
        tv_colse=(TextView)popupview.findViewById(R.id.tv_colse);

        // wholebook is unboxed here, so a null Boolean throws. In whole-book mode the range label
        // and the chapter/book option row are hidden, so the user cannot switch to chapter mode.
        if(wholebook){
            this.issingle=false;
            popup_title.setText("导出本书");
            tv_export_range.setVisibility(View.GONE);
            ll_export_option.setVisibility(View.GONE);
        }else {
            this.issingle=true;
            popup_title.setText("导出章节");
            tv_export_range.setVisibility(View.VISIBLE);
            ll_export_option.setVisibility(View.VISIBLE);
        }



    }

    /**
     * 初始化弹窗内控件数据
     */
    @Override
    public void InitPopupData() {
        // If StringUtility.isNotNull rejects the returned path, the label keeps its layout text,
        // though the field still holds that value for the export.
        this.path =FileUtility.mkbookdir(ctx);
        if(StringUtility.isNotNull(path)){
            tv_path.setText(path);
        }


    }

    /**
     * 初始化事件监听
     */
    @Override
    public void InitPopupListener() {
        iv_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and the two icons change; nothing is exported until submit.
                issingle = true;
                iv_chapter.setImageResource(R.mipmap.select_s);
                iv_book.setImageResource(R.drawable.select_n);
            }
        });

        iv_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issingle = false;
                iv_chapter.setImageResource(R.drawable.select_n);
                iv_book.setImageResource(R.mipmap.select_s);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });

        // The export runs on its own thread after the loading popup is shown, so the popup can
        // draw. writeToTxt hides that popup on the UI thread when it ends.
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingPopUp loadingPopUp= new LoadingPopUp(ctx,"正在导出");
                loadingPopUp.ShowPopupFromCenter(ctx);
                // writeToTxt's parameter shadows the field, so the thread exports to the path the
                // field holds when the lambda runs.
                new Thread(() -> writeToTxt(path)).start();
            }
        });

        tv_path_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册接收广播
                IntentFilter filter = new IntentFilter();
                // The receiver is registered before FoldActivity starts, so a path sent back from
                // it is not missed; the current path is passed as the extra "path".
                filter.addAction("android.intent.action.exportpath.change");
                AppUtility.registerAppReceiver(ctx, mReceiver, filter);

                //intent输入文件地址
                Intent intent = new Intent();
                intent.putExtra("path",path);
                TurnToActivityUtility.turnToActivty((Activity)ctx,intent,FoldActivity.class);
            }
        });

        tv_openfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any successful export, txtfile is empty and this shows an error toast
                // instead of opening.
                if(StringUtility.isNullOrEmpty(txtfile)){
                    CustomToAst.ShowToast(ctx,"打开文件出错，请稍候重试！");
                    return;
                }
                new OpenFileUtil(ctx).openFile(txtfile);

            }
        });

        tv_sharefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开share弹窗
                new ShareFilePopUp(ctx,null,txtfile).ShowPopupFromCenter(ctx);

            }
        });

        tv_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });


    }
    //拿到改变后的文件路径
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching action updates path and the label; the receiver then unregisters
            // itself, so each tap on the chooser registers it for a single result.
            if(intent.getAction().equalsIgnoreCase("android.intent.action.exportpath.change")){
                path = intent.getStringExtra("path");
                tv_path.setText(path);
                ctx.unregisterReceiver(mReceiver);

            }
        }
    };




    /**
     * 初始化静态实例
     */
    @Override
    public BasePopUp GetInstance() {
        return instance;
    }
    /**
     * 清理静态实例（用于在弹窗定义中的dismiss中调用）
     * 因为静态实例不能作为泛型
     */
    @Override
    public void ClearInstance(){instance=null;}
    /**
     * 关闭当前实例（模拟弹窗关闭事件）
     */
    @Override
    public void HideCurrentPopup(){
        HidePopup();
    }
    /**
     * 关闭窗口
     */
    public static void HidePopup(){
        try{
            // Dismiss errors are printed and swallowed; an instance that exists but is not showing
            // stays referenced.
            if(instance!=null && instance.isShowing()){
                instance.dismiss();//关闭窗口
                instance=null;//消除实例
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //将内容写入txt文件中
    private void writeToTxt(String path){
        // Runs off the UI thread, so every view change is posted to it. Any exception during
        // lookup or writing hides the loading popup and shows a failure toast, and no success
        // panel is shown.
        try {
            //读取书籍信息
            String bookname = this.bookinfo.getBookname();
            // Both modes perform these lookups. In whole-book mode a null category makes the
            // header line throw, which lands in the catch below and shows the failure toast.
            String bookclassid = this.bookinfo.getClassuuid();
            String booktype = BookClassInfo.getBookClasName(ctx,bookclassid);
            String bookcategoryid = BookClassInfo.getBookCategoryidByClassid(ctx,bookclassid);
            BookCategoryInfo categoryInfo = BookCategoryInfo.getCategoryInfo(ctx,bookcategoryid);

            if(this.issingle){//章节
                //读取章节信息
                String chaptername = this.chapterinfo.getChaptername();
                String chaptercontent = this.chapterinfo.getChaptercontent();
                String date = DateUtility.getDate(null,0L);
                // For bookname "A" and chaptername "B" the file is path/A_B(date).txt, where date
                // is whatever DateUtility.getDate(null,0L) returns.
                String filename = bookname+"_"+chaptername+"("+date+").txt";
                //生成文件
                File file = new File(path+"/"+filename);
                // An existing file of the same name is not renamed; writeTxtFile is handed the
                // same File either way.
                if(!file.exists()){
                    file.createNewFile();
                }

                // With empty chapter content the file is still created but nothing is written,
                // txtfile stays unchanged and no success panel appears; the loading popup is still
                // hidden at the end.
                if(StringUtility.isNotNull(chaptercontent)){
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("###"+chaptername+"###\r\n");
                    buffer.append(StringUtility.ChapterContentNoHtml(chaptercontent));
                    // txtfile is set on this worker thread before the UI runnable is posted, so
                    // the runnable reads the new path; a false return leaves the form visible with
                    // no message.
                    if(FileUtility.writeTxtFile(buffer.toString(),file)){
                        this.txtfile = path+"/"+filename;
                        ((Activity) ctx).runOnUiThread(() -> {
                            tv_export_intro.setText("已经导出成功，文件保存在"+txtfile+"。");
                            ll_export.setVisibility(View.GONE);
                            ll_export_success.setVisibility(View.VISIBLE);
                        });
                    }
                }


            }else{//书籍

                //读取卷信息并按顺序取出
                List<BookVolumeInfo> volumeInfoList = BookVolumeInfo.getVolumeList(ctx,this.bookinfo.getUuid(),null);
                String date = DateUtility.getDate(null,0L);
                // For bookname "A" the file is path/A(date).txt, so exports with the same date
                // value reuse one name.
                String filename = bookname+"("+date+").txt";

                //书籍信息头部
                StringBuffer buffer = new StringBuffer();
                buffer.append("***书籍信息***\r\n");
                buffer.append("书名："+bookname+"\r\n");
                buffer.append("频道："+categoryInfo.getCategory()+"\r\n");
                buffer.append("分类："+booktype+"\r\n");
                buffer.append("作者："+this.bookinfo.getWritername()+"\r\n");
                buffer.append("简介："+this.bookinfo.getBookintro()+"\r\n");
                buffer.append("***章节内容***\r\n");

                StringBuffer allchapterbuilder = new StringBuffer();

                // For volume V1 with chapters C1 and C2 and volume V2 with none, this appends
                // "@@V1@@", "###C1###", C1's text, "###C2###", C2's text and "@@V2@@", each ending
                // in CRLF; an empty volume still gets its title line.
                for(int i=0;i<volumeInfoList.size();i++){
                    String volumeuuid = volumeInfoList.get(i).getUuid();
                    String volumename = volumeInfoList.get(i).getVolumename();
                    //逐卷取出章节列表
                    List<BookChapterInfo> bookChapterInfoList  =  BookChapterInfo.getBookChapterList(ctx, this.bookinfo.getUuid(),volumeuuid,null,null);
                    String titlename = "@@"+volumename+"@@\r\n";
                    String volumecontent = "";
                    for(int j=0;j<bookChapterInfoList.size();j++){
                        volumecontent+= "###"+bookChapterInfoList.get(j).getChaptername()+"###\r\n";
                        // Each chapter body has HTML stripped and is followed by CRLF, unlike
                        // chapter mode, where the body is not followed by a line break.
                        volumecontent+= StringUtility.ChapterContentNoHtml(bookChapterInfoList.get(j).getChaptercontent())+"\r\n";
                    }
                    //每一卷的内容依次拼接上
                    allchapterbuilder.append(titlename+volumecontent);

                }
                buffer.append(allchapterbuilder.toString());

                File file = new File(path+"/"+filename);
                if(!file.exists()){
                    file.createNewFile();
                }

                if(FileUtility.writeTxtFile(buffer.toString(),file)){
                    this.txtfile = path+"/"+filename;
                    ((Activity) ctx).runOnUiThread(() -> {
                        tv_export_intro.setText("已经导出成功，文件保存在"+txtfile+"。");
                        ll_export.setVisibility(View.GONE);
                        ll_export_success.setVisibility(View.VISIBLE);
                    });
                }

            }

            ((Activity) ctx).runOnUiThread(() -> LoadingPopUp.HidePopup());

        }catch (Exception ex){
            // The loading popup is hidden and the toast shown in one runnable on the UI thread,
            // since both touch views and this method runs on a worker thread.
            ex.printStackTrace();
            ((Activity) ctx).runOnUiThread(() -> {
                LoadingPopUp.HidePopup();
                CustomToAst.ShowToast(ctx,"导出失败，请稍候重试！");
            });
        }
    }

}
