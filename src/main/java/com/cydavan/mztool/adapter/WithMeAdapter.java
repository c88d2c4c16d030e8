/*
 * Binds one message row: title, content, a read/unread label with an icon, and the log time.
 * Unread rows use darker text and read rows use light grey throughout.
 */
package com.cydavan.mztool.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.MessagesInfo;

import java.util.List;

public class WithMeAdapter extends BaseQuickAdapter<MessagesInfo, BaseViewHolder> {

    public WithMeAdapter(List<MessagesInfo> list) {
        super(list);
    }

    public WithMeAdapter(int layoutResId, List<MessagesInfo> list) {
        super(layoutResId, list);
    }

    public WithMeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessagesInfo item) {

        TextView item_title = (TextView) helper.getView(R.id.item_title);
        TextView item_content = (TextView) helper.getView(R.id.item_content);
        TextView item_isread = (TextView) helper.getView(R.id.item_isread);
        TextView item_logtime = (TextView) helper.getView(R.id.item_logtime);

        item_title.setText(item.getTitle());
        item_content.setText(item.getContent());

        // Only the string "0", in any case, counts as unread; every other value, including "1",
        // takes the read branch.
        if (item.getIsread().equalsIgnoreCase("0")) {
            item_isread.setText("未读");

            // Both branches set all four colours and the icon, so a reused row never keeps the
            // other state's styling.
            item_title.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            item_content.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            item_isread.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            item_logtime.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_unread);
            //这一步必须要做,否则不会显示.
            item_isread.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // Adds a 6-pixel gap between the icon and the label text.
            item_isread.setCompoundDrawablePadding(6);
        } else {
            item_isread.setText("已读");
            item_title.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_content.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_isread.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_logtime.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_read);
            //这一步必须要做,否则不会显示.
            item_isread.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            item_isread.setCompoundDrawablePadding(6);
        }

        // The log time is shown as the stored string, without formatting.
        item_logtime.setText(item.getLogtime());

    }
}
