/*
 * A container that places its children left to right and starts a new row when the next child
 * would pass the available width. The children come from a FlowAdapter, and each child's click is
 * passed to one listener with its adapter position. onMeasure and onLayout apply the same wrap
 * rule with the same fixed gaps, so the measured height matches the rows that are later laid out.
 * GONE children are skipped in both passes.
 */
package com.cydavan.mztool.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的流式布局：子View从左到右排列，一行放不下时换到下一行。
 */
public class AutoFlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int position, View child);
    }

    /**
     * Looked up at click time, so a listener set after setAdapter still receives clicks.
     */
    private OnItemClickListener mOnItemClickListener;
    private int horizontalSpace;
    private int verticalSpace;

    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Both gaps are 10dp converted to pixels. For example, at density 3 each gap is 30 px.
        horizontalSpace = (int) (10 * density);
        verticalSpace = (int) (10 * density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 按适配器添加所有条目
     */
    public void setAdapter(FlowAdapter adapter) {
        // Existing children are kept, so a second call appends another full set. Call clearViews
        // first to replace the items.
        for (int i = 0; i < adapter.getCount(); i++) {
            // A per-item copy of the index, so each click handler reports its own position.
            final int position = i;
            final View child = adapter.getView(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, child);
                    }
                }
            });
            addView(child);
        }
    }

    /**
     * 移除所有条目
     */
    public void clearViews() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child goes on a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps when the row already holds a child and adding the gap plus this child would
            // pass the limit. For example, with a limit of 300, a row at 200, a 10 px gap and a
            // 100 px child, 310 > 300 starts a new row. A child wider than the limit still gets a
            // row to itself.
            if (lineWidth > 0 && lineWidth + horizontalSpace + w > maxWidth) {
                totalHeight += lineHeight + verticalSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpace : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row's height without a trailing vertical gap. With no visible children the
        // content height stays 0.
        totalHeight += lineHeight;

        // EXACTLY uses the given width. Otherwise the widest row plus padding is used, capped at
        // the spec size for AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the gap after the previous child, so this matches the measure
            // pass's check of lineWidth + gap + w against the limit.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
