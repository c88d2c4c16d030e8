/*
 * Shows each BookClassInfo's name in a one-TextView row.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookClassInfo;

import java.util.List;

/**
 * The row layout must contain a TextView with id item_name.
 */
public class BookClassAdapter extends BaseQuickAdapter<BookClassInfo, BaseViewHolder> {

    public BookClassAdapter(int layoutResId, @Nullable List<BookClassInfo> data) {
        super(layoutResId, data);
    }

    public BookClassAdapter(@Nullable List<BookClassInfo> data) {
        super(data);
    }

    public BookClassAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Sets only the text, so recycled rows need no other reset.
     */
    @Override
    protected void convert(BaseViewHolder helper, BookClassInfo item) {
        TextView item_name = helper.getView(R.id.item_name);
        item_name.setText(item.getName());
    }

}
