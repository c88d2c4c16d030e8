/*
 * Holds the item list and a selected identifier for AutoFlowLayout; a subclass builds each item's
 * view in getView.
 */
package com.cydavan.mztool.widget.gridview;

import android.view.View;

import java.util.List;

/**
 * AutoFlowLayout的数据适配器：每个条目由getView生成，selected为当前选中项的标识。
 */
public abstract class FlowAdapter<T> {

    private List<T> list;
    private String selected;

    public FlowAdapter(List<T> list, String selected) {
        this.list = list;
        this.selected = selected;
    }

    public int getCount() {
        // A null list counts as zero items, so AutoFlowLayout adds nothing.
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Only stored here; subclasses compare it against items when they build views.
     */
    public String getSelected() {
        return selected;
    }

    public abstract View getView(int position);
}
