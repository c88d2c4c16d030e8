/*
 * Binds each task row: icon, title, reward text, description, and an action button whose label,
 * colour, background and enabled state come from the task's status string. Tapping the button may
 * post a message carrying the task id to the Handler, open a screen through the CommandHelper, or
 * show a toast, depending on the status and action type. The Handler and helper come from the
 * three-argument constructor, and the reward suffix comes from setGoldname.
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
import com.cydavan.mztool.utility.StringUtility;

import java.util.List;

public class TaskDatasAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {

    private CommandHelper commandhelper = null;
    /**
     * Suffix shown after the gold amount. It is read at bind time, so rows already bound keep the
     * old text until they are rebound.
     */
    private String goldname;
    private Handler handler = null;

    public TaskDatasAdapter(int layoutResId, Handler handler, CommandHelper commandhelper) {
        super(layoutResId);
        this.handler = handler;
        this.commandhelper = commandhelper;
    }

    public TaskDatasAdapter(List<TaskInfo> data) {
        super(data);
    }

    public TaskDatasAdapter(int layoutResId, List<TaskInfo> data) {
        super(layoutResId, data);
    }

    public void setGoldname(String goldname) {
        this.goldname = goldname;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskInfo item) {
        ImageView item_img = (ImageView) helper.getView(R.id.item_img);
        TextView item_title = (TextView) helper.getView(R.id.item_title);
        TextView item_gift = (TextView) helper.getView(R.id.item_gift);
        TextView item_intro = (TextView) helper.getView(R.id.item_intro);
        TextView item_submit = (TextView) helper.getView(R.id.item_submit);

        // When isNotNull rejects the icon, the image is cleared so a reused row does not keep the
        // previous task's picture.
        if (StringUtility.isNotNull(item.getTaskicon())) {
            GlideUtils.load(item.getTaskicon(), item_img);
        } else {
            item_img.setImageDrawable(null);
        }

        item_title.setText(item.getTaskname());
        // For example, gold 20 gives "+20" followed by the goldname text.
        item_gift.setText("+" + item.getGold() + goldname);
        item_intro.setText(item.getTaskdesc());

        // Statuses "0" and "2" give a grey, disabled button, and "1" and "3" give an enabled one;
        // case is ignored. Any other value matches no branch, so the button keeps what the reused
        // view already had.
        if (item.getStatus().equalsIgnoreCase("0")) {
            item_submit.setText("未达标");
            item_submit.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_submit.setBackgroundResource(R.drawable.btn_wdb_task);
            item_submit.setEnabled(false);
        } else if (item.getStatus().equalsIgnoreCase("1")) {
            item_submit.setText("可领取");
            item_submit.setTextColor(mContext.getResources().getColor(R.color.white_color));
            item_submit.setBackgroundResource(R.mipmap.btn_klq);
            item_submit.setEnabled(true);
        } else if (item.getStatus().equalsIgnoreCase("2")) {
            item_submit.setText("已领取");
            item_submit.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            item_submit.setBackgroundResource(R.drawable.btn_wdb_task);
            item_submit.setEnabled(false);
        } else if (item.getStatus().equalsIgnoreCase("3")) {
            item_submit.setText("去完成");
            item_submit.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            item_submit.setBackgroundResource(R.drawable.btn_qwc_task);
            item_submit.setEnabled(true);
        }

        item_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String actiontype = item.getActiontype();

                Message message;
                // The status is read when the button is tapped, not when the row is bound. A
                // claimable task sends its id to the Handler tagged 10000036.
                if (item.getStatus().equalsIgnoreCase("1")) {
                    message = new Message();
                    message.obj = item.getId();
                    message.what = 10000036;
                    handler.sendMessage(message);
                } else if (item.getStatus().equalsIgnoreCase("3")) {
                    // Only the "subscribe" action type navigates through ToGzhActivity; any other
                    // type shows the task description as a toast.
                    if (actiontype.equalsIgnoreCase("subscribe")) {
                        commandhelper.ToGzhActivity(item);
                    } else {
                        CustomToAst.ShowToast(mContext, item.getTaskdesc());
                    }
                }

            }
        });
    }
}
