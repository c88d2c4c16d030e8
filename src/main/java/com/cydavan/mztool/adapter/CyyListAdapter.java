/*
 * Binds quick phrase rows as one text view whose background and text colour follow the theme mode
 * set through setThememode, and shows the phrase content.
 */
package com.cydavan.mztool.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.QuickWordInfo;

import java.util.List;

/*
 * 常用语列表
 * */
public class CyyListAdapter extends BaseQuickAdapter<QuickWordInfo, BaseViewHolder> {
    /**
     * Modes 0, 1 and 2 each select a background and text colour. Any other value leaves the
     * styling the view already had from its layout or an earlier bind.
     */
    private int thememode;
    /**
     * Only rows bound after this call use the new mode, because the styling is applied in convert.
     */
    public void setThememode(int mode){
        thememode=mode;
    }
    public CyyListAdapter(int layoutResId, @Nullable List<QuickWordInfo> data) {
        super(layoutResId, data);
    }

    public CyyListAdapter(@Nullable List<QuickWordInfo> data) {
        super(data);
    }

    public CyyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickWordInfo item) {
        TextView item_title = helper.getView(R.id.item_title);
        if(thememode==0){
            item_title.setBackgroundResource(R.drawable.bg_cyy_item);
            item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
        }else if(thememode==1){
            item_title.setBackgroundResource(R.drawable.bg_cyynight_item);
            item_title.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
        }else if(thememode==2){
            item_title.setBackgroundResource(R.drawable.bg_cyyeye_item);
            item_title.setTextColor(mContext.getResources().getColor(R.color.color_525750));
        }
        item_title.setText(item.getContent());
    }
}
