/*
 * Binds gold coin log rows with the task name, the log time and the gold amount.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.fuli.GoldDatasBean;

import java.util.List;

/*
 * 金币记录列表
 * */
public class GoldLogAdapter extends BaseQuickAdapter<GoldDatasBean,BaseViewHolder>{
    /**
     * Written by setSelected. convert does not read it.
     */
    private String categoryid;
    public void setSelected(String categoryid){
        this.categoryid=categoryid;
    }
    public GoldLogAdapter(int layoutResId, List<GoldDatasBean> data) {
        super(layoutResId,data);
    }

    public GoldLogAdapter(List<GoldDatasBean> data) {
        super(data);
    }

    public GoldLogAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldDatasBean item) {
        TextView item_title = helper.getView(R.id.item_title);
        TextView item_logtime = helper.getView(R.id.item_logtime);
        TextView item_gold = helper.getView(R.id.item_gold);
        TextView item_goldname = helper.getView(R.id.item_goldname);
        item_title.setText(item.getTaskname());
        item_logtime.setText(item.getLogtime());
        // Every amount is shown with a plus sign, so a gold value of 20 appears as "+20".
        item_gold.setText("+"+item.getGold());
    }
}
