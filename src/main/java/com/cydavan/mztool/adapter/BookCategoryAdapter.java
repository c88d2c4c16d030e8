/*
 * Lists book categories and highlights the one whose id matches the id set through setSelected.
 * The highlighted row gets the btn_login background and white text. Every other row has its
 * background cleared and uses dark text.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookCategoryInfo;

import java.util.List;

/**
 * Category list adapter that can highlight one selected category.
 */
public class BookCategoryAdapter extends BaseQuickAdapter<BookCategoryInfo, BaseViewHolder> {

    /**
     * The id of the highlighted category. While it is null, no row matches.
     */
    private String categoryid;

    /**
     * Only stores the id. Rows change only after the adapter is rebound, for example through a
     * data-change notification.
     */
    public void setSelected(String categoryid) {
        this.categoryid = categoryid;
    }

    public BookCategoryAdapter(int layoutResId, @Nullable List<BookCategoryInfo> data) {
        super(layoutResId, data);
    }

    public BookCategoryAdapter(@Nullable List<BookCategoryInfo> data) {
        super(data);
    }

    public BookCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookCategoryInfo item) {
        TextView item_name = helper.getView(R.id.item_name);
        // The comparison ignores case. item.getId() must not be null.
        if (item.getId().equalsIgnoreCase(categoryid)) {
            item_name.setBackgroundResource(R.drawable.btn_login);
            item_name.setTextColor(mContext.getResources().getColor(R.color.white_color));
        } else {
            // Clearing the background undoes any highlight left on a recycled row.
            item_name.setBackground(null);
            item_name.setTextColor(mContext.getResources().getColor(R.color.color_222222));
        }
        item_name.setText(item.getCategory());
    }

}
