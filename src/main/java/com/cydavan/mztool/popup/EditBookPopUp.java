/*
 * Shows a full-screen menu of actions for one book and routes each tap to a navigation call on the
 * CommandHelper, a further popup, or a Message on the caller's Handler. The constructor inflates
 * the layout and configures the window, then sets up the views, data and listeners in that order,
 * and tints the status bar until the popup is dismissed. The static instance field holds the most
 * recently built popup so HidePopup can dismiss it from anywhere. Several options check the
 * network first and either stop with a toast or popup, or continue.
 */
package com.cydavan.mztool.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 编辑书籍弹窗
 */
public class EditBookPopUp extends BasePopUp {
    /**
     * Set in the constructor and cleared by HidePopup or ClearInstance, so it points at the last
     * popup built; building a second one replaces the reference without dismissing the first.
     */
    public static EditBookPopUp instance;//窗口实例，使用单例模式
    private LinearLayout ll_startmazi;
    private LinearLayout ll_chapters;
    private LinearLayout ll_bookinfo;
    private LinearLayout ll_import;
    private LinearLayout ll_export;
    private LinearLayout ll_sgj;
    private LinearLayout ll_deletebook;
    private LinearLayout ll_backup;

    private FrameLayout popup_cancel;
    private LinearLayout ll_deletebackup;
    private Handler handler;
    private BookInfo bookinfo=null;
    private CommandHelper helper=null;

