/*
 * Binds content classes to rows where each class can be marked, showing its name and a checkbox
 * that mirrors the item's isCheck flag.
 */
package com.cydavan.mztool.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;

import java.util.List;

/**
 * 移动内容适配器
 */
public class MoveContentClassListAdapter extends BaseQuickAdapter<IdeaClassInfo, BaseViewHolder> {

    public MoveContentClassListAdapter(int layoutResId, List<IdeaClassInfo> data) {
        super(layoutResId, data);
    }

    public MoveContentClassListAdapter(List<IdeaClassInfo> data) {
        super(data);
    }

    public MoveContentClassListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, IdeaClassInfo item) {
        CheckBox checkbox = helper.getView(R.id.item_checkbox);
        TextView textview_item_classname = helper.getView(R.id.item_classname);
        textview_item_classname.setText(item.getClassname());
        // The checkbox only reflects the item, and no listener is set here. Both branches set the
        // box and the text colour, color_222222 when checked and color_999999 otherwise, so a
        // reused row keeps no old state.
        if (item.isCheck()) {
            checkbox.setChecked(true);
            textview_item_classname.setTextColor(mContext.getResources().getColor(R.color.color_222222));
        } else {
            checkbox.setChecked(false);
            textview_item_classname.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }

    }
}
