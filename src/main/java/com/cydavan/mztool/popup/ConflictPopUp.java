/*
 * Shows a full-screen popup in which the user resolves a book's chapter sync conflict by choosing
 * local or cloud data for the first entry of the conflict list. Local counts come from BookInfo,
 * BookVolumeInfo and BookChapterInfo, each looked up by the entry's book uuid. Cloud counts are
 * read from the SyncConflictInfo itself. Tapping a side restyles both cards, rewrites the tip and
 * sets the entry's type (0 local, 1 cloud). Submit posts the entry to the handler, and cancel
 * hides the popup and finishes the host Activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.SyncConflictInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.MySpannableString;

import java.util.List;

public class ConflictPopUp extends BasePopUp {
    private TextView popup_intro;//弹窗说明文字
    private TextView popup_tip;//弹窗提示文字
    //本地数据元素
    private TextView item_local_info;
    private TextView item_local_uptime;
    private LinearLayout layout_local;
    private ImageView item_iv_local;
    //云端数据元素
    private TextView item_cloud_info;
    private TextView item_cloud_uptime;
    private LinearLayout layout_cloud;
    private ImageView item_iv_cloud;
    //弹窗操作按钮：取消、提交
    private LinearLayout popup_cancel;
    private LinearLayout popup_submit;

    private Handler handler;
    /**
     * This is the caller's own list object: submit clears it and refills it, so the caller's list
     * is changed in place.
     */
    private List<SyncConflictInfo> conflictlist = null;
    /**
     * Holds the first conflict; it stays null when the list is null or empty, because then
     * InitPopupData fills nothing.
     */
    private SyncConflictInfo info = null;

    /**
     * Static reference to the most recently constructed popup, so the static HidePopup can dismiss
     * it from other classes.
     */
    public static ConflictPopUp instance;
    /**
     * 功能:构造函数
     * @param ctx 弹出窗口的父Activity的上下文环境 *
     */
    public ConflictPopUp(Context ctx, Handler handler, List<SyncConflictInfo> conflictlist) {
        // popupview must be inflated and set before the Init calls because the view lookups read
        // it; instance is assigned before them too.
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.handler = handler;
        this.conflictlist = conflictlist;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = this.inflater.inflate(R.layout.popup_conflict, null);
        setContentView(this.popupview); //设置弹出窗口的布局界面
        instance = this;
        //设置弹出窗口的大小与位置
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ColorDrawable(0) is fully transparent, so the MATCH_PARENT window shows only the
        // inflated layout's own backgrounds.
        setBackgroundDrawable(new ColorDrawable(0));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        setOutsideTouchable(true);//可触摸弹出框以外的区域
        setTouchable(true); //设置弹出窗口可触摸
        setFocusable(true); //设置可获得焦点
        InitUI();//初始化组件用户控件
        InitData();//绑定显示相关的数据
        InitListener();//绑定组件监听间事件
    }

    @Override
    public void InitPopupUI() {
        this.popup_intro = (TextView) this.popupview.findViewById(R.id.popup_intro);
        this.popup_tip = (TextView) this.popupview.findViewById(R.id.popup_tip);

        this.item_local_info = (TextView) this.popupview.findViewById(R.id.item_local_info);
        this.item_local_uptime = (TextView) this.popupview.findViewById(R.id.item_local_uptime);
        this.item_cloud_info = (TextView) this.popupview.findViewById(R.id.item_cloud_info);
        this.item_cloud_uptime = (TextView) this.popupview.findViewById(R.id.item_cloud_uptime);

        this.layout_local = (LinearLayout) this.popupview.findViewById(R.id.layout_local);
        this.layout_cloud = (LinearLayout) this.popupview.findViewById(R.id.layout_cloud);
        this.item_iv_local = (ImageView) this.popupview.findViewById(R.id.item_iv_local);
        this.item_iv_cloud = (ImageView) this.popupview.findViewById(R.id.item_iv_cloud);

        this.popup_cancel = (LinearLayout) this.popupview.findViewById(R.id.popup_cancel);
        this.popup_submit = (LinearLayout) this.popupview.findViewById(R.id.popup_submit);
    }

    @Override
    public void InitPopupData() {
        // Only the first conflict is shown and resolved; any further entries in the list are
        // dropped at submit.
        if(conflictlist!=null&&conflictlist.size()!=0)
        {
            info = conflictlist.get(0);
            popup_intro.setText("《"+info.getBookname()+"》章节数据同步出现冲突，请选择确认数据来源：");
            //本地数据
            BookInfo bookinfo = BookInfo.getBookInfo(ctx,info.getBookuuid());
            List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(ctx,info.getBookuuid(),"");
            List<BookChapterInfo> chapterlist = BookChapterInfo.getBookChapterList(ctx,info.getBookuuid(),null,null,null);
            // Joins counts into one line, e.g. 3 volumes, 40 chapters and wordcnt 120000 give
            // "共3卷40章  120000字".
            item_local_info.setText("共"+volumelist.size()+"卷"+chapterlist.size()+"章  "+bookinfo.getWordcnt()+"字");
            item_local_uptime.setText("最后更新时间:"+bookinfo.getUptime());
            //云端数据
            item_cloud_info.setText("共"+info.getVolumecnt()+"卷"+info.getChaptercnt()+"章  "+info.getWordcnt()+"字");
            item_cloud_uptime.setText("最后更新时间:"+info.getLastuptime());
            //设定text字体高亮
            MySpannableString spannable =new MySpannableString(ctx,popup_tip.getText().toString());
            spannable.first("本地数据").textColor(R.color.color_F63939).bold();
            this.popup_tip.setText(spannable);
        }
    }

    @Override
    public void InitPopupListener() {
        this.popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel both dismisses and finishes the page, so ctx must be an Activity or the
                // cast throws.
                HideCurrentPopup();
                ((Activity) ctx).finish();//退出当前页面
            }
        });

        this.layout_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The _s and _n resources mark the selected and unselected card; each handler sets
                // both cards so only one looks selected.
                layout_local.setBackgroundResource(R.drawable.bg_conflict_s);
                layout_cloud.setBackgroundResource(R.drawable.bg_conflict_n);

                item_iv_local.setImageResource(R.mipmap.select_s);
                item_iv_cloud.setImageResource(R.drawable.select_n);

                popup_tip.setText("已选择强制使用本地数据同步数据");
                //设定text字体高亮
                MySpannableString spannable =new MySpannableString(ctx,popup_tip.getText().toString());
                spannable.first("本地数据").textColor(R.color.color_F63939).bold();
                popup_tip.setText(spannable);
                // Type 0 records the local choice on the shared info object that submit later
                // sends.
                info.setType(0);
            }
        });
        this.layout_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_local.setBackgroundResource(R.drawable.bg_conflict_n);
                layout_cloud.setBackgroundResource(R.drawable.bg_conflict_s);

                item_iv_local.setImageResource(R.drawable.select_n);
                item_iv_cloud.setImageResource(R.mipmap.select_s);

                popup_tip.setText("已选择强制使用云端数据同步数据");
                //设定text字体高亮
                MySpannableString spannable =new MySpannableString(ctx,popup_tip.getText().toString());
                spannable.first("云端数据").textColor(R.color.color_F63939).bold();
                popup_tip.setText(spannable);
                // Type 1 records the cloud choice; whichever card was tapped last decides the
                // submitted type.
                info.setType(1);
            }
        });
        this.popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送单个冲突信息给回调处理
                conflictlist.clear();
                conflictlist.add(info);
                Message message = new Message();
                message.obj = conflictlist;
                // The handler tells this result apart by what = 10000078.
                message.what = 10000078;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public BasePopUp GetInstance() { return instance; }
    @Override
    public void ClearInstance() { instance=null; }
    @Override
    public void HideCurrentPopup() { HidePopup(); }
    public static void HidePopup()
    {
        try
        {
            // The popup is dismissed and the reference cleared only when it is showing; otherwise
            // instance is kept, and any exception is printed and swallowed.
            if (instance!=null&&instance.isShowing())
            {
                instance.dismiss();//隐藏弹出窗口
                instance=null;
            }
        }
        catch (Exception e){e.printStackTrace();}
    }
}
