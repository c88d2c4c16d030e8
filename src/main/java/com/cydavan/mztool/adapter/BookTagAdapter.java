/*
 * Shows each BookTagInfo's name in the row's item_name TextView. All three constructors pass the
 * layout and data straight to BaseQuickAdapter.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookTagInfo;

import java.util.List;

public class BookTagAdapter extends BaseQuickAdapter<BookTagInfo, BaseViewHolder> {
    public BookTagAdapter(int layoutResId, List<BookTagInfo> data) {
        super(layoutResId, data);
    }

    public BookTagAdapter(List<BookTagInfo> data) {
        super(data);
    }

    public BookTagAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookTagInfo item) {

        TextView item_name = (TextView) helper.getView(R.id.item_name);
        item_name.setText(item.getName());

    }
}
