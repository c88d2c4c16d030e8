/*
 * Backs a list of share themes in which each row shows an icon loaded through GlideUtils and a
 * name, and the row at index is drawn as selected. setList and setIndex only store values and do
 * not notify, so the caller must call notifyDataSetChanged to redraw. Rows are recycled, and the
 * ViewHolder kept in each row's tag saves repeated view lookups.
 */
package com.cydavan.mztool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.share.IdeaShareThemeListBean;
import com.cydavan.mztool.utility.GlideUtils;

import java.util.List;

/**
 * 分享主题横向列表适配器：显示主题图标和名称，index为选中的主题。
 */
public class ShareThemeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<IdeaShareThemeListBean> list;
    /**
     * Defaults to 0, which selects the first theme; a value outside 0 to count minus 1 leaves
     * every row unselected.
     */
    private int index = 0;

    public ShareThemeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<IdeaShareThemeListBean> list) {
        this.list = list;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView assume a list is set; getCount returns 0 for a null list, so no rows
        // are requested then.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sharethemelist, parent, false);
            holder = new ViewHolder();
            holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IdeaShareThemeListBean bean = list.get(position);
        GlideUtils.load(bean.getThemeicon(), holder.item_image);
        holder.item_name.setText(bean.getThemename());
        // 选中的主题文字高亮并加边框
        boolean selected = position == index;
        // Both colours are set in both branches, because a recycled row would otherwise keep the
        // highlight of the theme it showed before.
        holder.item_name.setTextColor(Color.parseColor(selected ? "#2571EE" : "#666666"));
        holder.item_image.setBackgroundColor(Color.parseColor(selected ? "#2571EE" : "#00000000"));
        return convertView;
    }

    private static class ViewHolder {
        ImageView item_image;
        TextView item_name;
    }
}
