/*
 * Binds notes to rows showing their name and a float button. Tapping the button copies the note
 * into a type 4 FloatInfo, stores it through LocalData, broadcasts the updatefloat action and
 * finishes the hosting Activity.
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
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.db.LocalData;

import java.util.List;

public class NotesAdapter extends BaseQuickAdapter<OtherInfo,BaseViewHolder>
{

    public NotesAdapter(int layoutResId, List<OtherInfo> data) {
        super(layoutResId, data);
    }

    public NotesAdapter(List<OtherInfo> data) {
        super(data);
    }

    public NotesAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OtherInfo item) {
        TextView textview_item_title = helper.getView(R.id.item_title);
        LinearLayout layout_item_xuanfu=helper.getView(R.id.layout_xuanfu);
        textview_item_title.setText(item.getName());
        // Set visible on every bind so a reused row always shows the button.
        layout_item_xuanfu.setVisibility(View.VISIBLE);
        layout_item_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(item==null)return;
                FloatInfo floatinfo=new FloatInfo();
                // Type 4 marks the source as a note; the outline, plot and role adapters use 1, 2
                // and 3.
                floatinfo.setType("4");
                floatinfo.setUuid(item.getUuid());
                floatinfo.setBookuuid(item.getBookuuid());
                floatinfo.setTitle(item.getName());
                floatinfo.setContent(item.getContent());

                // Storing first means the FloatInfo is already saved when the broadcast is sent.
                // mContext must be an Activity for the cast before finish.
                LocalData.getInstance(mContext).setFloatInfo(floatinfo);
                Intent intent = new Intent("android.intent.action.updatefloat.receive");
                mContext.sendBroadcast(intent);
                ((Activity) mContext).finish();

            }
        });
    }
}
