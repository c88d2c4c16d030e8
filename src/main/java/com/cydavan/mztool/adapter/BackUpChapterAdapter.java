/*
 * Shows chapter backups grouped by backup time, each group an expandable header over a nested list
 * of BookChapterInfo. The header tap shows or hides the list and swaps the arrow icon. A chapter
 * tap goes to the CommandHelper passed in at construction.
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
 * Outer adapter over ChangeChapterBackUpData. Its header text is the group's title prefixed with
 * 备份时间 (backup time).
 */
public class BackUpChapterAdapter extends BaseQuickAdapter<ChangeChapterBackUpData, BaseViewHolder> {

    /**
     * Set only by the constructor that takes a CommandHelper. The other constructors leave it
     * null, yet chapter clicks still call it.
     */
    private CommandHelper helper = null;

    public BackUpChapterAdapter(int layoutResId, CommandHelper helper) {
        super(layoutResId);
        this.helper = helper;
    }

    public BackUpChapterAdapter(int layoutResId, @Nullable List<ChangeChapterBackUpData> data) {
        super(layoutResId, data);
    }

    public BackUpChapterAdapter(@Nullable List<ChangeChapterBackUpData> data) {
        super(data);
    }

    /**
     * The holder parameter shares the name helper with the field, which is why the click lambda
     * uses this.helper.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChangeChapterBackUpData item) {
        RelativeLayout item_layout = helper.getView(R.id.item_layout);
        TextView item_name = helper.getView(R.id.item_name);
        ImageView item_image = helper.getView(R.id.item_image);
        RecyclerView item_recyclerview = helper.getView(R.id.item_recyclerview);
        item_name.setText("备份时间: " + item.getTitle());
        // A new LinearLayoutManager and inner adapter are made on each bind, so the nested list
        // never shows data from an earlier item.
        item_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        final BackUpChapterChangeAdapter backUpChapterChangeAdapter = new BackUpChapterChangeAdapter(R.layout.item_backupbooklist);
        backUpChapterChangeAdapter.setNewData(item.getList());
        item_recyclerview.setAdapter(backUpChapterChangeAdapter);
        // Header click: if the nested list is visible it is hidden and btn_xia is shown, otherwise
        // it is shown and btn_shang is shown.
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
            // The clicked entry comes from the inner adapter's data, which is the group's list of
            // BookChapterInfo.
            BookChapterInfo bookChapterInfo = (BookChapterInfo) adapter.getData().get(position);
            this.helper.ToBackUpViewActivity(bookChapterInfo);
        });
    }

}
