/*
 * Binds BookInfo rows for a selectable book list. Each row shows the cover, or a default image
 * when the URL is null or empty, plus the name, a selection mark, the chapter count with the word
 * count, and the last update time.
 */
package com.cydavan.mztool.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.StringUtility;

import java.util.List;

public class BookRecycleAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {
    public BookRecycleAdapter(int layoutResId, List<BookInfo> data) {
        super(layoutResId, data);
    }

    public BookRecycleAdapter(List<BookInfo> data) {
        super(data);
    }

    public BookRecycleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        TextView item_check = (TextView) helper.getView(R.id.item_check);
        ImageView item_image = (ImageView) helper.getView(R.id.item_image);
        TextView item_name = (TextView) helper.getView(R.id.item_name);
        TextView item_words = (TextView) helper.getView(R.id.item_words);
        TextView item_uptime = (TextView) helper.getView(R.id.item_uptime);
        if (StringUtility.isNullOrEmpty(item.getBookimg())) {
            item_image.setImageResource(R.mipmap.book_default);
        } else {
            GlideUtils.load(item.getBookimg(), item_image);
        }
        item_name.setText(item.getBookname());
        // The chapter count is looked up through BookChapterInfo each time a row is bound, using
        // the base adapter's mContext.
        Integer data = BookChapterInfo.getBookChapters(mContext, item.getUuid());
        if(item.isIsselect()){
            item_check.setBackgroundResource(R.mipmap.select_s);
        }else{
            item_check.setBackgroundResource(R.drawable.bg_bookrecycle_n);
        }
        // The word count is parsed without a null check. Above 10000 it is shown in units of 万
        // without rounding: 12345 shows "1.2345万字". Exactly 10000 stays "10000字".
        Integer wordcnt = Integer.parseInt(item.getWordcnt());
        if(wordcnt>10000){
            Double allwordcnt = (wordcnt/10000.00);
            item_words.setText(data+"章 | "+allwordcnt+"万字");
        }else{
            item_words.setText(data+"章 | "+wordcnt+"字");
        }

        item_uptime.setText("最后更新时间: "+item.getUptime());
    }
}
