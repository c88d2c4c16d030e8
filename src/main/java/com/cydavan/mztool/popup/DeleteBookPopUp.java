/*
 * Asks the user to confirm moving a book to the recycle bin, showing a prompt whose book title is
 * colored. Confirm runs an AsyncTask that marks the book as deleted and saves it through
 * BookInfo.UpdateElement without removing its record. Back on the UI thread, it posts the book to
 * the callback handler, shows a toast and closes this popup and EditBookPopUp. As in the conflict
 * popup, a static instance lets HidePopup dismiss the current popup from anywhere.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;

import java.util.Date;

public class DeleteBookPopUp extends BasePopUp {
    private BookInfo bookinfo = null;
    private TextView popup_title;
    private TextView popup_cancel;
    private TextView popup_submit;

    public static DeleteBookPopUp instance;
    /**
     * Receives the deleted book with what = 10000071 once the background save has finished.
     */
    private Handler callback;

    /**
     * 功能:构造函数
     * @param ctx 弹出窗口的父Activity的上下文环境 *
     */
    public DeleteBookPopUp(Context ctx, Handler callback, BookInfo bookinfo) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.bookinfo = bookinfo;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = this.inflater.inflate(R.layout.popup_delete_style1, null);
        setContentView(this.popupview); //设置弹出窗口的布局界面
        instance = this;
        //设置弹出窗口的大小与位置
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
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
        this.popup_title = (TextView) this.popupview.findViewById(R.id.popup_title);
        this.popup_cancel = (TextView) this.popupview.findViewById(R.id.popup_cancel);
        this.popup_submit = (TextView) this.popupview.findViewById(R.id.popup_submit);
    }

    @Override
    public void InitPopupData() {
        popup_title.setText("是否删除《"+bookinfo.getBookname()+"》，删除后，书籍将会放入回收站，您还可以再次从回收站中恢复书籍。");
        //特定文字高亮
        int start = 4;
        int end = start + bookinfo.getBookname().length()+2;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(popup_title.getText());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge
        // of the span.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popup_title.setText(spannableStringBuilder);
    }

    @Override
    public void InitPopupListener() {
        this.popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        this.popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delbook();
            }
        });
    }

    private void delbook()
    {
        new AsyncTask<Object, Object, String>() {
            //在异步线程执行耗时的方法
            @Override
            protected String doInBackground(Object... params) {
                try
                {
                    // One Date is formatted once, so uptime and basicwholeuptime get the identical
                    // string.
                    String currdate = DateUtility.getDateString(new Date());
                    // Deletion is a soft delete: isdel "1" marks the book, and the record is kept
                    // for the recycle bin.
                    bookinfo.setIsdel("1");
                    bookinfo.setUptime(currdate);
                    bookinfo.setBasicwholeuptime(currdate);
                    // Runs on the background thread; exceptions are printed and the task still
                    // returns null.
                    BookInfo.UpdateElement(ctx,bookinfo);
                }
                catch (Exception e){ e.printStackTrace(); }
                return null;
            }

            //在ui线程执行的方法，可在此实现数据更新动态UI
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try
                {
                    //通知回调书籍已删除
                    Message message = new Message();
                    // onPostExecute runs on the UI thread, so the message, toast and dismissals
                    // are ordered after the save attempt.
                    message.obj = bookinfo;
                    message.what = 10000071;
                    callback.sendMessage(message);
                    CustomToAst.ShowToast(ctx, "书籍已成功删除！");
                    HideCurrentPopup();
                    // Also calls EditBookPopUp.HidePopup, so the popup that opened this one is
                    // closed as well.
                    EditBookPopUp.HidePopup();
                }
                catch (Exception e){ e.printStackTrace(); }
            }

        }.execute();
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
            // Dismisses and clears instance only when it is showing; otherwise the reference is
            // kept, and exceptions are printed and swallowed.
            if (instance!=null&&instance.isShowing())
            {
                instance.dismiss();//隐藏弹出窗口
                instance=null;
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

}
