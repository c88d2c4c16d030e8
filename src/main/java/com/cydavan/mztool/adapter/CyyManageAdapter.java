/*
 * Binds managed quick phrase rows showing the phrase text, where tapping the row image deletes
 * that phrase and then notifies the handler.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.QuickWordInfo;

import java.util.List;

/*
 * 常用语管理列表适配
 * */
public class CyyManageAdapter extends BaseQuickAdapter<QuickWordInfo, BaseViewHolder> {
    /**
     * Only the (int, Handler) constructor sets it.
     */
    private Handler handler=null;

    public CyyManageAdapter(int layoutResId, Handler handler) {
        super(layoutResId);
        this.handler=handler;
    }

    public CyyManageAdapter(int layoutResId, @Nullable List<QuickWordInfo> data) {
        super(layoutResId, data);
    }

    public CyyManageAdapter(@Nullable List<QuickWordInfo> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final QuickWordInfo item) {
        TextView item_title = helper.getView(R.id.item_title);
        final ImageView item_image = helper.getView(R.id.item_image);
        item_title.setText(item.getContent());
        item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete is keyed on the phrase's book uuid and content, not on its list
                // position. After the delete, empty message 10000011 goes to the handler. The
                // adapter's own list is not changed here, so the row stays until the data is
                // replaced.
                QuickWordInfo.delete(mContext,item.getBookuuid(),item.getContent());
                handler.sendEmptyMessage(10000011);
            }
        });
    }
}
