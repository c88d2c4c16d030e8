/*
 * Binds reward tasks to rows with an icon loaded by GlideUtils, a name, a reward line, a
 * description and an action button. The task's status sets the button's text, colours, background
 * and enabled state. A click either sends a claim message to the handler or, for tasks still to
 * do, calls CommandHelper.ToGzhActivity or shows the task description as a toast. Use the Handler
 * and CommandHelper constructor and call setGoldname before rows bind, since convert and the click
 * both read these fields.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.fuli.TaskInfo;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.GlideUtils;

import java.util.List;

public class NewUserAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {
    private CommandHelper commandhelper = null;
    private Handler handler = null;
    /**
     * Appended to each reward amount: gold 50 gives +50 followed by this name.
     */
    private String goldname;

    public NewUserAdapter(int layoutResId, Handler mHandler, CommandHelper commandhelper) {
        super(layoutResId);
        this.handler = mHandler;
        this.commandhelper = commandhelper;
    }


    public NewUserAdapter(int layoutResId, List<TaskInfo> data) {
        super(layoutResId, data);
    }

    public NewUserAdapter(List<TaskInfo> data) {
        super(data);
    }

    public void setGoldname(String gold) {
        this.goldname = gold;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TaskInfo item) {
        ImageView imageview_item_top = helper.getView(R.id.item_img);
        TextView textview_item_title = helper.getView(R.id.item_title);
        TextView textview_item_gift = helper.getView(R.id.item_gift);
        TextView textview_item_intro = helper.getView(R.id.item_intro);
        TextView textview_item_submit = helper.getView(R.id.item_submit);

        GlideUtils.load(item.getTaskicon(), imageview_item_top);

        textview_item_title.setText(item.getTaskname());
        textview_item_gift.setText("+" + item.getGold() + goldname);
        textview_item_intro.setText(item.getTaskdesc());

        // Statuses 0 and 2 disable the button and 1 and 3 enable it; a disabled view does not fire
        // its click listener. Any other status leaves the button as a previously bound row set it.
        if (item.getStatus().equalsIgnoreCase("0"))//未达标
        {
            textview_item_submit.setText("未达标");
            textview_item_submit.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            textview_item_submit.setBackgroundResource(R.drawable.btn_wdb_task);
            textview_item_submit.setEnabled(false);
        } else if (item.getStatus().equalsIgnoreCase("1"))//可领取
        {
            textview_item_submit.setText("可领取");
            textview_item_submit.setTextColor(mContext.getResources().getColor(R.color.white_color));
            textview_item_submit.setBackgroundResource(R.mipmap.btn_klq);
            textview_item_submit.setEnabled(true);
        } else if (item.getStatus().equalsIgnoreCase("2"))//已领取
        {
            textview_item_submit.setText("已领取");
            textview_item_submit.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            textview_item_submit.setBackgroundResource(R.drawable.btn_wdb_task);
            textview_item_submit.setEnabled(false);
        } else if (item.getStatus().equalsIgnoreCase("3"))//去完成
        {
            textview_item_submit.setText("去完成");
            textview_item_submit.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            textview_item_submit.setBackgroundResource(R.drawable.btn_qwc_task);
            textview_item_submit.setEnabled(true);
        }

        textview_item_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String actiontype = item.getActiontype();

                // The status is read again from the item at click time. For a claimable task, the
                // handler gets message code 10000036 with the task id as obj.
                if (item.getStatus().equalsIgnoreCase("1"))//可领取
                {
                    Message msg = new Message();
                    msg.obj = item.getId();
                    msg.what = 10000036;
                    handler.sendMessage(msg);
                } else if (item.getStatus().equalsIgnoreCase("3"))//去完成
                {
                    // actiontype must be non-null here. Only subscribe, ignoring case, goes to
                    // CommandHelper; every other type just shows the description.
                    if (actiontype.equalsIgnoreCase("subscribe"))//关注公众号
                    {
                        commandhelper.ToGzhActivity(item);
                    } else {
                        CustomToAst.ShowToast(mContext, item.getTaskdesc());
                    }
                }
            }
        });
    }

}
