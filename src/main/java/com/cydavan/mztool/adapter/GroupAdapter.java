/*
 * Binds grouped sections, each with a title and a nested vertical list of entries shown by a new
 * GroupItemAdapter. The CommandHelper given to the first constructor is passed on, so the nested
 * rows can run the join action.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.GroupDataInfo;

import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<GroupDataInfo, BaseViewHolder> {
    public  GroupAdapter(int layoutResId,CommandHelper helper){
        super(layoutResId);
        this.helper=helper;
    }
    public GroupAdapter(int layoutResId, List<GroupDataInfo> data) {
        super(layoutResId,data);
    }

    public GroupAdapter(List<GroupDataInfo> data) {
        super(data);
    }
    /**
     * Only the (int, CommandHelper) constructor sets it. Inside convert, the parameter named
     * helper is the view holder, so this.helper is needed to reach this field.
     */
    private CommandHelper helper=null;

    @Override
    protected void convert(BaseViewHolder helper, GroupDataInfo item) {
        TextView item_title = helper.getView(R.id.item_title);
        RecyclerView item_recyclerview = helper.getView(R.id.item_recyclerview);
        item_title.setText(item.getTitle());
        //设置列表数据
        item_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        //创建Adapter
        GroupItemAdapter adapter = new GroupItemAdapter(R.layout.item_groupitemlist,this.helper);
        // A null or empty entry list clears the nested adapter, so a recycled row does not keep
        // the previous group's entries.
        if(item.getDatas()==null||item.getDatas().size()==0){
            item_recyclerview.setAdapter(null);
            return;
        }
        adapter.setNewData(item.getDatas());
        item_recyclerview.setAdapter(adapter);
    }
}