    /**
     * The context is later cast to Activity for the status bar calls, so it must be an Activity or
     * construction throws ClassCastException. bookInfo is dereferenced without a null check by
     * every option except cancel.
     */
    public EditBookPopUp(Context context, Handler handler,CommandHelper helper,BookInfo bookInfo) {
        super(context);

        //调用super.Init才能调用到基类的相关的初始化的方法
        super.Init();

        this.ctx = context;
        this.handler=handler;
        this.bookinfo=bookInfo;
        this.helper=helper;

        //获取布局文件
        this.inflater=LayoutInflater.from(this.ctx);
        // The view is inflated before the UI setup below, because InitPopupUI finds every row
        // inside popupview.
        popupview=inflater.inflate(R.layout.popup_editbook,null);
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

        //背景灰色
        AppUtility.setStatusBarColor((Activity) context, R.color.bantouming_background);
        // The tint set just above stays until this listener fires; dismiss calls made by HidePopup
        // also pass through here, so the status bar is restored when the popup closes that way
        // too.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复默认颜色
                AppUtility.setStatusBarColor((Activity) context, R.color.touming_background);
            }
        });


    }

    /**
     * 初始化弹窗UI
     */
    @Override
    public void InitPopupUI() {
        // Each lookup casts to the type the layout is expected to hold; a mismatched view type or
        // a missing id surfaces as a ClassCastException here or a NullPointerException when the
        // listener is attached.
        popup_cancel=(FrameLayout)popupview.findViewById(R.id.popup_cancel);
        ll_startmazi =(LinearLayout)popupview.findViewById(R.id.ll_startmazi);
        ll_chapters=(LinearLayout)popupview.findViewById(R.id.ll_chapters);
        ll_bookinfo=(LinearLayout)popupview.findViewById(R.id.ll_bookinfo);
        ll_import=(LinearLayout)popupview.findViewById(R.id.ll_import);
        ll_export=(LinearLayout)popupview.findViewById(R.id.ll_export);
        ll_sgj=(LinearLayout)popupview.findViewById(R.id.ll_sgj);
        ll_deletebook=(LinearLayout)popupview.findViewById(R.id.ll_deletebook);
        ll_backup=(LinearLayout)popupview.findViewById(R.id.ll_backup);
        ll_deletebackup=(LinearLayout)popupview.findViewById(R.id.ll_deletebackup);
    }

    /**
     * 初始化弹窗内控件数据
     */
    @Override
    public void InitPopupData() {

    }

    /**
     * 初始化事件监听
     */
    @Override
    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });

        ll_startmazi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the editor is only blocked for books that have a version id, and such a
                // book needs at least one local volume and a non-empty chapter map. For example,
                // offline with a version id, two volumes and an empty map shows NoNetPopUp and
                // returns; online, or with no version id, the checks are skipped and the editor
                // opens.
                if(!NetUtility.isNetworkAvailable(ctx)){//如果没网络连接

                    //检验本地可用资源 目前要求：本地有卷或书信息以及章信息才继续
                    List<BookVolumeInfo> volumeInfoList = BookVolumeInfo.getVolumeList(ctx,bookinfo.getUuid(),"");
                    Map<String,List<BookChapterInfo>> chapterInfoMap = BookChapterInfo.getBookChapterInfoList(ctx,bookinfo.getUuid());
                    if(StringUtility.isNotNull(bookinfo.getVersionid())){//有版本号的书籍，检验本地是否有卷章信息
                        if(volumeInfoList==null || volumeInfoList.size() ==0 ){//本地无卷信息则弹窗提示断网后也无本地资源，不可用
                            new NoNetPopUp(ctx,handler).ShowPopupFromCenter(ctx);
                            return ;
                        }
                        //本地有卷，没有章，也要弹窗提示
                        if(chapterInfoMap==null || chapterInfoMap.size() ==0 ){//本地无章信息则弹窗提示断网后也无本地资源，不可用
                            new NoNetPopUp(ctx,handler).ShowPopupFromCenter(ctx);
                            return ;
                        }


                    }
                }
                // Reached when the network is up, when the book has no version id, or when both
                // local checks passed.
                helper.ToMaZiActivity(bookinfo.getUuid(),null);

            }
        });

        ll_chapters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is started first, then the book's last-edit time is stamped with the
                // current date string and saved, and only after saving is the handler told.
                helper.ToChapterListActivity(bookinfo.getUuid(),null,null,false);
                //记录最后一次编辑的时间
                String edittime = DateUtility.getDateString(new Date());
                bookinfo.setBasicwholeuptime(edittime);
                BookInfo.UpdateElement(ctx,bookinfo);

                // Only the uuid travels in obj, so whatever handles what 10000007 must look the
                // book up again, and it finds the record saved just above.
                Message message = new Message();
                message.obj = bookinfo.getUuid();
                message.what = 10000007;
                handler.sendMessage(message);
            }
        });


        ll_bookinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.ToBookPageActivity(bookinfo.getUuid(),false);
            }
        });

        ll_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Import, history and backup all share this guard: without a network they show the
                // same toast and do nothing else.
                if (!NetUtility.isNetworkAvailable(ctx)){//没网络
                    CustomToAst.ShowToast(ctx,"啊， 好像没有网络了，请检查网络后再试");
                    return;
                }else {

                    helper.ToChapterImportActivity(bookinfo.getUuid());
                }

            }
        });

        ll_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument true makes the export popup hide its chapter/book choice and
                // export the whole book; no chapter is passed because that mode does not read one.
                ExportPopUpPopUp popup = new ExportPopUpPopUp(ctx,bookinfo,null,true);
                popup.ShowPopupFromButton(ctx);

            }
        });

        ll_sgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtility.isNetworkAvailable(ctx)){//没网络
                    CustomToAst.ShowToast(ctx,"啊， 好像没有网络了，请检查网络后再试");
                    return;
                }else {
                    //跳到历史章
                    helper.ToHistoryActivity("book",bookinfo,null);
                }

            }
        });

        ll_deletebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除书籍
                DeleteBookPopUp deletePopUp = new DeleteBookPopUp(ctx,handler,bookinfo);
                // Unlike the local-cache option below, this one leaves the edit popup open beneath
                // the delete popup.
                deletePopUp.ShowPopupFromButton(ctx);
            }
        });

        ll_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //离线备份，如果没网络则不予执行
                if (!NetUtility.isNetworkAvailable(ctx)){//没网络
                    CustomToAst.ShowToast(ctx,"啊， 好像没有网络了，请检查网络后再试");
                    return;
                }else {
                    //备份
                    Message msg = new Message();
                    // Here the whole BookInfo object is sent, not just its uuid as in the chapters
                    // option.
                    msg.obj = bookinfo;
                    msg.what = 10000069;
                    handler.sendMessage(msg);
                }

            }
        });

        ll_deletebackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除书籍本地缓存
                DeleteLocalPopUp deleteLocalPopUp= new DeleteLocalPopUp(ctx,handler,bookinfo);
                // The local-cache popup is shown first and this popup is hidden after, so the new
                // one is already up when the menu goes away.
                deleteLocalPopUp.ShowPopupFromCenter(ctx);
                HideCurrentPopup();

            }
        });


    }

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
        // Exceptions from dismiss are printed and swallowed. If the instance exists but is not
        // showing, it is left set, so GetInstance can still return it.
        try{
            if(instance!=null && instance.isShowing()){
                instance.dismiss();//关闭窗口
                instance=null;//消除实例
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }




}
