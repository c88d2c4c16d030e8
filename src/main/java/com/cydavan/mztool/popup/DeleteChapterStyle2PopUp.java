/*
 * Shows a full-screen notice that a volume could not be deleted because it still contains other
 * chapters, with the volume name highlighted in the title and an explanation asking the user to
 * delete those chapters first. Its only button closes it, and no data is changed. As in the delete
 * popup, the last constructed instance is kept in a static field so the static HidePopup can close
 * it.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import com.cydavan.mztool.bean.book.BookVolumeInfo;

public class DeleteChapterStyle2PopUp extends BasePopUp
{
    private TextView                            popup_title;
    private TextView                            popup_intro;
    private TextView                            popup_submit;

    private Handler                             callback;

    private BookVolumeInfo                      volumeinfo;

    /**
     * Set by the constructor and cleared by HidePopup or ClearInstance, so only the most recently
     * created notice can be dismissed through it.
     */
    public static DeleteChapterStyle2PopUp      instance;

    /**
     * Needs only the volume for its text. It builds a transparent, full-screen, focusable popup
     * from popup_delete_style2 and then runs UI, data and listener setup in that order.
     */
    public DeleteChapterStyle2PopUp(Context ctx, Handler callback, BookVolumeInfo volumeinfo)
    {
        super(ctx);
        super.Init();

        this.ctx = ctx;
        this.callback = callback;
        this.volumeinfo = volumeinfo;

        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_delete_style2,null);
        setContentView(popupview);

        instance = this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
    public void                         InitPopupUI()
    {
        popup_title = (TextView)popupview.findViewById(R.id.popup_title);
        popup_intro = (TextView)popupview.findViewById(R.id.popup_intro);

        popup_submit = (TextView)popupview.findViewById(R.id.popup_submit);
    }

    @Override
    public void                         InitPopupData()
    {
        String                          temp = "";

        temp = volumeinfo.getVolumename();
        popup_title.setText("删除 "+temp+"失败");

        // highlight the volume name that follows the 3-character prefix
        int end = 3 + temp.length();
        SpannableStringBuilder ss = new SpannableStringBuilder(popup_title.getText());
        // The prefix "删除 " is three characters, so for a volume name of length 2 the span runs
        // from index 3 to 5 exclusive and stops before the trailing "失败".
        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.color_2571ee)), 3, end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popup_title.setText(ss);

        popup_intro.setText("当前卷下还有其它章节，无法删除，您可以先手动删除卷下的其它章节后再次尝试删除卷。");
    }

    @Override
    public void                         InitPopupListener()
    {
        // The single button only dismisses the notice, with no handler message, broadcast or
        // storage change.
        popup_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HideCurrentPopup();
            }
        });
    }

    @Override
    public BasePopUp                    GetInstance()
    {
        return instance;
    }

    @Override
    public void                         ClearInstance()
    {
        instance = null;
    }

    @Override
    public void                         HideCurrentPopup()
    {
        HidePopup();
    }

    /**
     * Dismisses and clears the instance only while it is showing. Exceptions are printed and
     * swallowed, so repeated calls are harmless.
     */
    public static void                  HidePopup()
    {
        try
        {
            if (instance != null && instance.isShowing())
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
