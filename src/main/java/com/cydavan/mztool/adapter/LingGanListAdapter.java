/*
 * Binds idea entries to list rows and handles their taps. Each row shows a pin icon, a title that
 * HtmlUtility takes from the content, the log time, the linked book's name and an optional tint. A
 * long press opens a LingganPopUp just above the row, and a tap opens IdeaActivity with the item.
 * Before tinting, changeBgcolor saves the row's original background on the view, so a later item
 * without a colour can get it back.
 */
package com.cydavan.mztool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.IdeaActivity;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.popup.LingganPopUp;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.HtmlUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

import java.util.List;

/**
 * 灵感列表适配器
 */

public class LingGanListAdapter extends BaseQuickAdapter<IdeaInfo,BaseViewHolder>
{
    private Handler handler = null;
    private HtmlUtility htmlutility=null;
    public LingGanListAdapter(int layoutResId, Handler mHandler) {
        super(layoutResId);
        this.handler=mHandler;
        htmlutility=new HtmlUtility();
    }

    public LingGanListAdapter(int layoutResId, List<IdeaInfo> data) {
        super(layoutResId, data);
    }

    public LingGanListAdapter(List<IdeaInfo> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IdeaInfo item)
    {
        final RelativeLayout item_bg=helper.getView(R.id.item_bg);
        ImageView imageview_item_top=helper.getView(R.id.item_top);
        TextView textview_item_title=helper.getView(R.id.item_title);
        TextView textview_item_logtime=helper.getView(R.id.item_logtime);
        TextView textview_item_bookname=helper.getView(R.id.item_bookname);

        // Only 0, ignoring case, hides the pin icon; any other value shows it.
        if(item.getIstop().equalsIgnoreCase("0"))
        {
            imageview_item_top.setVisibility(View.GONE);
        }else
        {
            imageview_item_top.setVisibility(View.VISIBLE);
        }
        String title=htmlutility.getLingganTitle(item.getContent());
        textview_item_title.setText(title);
        if(StringUtility.isNotNull(item.getLogtime()))
        {
            textview_item_logtime.setText(item.getLogtime());
        }else
        {
            textview_item_logtime.setText("");
        }
        // The name shows only when both the uuid and the looked-up name pass isNotNull, so no
        // empty 《》 appears.
        String bookname="";
        if(StringUtility.isNotNull(item.getBookuuid()))
        {
            bookname= BookInfo.getBookNameById(mContext,item.getBookuuid());
        }
        if(StringUtility.isNotNull(bookname))
        {
            textview_item_bookname.setVisibility(View.VISIBLE);
            textview_item_bookname.setText("《"+bookname+"》");
        }else
        {
            textview_item_bookname.setVisibility(View.GONE);
        }

        // With no colour, a fresh copy of the saved original background replaces any tint this
        // reused view got from another item.
        if(StringUtility.isNotNull(item.getBgcolor()))
        {
            int colornum=Color.parseColor(item.getBgcolor());
            changeBgcolor(item_bg,colornum);
        }else if(item_bg.getTag(R.id.item_bg) instanceof Drawable.ConstantState)
        {
            item_bg.setBackground(((Drawable.ConstantState) item_bg.getTag(R.id.item_bg)).newDrawable());
        }

        //长按事件
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                LingganPopUp pop=new LingganPopUp(mContext,handler,item);
                int arr_x[]=new int[2];
                item_bg.getLocationOnScreen(arr_x);
                // Measuring with 0, an unspecified MeasureSpec, gives the not yet shown content
                // its natural width, which would otherwise read 0.
                pop.getContentView().measure (0,0);
                // The popup goes half its width right of the row's left edge and 40/1280 of the
                // real screen height above its top. Multiplying before dividing keeps integer
                // precision, so a 1920 px screen gives 60 px.
                int measuredWidth =pop.getContentView().getMeasuredWidth();
                // 获取需要在其上方显示的控件的位置信息
                pop.showAtLocation(item_bg, Gravity.NO_GRAVITY, arr_x[0]+measuredWidth/2, arr_x[1]- DisplayUtility.getScreenRealHeight(mContext)*40/1280 );
                // Returning true consumes the long press, so releasing the finger does not
                // run the click listener below.
                return true;
            }
        });

        //点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The item travels in the info extra, and mContext must be an Activity for the
                // cast on the next line.
                intent.putExtra("info",item);
                TurnToActivityUtility.turnToActivty((Activity) mContext,intent, IdeaActivity.class);
            }
        });
    }

    //改变背景色
    private void changeBgcolor(View itembg,int mbgcolor)
    {
        // The original state is saved only on the first tint, so later tints never replace it with
        // an already tinted state.
        if(itembg.getTag(R.id.item_bg)==null)
        {
            itembg.setTag(R.id.item_bg,itembg.getBackground().getConstantState());
        }
        // mutate keeps setColor from changing other views that share this background; the
        // background must be a GradientDrawable for the cast to succeed.
        GradientDrawable drawable = (GradientDrawable) itembg
                .getBackground().mutate();
        drawable.setColor(mbgcolor);
    }
}
