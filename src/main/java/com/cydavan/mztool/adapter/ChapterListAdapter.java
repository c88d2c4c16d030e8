/*
 * Binds chapter rows showing the name, log time and word count. The row whose uuid matches
 * currentchapterid gets its name in the blue color_2571ee, and every other row gets color_333333.
 * After changing currentchapterid, the rows only recolor when they are bound again.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;

import java.util.List;

public class ChapterListAdapter extends BaseQuickAdapter<BookChapterInfo, BaseViewHolder> {

    private String currentchapterid;
    /**
     * Assigned only by the (layoutResId, handler) constructor; the other constructors leave it
     * null.
     */
    private Handler handler = null;
    public ChapterListAdapter(int layoutResId, Handler handler) {
        super(layoutResId);
        this.handler = handler;
    }

    public ChapterListAdapter(int layoutResId, List<BookChapterInfo> data) {
        super(layoutResId, data);
    }

    public ChapterListAdapter(List<BookChapterInfo> data) {
        super(data);
    }
    public String getCurrentchapterid() {
        return currentchapterid;
    }

    public void setCurrentchapterid(String currentchapterid) {
        this.currentchapterid = currentchapterid;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapterInfo item) {
        RelativeLayout item_parentview = (RelativeLayout) helper.getView(R.id.item_parentview);
        TextView item_name = (TextView) helper.getView(R.id.item_name);
        TextView item_logtime = (TextView) helper.getView(R.id.item_logtime);
        TextView item_words = (TextView) helper.getView(R.id.item_words);

        item_name.setText(item.getChaptername());
        item_logtime.setText(item.getLogtime());
        item_words.setText(item.getChapterwordcnt()+"字数");
        // When currentchapterid is null, equalsIgnoreCase returns false, so no row is highlighted.
        // The item's own uuid must be non-null.
        if(item.getUuid().equalsIgnoreCase(currentchapterid)){
            item_name.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
        }else{
            item_name.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
    }
}
