/*
 * Backs a list of book tags in which each row shows only the tag's name, with the row's TextView
 * reused through a ViewHolder stored in the view tag. setList swaps the data without notifying, so
 * the caller must call notifyDataSetChanged. A null list counts as zero rows.
 */
package com.cydavan.mztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookTagInfo;

import java.util.List;

/**
 * 书籍标签横向列表适配器，显示每个标签的名称。
 */
public class TagListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BookTagInfo> list;

    public TagListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<BookTagInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list order or contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_taglist, parent, false);
            holder = new ViewHolder();
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_name.setText(list.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView item_name;
    }
}
