/*
 * Binds file browser rows with a folder or document icon, the last modified time, and a name that
 * is shortened in the middle when the part before the extension is longer than the characters that
 * fit across the row.
 */
package com.cydavan.mztool.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    public FileAdapter(int layoutResId, @Nullable List<File> data) {
        super(layoutResId, data);
    }

    public FileAdapter(@Nullable List<File> data) {
        super(data);
    }

    public FileAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        TextView item_name = helper.getView(R.id.item_name);
        ImageView item_image = helper.getView(R.id.item_image);
        TextView item_size = helper.getView(R.id.item_size);
        TextView item_time = helper.getView(R.id.item_time);
        item_time.setText(FileUtility.getFileLastModifiedTime(item));
        String fileName = "";
        String realfilename = item.getName();
        if(item.isDirectory()){
            item_image.setImageResource(R.mipmap.pic_file);
        }else{
            item_image.setImageResource(R.mipmap.pic_doc);
            if(realfilename.contains(".")){
                fileName=realfilename.substring(0,realfilename.lastIndexOf("."));
            }
        }
        //统计imageview宽度
        item_image.measure(0, 0);
        int imgW = item_image.getMeasuredWidth();
        // Takes the screen width and subtracts two side margins of 30/720 of it, the icon width,
        // and a gap of 26/720. For a 1080-pixel screen and a 60-pixel icon: 1080 - 45*2 - 60 - 39
        // = 891.
        int quxiaow= DisplayUtility.getScreenRealWidth(mContext)-(DisplayUtility.getScreenRealWidth(mContext)*30/720)*2-imgW-(DisplayUtility.getScreenRealWidth(mContext)*26/720);
        // The width is divided by the text size in pixels, as a rough count of characters per
        // line. For example, 891 / 42.0 = 21.2 rounds to 21.
        int perLen= Math.round(quxiaow/item_name.getTextSize());
        if(fileName.length()>perLen){//说明超出长度最大值
            String housuffix = realfilename.substring(realfilename.lastIndexOf(".")+1);
            // The first and last 9 characters of the base name are kept around an ellipsis and the
            // extension is appended. For example, a 30-character base name with extension txt
            // becomes 9 characters, "…", 9 characters and ".txt".
            String frontfilename=fileName.substring(0,9);
            String afterfilename=fileName.substring(fileName.length()-9,fileName.length());
            item_name.setText(frontfilename+"…"+afterfilename+"."+housuffix);
        }else{
            item_name.setText(realfilename);
        }
    }
}
