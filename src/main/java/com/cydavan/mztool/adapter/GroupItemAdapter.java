/*
 * Binds group entries with an icon loaded through GlideUtils, a title and a group number. The join
 * button passes the entry's android key to the shared CommandHelper. The copy button hands the
 * number and a success text to AppUtility.copyStr.
 */
package com.cydavan.mztool.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.user.DatasInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.GlideUtils;

import java.util.List;

public class GroupItemAdapter extends BaseQuickAdapter<DatasInfo, BaseViewHolder> {
    /**
     * Only the (int, CommandHelper) constructor sets it. It is used by the join button's click
     * handler.
     */
    private CommandHelper helper=null;
    public  GroupItemAdapter(int layoutResId,CommandHelper helper){
        super(layoutResId);
        this.helper=helper;
    }
    public GroupItemAdapter(int layoutResId, List<DatasInfo> data) {
        super(layoutResId,data);
    }

    public GroupItemAdapter(List<DatasInfo> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DatasInfo item) {
        ImageView grouplogo = helper.getView(R.id.item_image);
        TextView item_title = helper.getView(R.id.item_title);
        TextView item_number = helper.getView(R.id.item_number);
        TextView item_join = helper.getView(R.id.item_join);
        TextView item_copy = helper.getView(R.id.item_copy);

        // GlideUtils loads the icon into the image view. Because it loads on every bind, a
        // recycled row's image view is given this entry's icon.
        GlideUtils.load(item.getIcon(),grouplogo);
        item_title.setText(item.getTitle());
        item_number.setText(item.getQq());
        item_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GroupItemAdapter.this.helper is written out because convert's helper parameter
                // is the view holder, which would otherwise hide this field.
                GroupItemAdapter.this.helper.joinQQGroup(item.getAndroidkey());
            }
        });
        item_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text copied is the same number shown in item_number, along with the success
                // text "复制成功！".
                AppUtility.copyStr(mContext,item.getQq(),"复制成功！");
            }
        });
    }
}
