/*
 * Binds each sync conflict row, setting the local book's volume, chapter and word counts beside
 * the cloud counts carried by the item, and lets the user pick one side. Clicking the local or
 * cloud panel restyles both panels, swaps their selection icons, rewrites the intro text with the
 * chosen side highlighted, and stores the choice on the item as type 0 for local or 1 for cloud.
 * Each bind first draws the local-selected look. If the item already holds type 1, it then replays
 * a cloud click, so a recycled row shows this item's stored choice and not the previous row's.
 */
package com.cydavan.mztool.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.SyncConflictInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.MySpannableString;
import com.cydavan.mztool.widget.shadow.ShadowDrawable;

import java.util.List;

/*
 * 同步数据冲突列表适配
 * */
public class ClashListAdapter extends BaseQuickAdapter<SyncConflictInfo, BaseViewHolder> {
    public ClashListAdapter(int layoutResId, @Nullable List<SyncConflictInfo> data) {
        super(layoutResId, data);
    }

    public ClashListAdapter(@Nullable List<SyncConflictInfo> data) {
        super(data);
    }

    public ClashListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SyncConflictInfo item) {
        final LinearLayout layout_local = (LinearLayout) helper.getView(R.id.layout_local);
        final LinearLayout layout_cloud = (LinearLayout) helper.getView(R.id.layout_cloud);
        //作品名称
        TextView item_workname = (TextView) helper.getView(R.id.item_workname);
        //本地简介
        final TextView item_local_info = (TextView) helper.getView(R.id.item_local_info);
        final TextView item_local_uptime = (TextView) helper.getView(R.id.item_local_uptime);
        final ImageView item_iv_local = (ImageView) helper.getView(R.id.item_iv_local);
        //云端简介
        final TextView item_cloud_info = (TextView) helper.getView(R.id.item_cloud_info);
        final TextView item_cloud_uptime = (TextView) helper.getView(R.id.item_cloud_uptime);
        final ImageView item_iv_cloud = (ImageView) helper.getView(R.id.item_iv_cloud);
        final TextView item_intro = (TextView) helper.getView(R.id.item_intro);
        int background = Color.parseColor("#F1F7FF");
        int radiusDp = DisplayUtility.dip2px(mContext, 10);
        int shadowColor = Color.parseColor("#10000000");
        int shadowRadiusDp = DisplayUtility.dip2px(mContext, 10);
        ShadowDrawable.setShadowDrawable(layout_local, background, radiusDp, shadowColor, shadowRadiusDp, 0, 0);
        ShadowDrawable.setShadowDrawable(layout_cloud, Color.parseColor("#ffffff"), DisplayUtility.dip2px(mContext, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(mContext, 10), 0, 0);
        item_iv_local.setImageResource(R.mipmap.select_s);
        item_iv_cloud.setImageResource(R.drawable.select_n);
        BookInfo bookInfo = BookInfo.getBookInfo(mContext, item.getBookuuid());
        List<BookVolumeInfo> volumeList = BookVolumeInfo.getVolumeList(mContext, item.getBookuuid(), "");
        //卷和章节统计
        List<BookChapterInfo> bookChapterList = BookChapterInfo.getBookChapterList(mContext, item.getBookuuid(), null, null, null);
        // For example, 3 volumes, 40 chapters and a word count of 120000 give "共3卷40章  120000字".
        item_local_info.setText("共" + volumeList.size() + "卷" + bookChapterList.size() + "章  " + bookInfo.getWordcnt() + "字");
        item_local_uptime.setText("最后更新时间:" + bookInfo.getUptime());
        item_workname.setText(item.getBookname());
        item_cloud_info.setText("共" + item.getVolumecnt() + "卷" + item.getChaptercnt() + "章  " + item.getWordcnt() + "字");
        item_cloud_uptime.setText("最后更新时间:" + item.getLastuptime());
        // The intro view's layout text is cached in its tag on the first bind. Later binds rebuild
        // the highlight from that text, not from text a click left on a recycled row.
        if (item_intro.getTag() == null) {
            item_intro.setTag(item_intro.getText().toString());
        }
        // The original intro text is rebuilt as a styled string so that "本地数据" is shown in the red
        // colour and bold, matching the default local selection.
        final MySpannableString mySpannableString = new MySpannableString(mContext, (String) item_intro.getTag());
        mySpannableString.first("本地数据").textColor(R.color.color_F63939).bold();
        item_intro.setText(mySpannableString);
        layout_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShadowDrawable.setShadowDrawable(layout_local, Color.parseColor("#F1F7FF"), DisplayUtility.dip2px(mContext, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(mContext, 10), 0, 0);
                ShadowDrawable.setShadowDrawable(layout_cloud, Color.parseColor("#ffffff"), DisplayUtility.dip2px(mContext, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(mContext, 10), 0, 0);
                item_iv_local.setImageResource(R.mipmap.select_s);
                item_iv_cloud.setImageResource(R.drawable.select_n);
                // The plain sentence is set first so MySpannableString can be built from the
                // view's text, then replaced by the styled version.
                item_intro.setText("已选择强制使用本地数据同步数据");
                MySpannableString spannableString = new MySpannableString(mContext, item_intro.getText().toString());
                spannableString.first("本地数据").textColor(R.color.color_F63939).bold();
                item_intro.setText(spannableString);
                // The choice is kept on the item itself, so it survives rebinding and can be read
                // back from the adapter's data list.
                item.setType(0);
            }
        });
        layout_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShadowDrawable.setShadowDrawable(layout_local, Color.parseColor("#ffffff"), DisplayUtility.dip2px(mContext, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(mContext, 10), 0, 0);
                ShadowDrawable.setShadowDrawable(layout_cloud, Color.parseColor("#F1F7FF"), DisplayUtility.dip2px(mContext, 10), Color.parseColor("#10000000"), DisplayUtility.dip2px(mContext, 10), 0, 0);
                item_iv_local.setImageResource(R.drawable.select_n);
                item_iv_cloud.setImageResource(R.mipmap.select_s);
                item_intro.setText("已选择强制使用云端数据同步数据");
                MySpannableString spannableString = new MySpannableString(mContext, item_intro.getText().toString());
                spannableString.first("云端数据").textColor(R.color.color_F63939).bold();
                item_intro.setText(spannableString);
                item.setType(1);
            }
        });
        // Any type other than 1 keeps the local look drawn above and does not write a type onto
        // the item.
        if (item.getType() == 1) {
            layout_cloud.callOnClick();
        }
    }
}
