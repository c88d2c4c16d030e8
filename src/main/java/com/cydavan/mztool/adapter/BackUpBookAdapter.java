/*
 * Shows backup groups as expandable sections, each with a title and a nested list of
 * BookChapterInfo built on every bind. Tapping the header shows or hides the nested list and flips
 * the arrow icon. Tapping a chapter passes it to the CommandHelper given at construction through
 * ToBackUpViewActivity.
 */
package com.cydavan.mztool.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.ChangeChapterBackUpData;
import com.cydavan.mztool.bean.book.BookChapterInfo;

import java.util.List;

/**
 * Outer adapter. Each ChangeChapterBackUpData row holds its own inner BackUpChapterChangeAdapter.
 */
public class BackUpBookAdapter extends BaseQuickAdapter<ChangeChapterBackUpData, BaseViewHolder> {

    /**
     * Only the (layoutResId, CommandHelper) constructor sets this. The chapter click handler calls
     * it without a null check.
     */
    private CommandHelper helper = null;

    public BackUpBookAdapter(int layoutResId, CommandHelper helper) {
        super(layoutResId);
        this.helper = helper;
    }

    public BackUpBookAdapter(int layoutResId, @Nullable List<ChangeChapterBackUpData> data) {
        super(layoutResId, data);
    }

    public BackUpBookAdapter(@Nullable List<ChangeChapterBackUpData> data) {
        super(data);
    }

    /**
     * The helper parameter here is the row's view holder and hides the field. The click lambda
     * therefore uses this.helper to reach the CommandHelper.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChangeChapterBackUpData item) {
        TextView item_name = helper.getView(R.id.item_name);
        RelativeLayout item_layout = helper.getView(R.id.item_layout);
        ImageView item_image = helper.getView(R.id.item_image);
        RecyclerView item_recyclerview = helper.getView(R.id.item_recyclerview);
        item_name.setText(item.getTitle());
        // A fresh layout manager and inner adapter are created on every bind, so a recycled row
        // always shows the current item's list.
        item_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        final BackUpChapterChangeAdapter backUpChapterChangeAdapter = new BackUpChapterChangeAdapter(R.layout.item_backupbooklist);
        backUpChapterChangeAdapter.setNewData(item.getList());
        item_recyclerview.setAdapter(backUpChapterChangeAdapter);
        // The header toggles between GONE and VISIBLE. btn_xia marks the collapsed state and
        // btn_shang the expanded one.
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item_recyclerview.getVisibility() == View.VISIBLE) {
                    item_recyclerview.setVisibility(View.GONE);
                    item_image.setImageResource(R.mipmap.btn_xia);
                } else {
                    item_recyclerview.setVisibility(View.VISIBLE);
                    item_image.setImageResource(R.mipmap.btn_shang);
                }
            }
        });
        backUpChapterChangeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The inner adapter's data is the item's list, so the entry at the clicked position
            // can be cast to BookChapterInfo.
            BookChapterInfo bookChapterInfo = (BookChapterInfo) adapter.getData().get(position);
            this.helper.ToBackUpViewActivity(bookChapterInfo);
        });
    }

}
