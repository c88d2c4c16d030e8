/*
 * Binds outlines to rows with their name and a float button. A tap copies the outline into a type
 * 1 FloatInfo, saves it with LocalData, sends the updatefloat broadcast and closes the hosting
 * Activity.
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
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.db.LocalData;

import java.util.List;

public class OutLineAdapter extends BaseQuickAdapter<OutLineInfo,BaseViewHolder>
{

    public OutLineAdapter(int layoutResId, List<OutLineInfo> data) {
        super(layoutResId, data);
    }

    public OutLineAdapter(List<OutLineInfo> data) {
        super(data);
    }

    public OutLineAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OutLineInfo item) {
        TextView textview_item_title = helper.getView(R.id.item_title);
        LinearLayout layout_item_xuanfu=helper.getView(R.id.layout_xuanfu);
        textview_item_title.setText(item.getName());
        // Made visible on each bind so reused rows never keep it hidden.
        layout_item_xuanfu.setVisibility(View.VISIBLE);
        layout_item_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(item==null)return;
                FloatInfo floatinfo=new FloatInfo();
                // Type 1 stands for an outline; the note, plot and role adapters use 4, 2 and 3.
                floatinfo.setType("1");
                floatinfo.setUuid(item.getUuid());
                floatinfo.setBookuuid(item.getBookuuid());
                floatinfo.setTitle(item.getName());
                floatinfo.setContent(item.getContent());

                // The FloatInfo is stored before the broadcast goes out, so it is in place when
                // the broadcast is sent. The context must be an Activity for the finish cast.
                LocalData.getInstance(mContext).setFloatInfo(floatinfo);
                Intent intent = new Intent("android.intent.action.updatefloat.receive");
                mContext.sendBroadcast(intent);
                ((Activity) mContext).finish();

            }
        });
    }
}
