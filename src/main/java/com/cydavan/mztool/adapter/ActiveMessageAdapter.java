/*
 * Fills one message row per MessagesInfo in a BaseQuickAdapter list. convert() gives each row a
 * shadowed card and loads the message image with Glide. It also sets the title, content and log
 * time, and styles the row as unread or read from the item's isread flag. The first row alone gets
 * extra top space.
 */
package com.cydavan.mztool.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.MessagesInfo;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.widget.shadow.ShadowDrawable;

import java.util.List;

/**
 * Row adapter for message entries. The layout must contain ll_parentview, item_image, item_title,
 * item_content, item_isread and item_logtime.
 */
public class ActiveMessageAdapter extends BaseQuickAdapter<MessagesInfo, BaseViewHolder> {

    public ActiveMessageAdapter(int layoutResId, @Nullable List<MessagesInfo> data) {
        super(layoutResId, data);
    }

    public ActiveMessageAdapter(@Nullable List<MessagesInfo> data) {
        super(data);
    }

    public ActiveMessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Runs for each bound or recycled row. Every visual property is set in both branches, so a
     * reused row never keeps the previous item's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessagesInfo item) {
        LinearLayout ll_parentview = helper.getView(R.id.ll_parentview);
        ImageView item_image = helper.getView(R.id.item_image);
        TextView item_title = helper.getView(R.id.item_title);
        TextView item_content = helper.getView(R.id.item_content);
        TextView item_isread = helper.getView(R.id.item_isread);
        TextView item_logtime = helper.getView(R.id.item_logtime);
        // Draws the card behind the row with a white fill and a translucent black shade. Two of
        // the sizes are 10dp, converted to pixels, and the last two values are zero.
        ShadowDrawable.setShadowDrawable(ll_parentview, Color.parseColor("#ffffff"), DisplayUtility.dip2px(mContext, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(mContext, 10), 0, 0);
        // The cast needs item_image to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_image.getLayoutParams();
        // Only position 0 gets a top margin. Other rows are reset to 0 explicitly because recycled
        // views may still carry the first row's margin.
        if (helper.getLayoutPosition() > 0) {
            layoutParams.topMargin = 0;
        } else {
            // The margin scales with a 1280-pixel-high reference screen. On a 2560-pixel-high
            // screen, for example, 2560 * 10 / 1280 = 20 px.
            layoutParams.topMargin = DisplayUtility.getScreenRealHeight(mContext) * 10 / 1280;
        }
        item_image.setLayoutParams(layoutParams);
        GlideUtils.load(item.getImgurl(), item_image);
        item_title.setText(item.getTitle());
        item_content.setText(item.getContent());
        // A value of "0" means unread and anything else means read. getIsread() must not return
        // null here.
        if(item.getIsread().equalsIgnoreCase("0")) {
            item_isread.setText("未读");
            item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            item_isread.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            item_content.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            item_logtime.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            // The drawable is passed as the first argument of
            // setCompoundDrawablesWithIntrinsicBounds, so it appears to the left of the text.
            Drawable top = mContext.getResources().getDrawable(R.mipmap.ic_unread);
            item_isread.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
            // The padding is in raw pixels, not dp.
            item_isread.setCompoundDrawablePadding(6);
        } else {
            // Read rows are drawn entirely in the lighter bbbbbb color, so they fade next to
            // unread ones.
            item_isread.setText("已读");
            item_title.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_isread.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_content.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_logtime.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            Drawable top = mContext.getResources().getDrawable(R.mipmap.ic_read);
            item_isread.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
            item_isread.setCompoundDrawablePadding(6);
        }

        item_logtime.setText(item.getLogtime());
    }

}
