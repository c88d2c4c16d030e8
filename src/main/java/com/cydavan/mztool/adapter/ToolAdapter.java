/*
 * Binds one category row: the category name plus a nested four-column grid of its recommended
 * tools. Each bind builds a new ToolItemAdapter that gets this adapter's Handler and
 * CommandHelper, so taps on tools are handled by the helper given to the three-argument
 * constructor.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.bean.ToolIndexBean;

import java.util.List;

public class ToolAdapter extends BaseQuickAdapter<ToolIndexBean, BaseViewHolder> {

    private Handler handler = null;
    private CommandHelper helper = null;

    public ToolAdapter(List<ToolIndexBean> data) {
        super(data);
    }

    public ToolAdapter(int layoutResId, List<ToolIndexBean> data) {
        super(layoutResId, data);
    }

    public ToolAdapter(int layoutResId, Handler handler, CommandHelper helper) {
        super(layoutResId);
        this.handler = handler;
        this.helper = helper;
    }

    @Override
    protected void convert(BaseViewHolder helper, ToolIndexBean item) {
        TextView item_name = (TextView) helper.getView(R.id.item_name);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerview);

        // A fresh layout manager and inner adapter are attached on every bind, replacing whatever
        // the reused row held.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        List<RecomBean> recomlist = item.getRecomlist();

        // The view-holder parameter shadows the helper field, so this.helper is needed to pass the
        // CommandHelper rather than the holder.
        ToolItemAdapter adapter = new ToolItemAdapter(R.layout.griditem_toollist, handler, this.helper);
        adapter.setNewData(recomlist);

        recyclerView.setAdapter(adapter);

        item_name.setText(item.getCategory());
    }
}
