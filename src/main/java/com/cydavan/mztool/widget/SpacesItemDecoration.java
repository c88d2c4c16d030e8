/*
 * Adds a fixed gap before every RecyclerView item except adapter position 0: on the left for
 * layouts that scroll horizontally, and on top otherwise.
 */
package com.cydavan.mztool.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView条目间距：除第一项外，每项前面留出space像素。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 keeps zero offsets, so with space 16 and three items the gaps fall only
        // before items 1 and 2.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Without a layout manager the gap goes on top.
        if (manager != null && manager.canScrollHorizontally()) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
