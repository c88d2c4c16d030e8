/*
 * Asks the user to confirm deleting a book's local data files, with the book name highlighted in
 * the prompt. Confirming posts a message carrying the book's uuid to the caller's handler; the
 * deletion itself happens wherever that message is handled. As in the sibling popup, a static
 * instance lets HidePopup close the popup that is showing.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class DeleteLocalPopUp extends BasePopUp {
    private Handler callback;
    /**
     * Shared across all DeleteLocalPopUp objects; the latest one constructed replaces any earlier
     * handle.
     */
    public static DeleteLocalPopUp instance;
    private TextView popup_title,popup_cancel,popup_submit;
    private BookInfo bookInfo = null;

    public DeleteLocalPopUp(Context context, Handler callback, BookInfo bookInfo) {
        super(context);
        super.Init();

        ctx = context;
        this.callback = callback;
        this.bookInfo = bookInfo;

        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style1,null);
        setContentView(popupview);

        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.bantouming_background)));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        popup_title = popupview.findViewById(R.id.popup_title);
        popup_cancel = popupview.findViewById(R.id.popup_cancel);
        popup_submit = popupview.findViewById(R.id.popup_submit);
    }

    @Override
    public void InitPopupData() {
        // bookInfo is read without a null check, so callers must pass a book; its name is embedded
        // in the prompt.
        String bookname = bookInfo.getBookname();
        String title = "是否删除《" + bookname + "》的本地数据文件，删除后，您可以在码字台下拉刷新再次从云端同步书籍数据。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        // highlight the book name together with its surrounding title marks
        int start = 0 + 4;
        // The prompt starts with four characters, so "《" sits at index 4. For a three-character
        // name, end = 4 + 3 + 2 = 9, and the span covers indices 4 to 8: the opening mark, the
        // name and the closing mark.
        int end = start + bookname.length() + 2;
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee)),4,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        popup_title.setText(spannableStringBuilder);
    }

    @Override
    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });

        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book's uuid goes in obj under a fixed what code, so the handler knows which
                // book to delete.
                Message message = new Message();
                message.obj = bookInfo.getUuid();
                message.what = 10000070;
                callback.sendMessage(message);
            }
        });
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
     * The popup is dismissed and its handle cleared only when it is showing; exceptions are
     * printed and not rethrown.
     */
    public static void HidePopup()
    {
        try {
            if(instance == null)
                return;
            if(instance != null && instance.isShowing())
            {
                instance.dismiss();
                instance = null;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
