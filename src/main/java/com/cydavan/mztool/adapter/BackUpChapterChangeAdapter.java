/*
 * Fills one row per BookChapterInfo with the chapter name and its last edit time, indenting each
 * row. It serves as the nested list inside the two grouped backup adapters.
 */
package com.cydavan.mztool.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

/**
 * Inner row adapter, used with the layout item_backupbooklist by the grouped backup adapters.
 */
public class BackUpChapterChangeAdapter extends BaseQuickAdapter<BookChapterInfo, BaseViewHolder> {

    public BackUpChapterChangeAdapter(int layoutResId, @Nullable List<BookChapterInfo> data) {
        super(layoutResId, data);
    }

    public BackUpChapterChangeAdapter(@Nullable List<BookChapterInfo> data) {
        super(data);
    }

    public BackUpChapterChangeAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Sets the indent on every bind, so recycled rows keep a consistent margin.
     */
    @Override
    protected void convert(BaseViewHolder helper, BookChapterInfo item) {
        RelativeLayout item_parentview = helper.getView(R.id.item_parentview);
        TextView item_name = helper.getView(R.id.item_name);
        TextView item_date = helper.getView(R.id.item_date);
        item_name.setText(item.getChaptername());
        // The label 最后编辑时间 means last edit time, followed by the raw uptime value.
        item_date.setText("最后编辑时间:" + item.getUptime());
        // The cast requires item_parentview's parent to be a LinearLayout. The indent is 50/720 of
        // the screen width, so a 1080-pixel-wide screen gets 75 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_parentview.getLayoutParams();
        layoutParams.leftMargin = DisplayUtility.getScreenRealWidth(mContext) * 50 / 720;
        item_parentview.setLayoutParams(layoutParams);
    }

}
