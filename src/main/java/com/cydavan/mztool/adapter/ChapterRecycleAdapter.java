/*
 * Binds selectable chapter rows. isIsselect chooses both the check background and the name color.
 * The time line also carries the chapter's word count.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;

import java.util.List;

public class ChapterRecycleAdapter extends BaseQuickAdapter<BookChapterInfo, BaseViewHolder> {
    public ChapterRecycleAdapter(int layoutResId, List<BookChapterInfo> data) {
        super(layoutResId, data);
    }

    public ChapterRecycleAdapter(List<BookChapterInfo> data) {
        super(data);
    }

    public ChapterRecycleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapterInfo item) {
        TextView item_check = (TextView) helper.getView(R.id.item_check);
        TextView item_name = (TextView) helper.getView(R.id.item_name);
        TextView item_uptime = (TextView) helper.getView(R.id.item_uptime);
        item_name.setText(item.getChaptername());

        if(item.isIsselect()){
            item_check.setBackgroundResource(R.mipmap.select_s);
            item_name.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
        }else{
            item_check.setBackgroundResource(R.drawable.bg_bookrecycle_n);
            item_name.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // The word count is parsed without a null check. Above 10000 it is divided by 10000 with
        // no rounding: 25000 shows "2.5万字", while 10000 shows "10000字".
        Integer wordcnt = Integer.parseInt(item.getChapterwordcnt());
        if(wordcnt>10000){
            Double allwordcnt = (wordcnt/10000.00);
            item_uptime.setText("最后修改时间: "+item.getUptime()+"      "+allwordcnt+"万字");
        }else{
            item_uptime.setText("最后修改时间: "+item.getUptime()+"      "+wordcnt+"字");
        }

    }
}
