/*
 * Binds one tool tile in the grid, showing its image loaded through GlideUtils and its label. A
 * tap anywhere on the tile goes to the CommandHelper's HandleOp with that tile's RecomBean.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.utility.GlideUtils;

import java.util.List;

public class ToolItemAdapter extends BaseQuickAdapter<RecomBean, BaseViewHolder> {

    private Handler handler = null;
    private CommandHelper helper = null;

    public ToolItemAdapter(List<RecomBean> data) {
        super(data);
    }

    public ToolItemAdapter(int layoutResId, List<RecomBean> data) {
        super(layoutResId, data);
    }

    public ToolItemAdapter(int layoutResId, Handler handler, CommandHelper helper) {
        super(layoutResId);
        this.handler = handler;
        this.helper = helper;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecomBean item) {

        ImageView item_image = (ImageView) helper.getView(R.id.item_image);
        TextView item_name = (TextView) helper.getView(R.id.item_name);

        // The image is loaded on every bind, so a reused tile's picture is replaced by this
        // item's.
        GlideUtils.load(item.getRecomimage(), item_image);
        item_name.setText(item.getRecomtext());

        //点击事件
        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ToolItemAdapter.this.helper is the CommandHelper field. A plain helper here
                // would be the view-holder parameter that shadows it.
                ToolItemAdapter.this.helper.HandleOp(item);

            }
        });
    }
}
