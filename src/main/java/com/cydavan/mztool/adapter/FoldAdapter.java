/*
 * Binds file browser rows with the full file name, last modified time, and a folder or document
 * icon, without shortening the name.
 */
package com.cydavan.mztool.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.utility.FileUtility;

import java.io.File;
import java.util.List;

public class FoldAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public FoldAdapter(int layoutResId, @Nullable List<File> data) {
        super(layoutResId, data);
    }

    public FoldAdapter(@Nullable List<File> data) {
        super(data);
    }

    public FoldAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        ImageView item_image = helper.getView(R.id.item_image);
        TextView item_name = helper.getView(R.id.item_name);
        TextView item_time = helper.getView(R.id.item_time);
        TextView item_size = helper.getView(R.id.item_size);
        item_name.setText(item.getName());
        item_time.setText(FileUtility.getFileLastModifiedTime(item));
        // Only directories get the folder icon. Every other entry, including special files, gets
        // the document icon.
        if(item.isDirectory()){
            item_image.setImageResource(R.mipmap.pic_file);
        }else{
            item_image.setImageResource(R.mipmap.pic_doc);
        }
    }
}
