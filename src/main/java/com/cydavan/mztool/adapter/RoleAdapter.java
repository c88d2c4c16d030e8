/*
 * Binds roles to rows with their name and a float button. Clicking the button turns the role into
 * a type 3 FloatInfo, stores it with LocalData, broadcasts the updatefloat action and finishes the
 * Activity holding the list.
 */
package com.cydavan.mztool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.FloatInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.db.LocalData;

import java.util.List;

public class RoleAdapter extends BaseQuickAdapter<RoleInfo,BaseViewHolder>
{

    public RoleAdapter(int layoutResId, List<RoleInfo> data) {
        super(layoutResId, data);
    }

    public RoleAdapter(List<RoleInfo> data) {
        super(data);
    }

    public RoleAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RoleInfo item) {
        TextView textview_item_title = helper.getView(R.id.item_title);
        LinearLayout layout_item_xuanfu=helper.getView(R.id.layout_xuanfu);
        textview_item_title.setText(item.getName());
        // Shown on every bind so a recycled row always has the button.
        layout_item_xuanfu.setVisibility(View.VISIBLE);
        layout_item_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(item==null)return;
                FloatInfo floatinfo=new FloatInfo();
                // Type 3 marks a role; the note, outline and plot adapters use 4, 1 and 2.
                floatinfo.setType("3");
                floatinfo.setUuid(item.getUuid());
                floatinfo.setBookuuid(item.getBookuuid());
                floatinfo.setTitle(item.getName());
                floatinfo.setContent(item.getContent());

                // Saving first puts the FloatInfo in place before the broadcast is sent. mContext
                // must be an Activity for the cast before finish.
                LocalData.getInstance(mContext).setFloatInfo(floatinfo);
                Intent intent = new Intent("android.intent.action.updatefloat.receive");
                mContext.sendBroadcast(intent);
                ((Activity) mContext).finish();

            }
        });
    }
}
