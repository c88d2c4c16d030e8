/*
 * Binds system messages to rows showing the title, content, read state and log time, and styles
 * each row by whether it has been read.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.MessagesInfo;

import java.util.List;

public class SystemMessageAdapter extends BaseQuickAdapter<MessagesInfo,BaseViewHolder>
{

    public SystemMessageAdapter(int layoutResId, List<MessagesInfo> data) {
        super(layoutResId, data);
    }

    public SystemMessageAdapter(List<MessagesInfo> data) {
        super(data);
    }

    public SystemMessageAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessagesInfo item) {
        TextView textview_item_title = helper.getView(R.id.item_title);
        TextView textview_item_content = helper.getView(R.id.item_content);
        TextView textview_item_isread = helper.getView(R.id.item_isread);
        TextView textview_item_logtime = helper.getView(R.id.item_logtime);

        textview_item_title.setText(item.getTitle());
        textview_item_content.setText(item.getContent());
        // getIsread must be non-null, and only 0, ignoring case, counts as unread. Unread rows get
        // color_666666 for title and content, color_999999 for the read state and time, and the
        // ic_unread icon. Every other value uses color_bbbbbb throughout with ic_read. Both
        // branches set all four colours and the icon because rows are reused.
        if(item.getIsread().equalsIgnoreCase("0"))//未读
        {
            textview_item_isread.setText("未读");
            textview_item_title.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            textview_item_content.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            textview_item_isread.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            textview_item_logtime.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            // The icon sits left of the text at its intrinsic size, and the padding of 6 is in
            // pixels.
            textview_item_isread.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.ic_unread),null,null,null);
            textview_item_isread.setCompoundDrawablePadding(6);
        }else
        {
            textview_item_isread.setText("已读");
            textview_item_title.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            textview_item_content.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            textview_item_isread.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            textview_item_logtime.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            textview_item_isread.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.ic_read),null,null,null);
            textview_item_isread.setCompoundDrawablePadding(6);
        }
        // The time is set outside the branch because it doesn't depend on the read state.
        textview_item_logtime.setText(item.getLogtime());


    }
}
