// Stand-in for SmartRefreshLayout 1.x: a layout around its content; pulling the content down at its top calls OnRefreshListener, pulling it up at its end calls OnLoadMoreListener, and the content stays moved until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike SmartRefreshLayout, which shows a header view above the content when pulling down and a
 * footer below it when pulling up, this stub adds neither: it only moves its first child with
 * setTranslationY, and any other children stay where they are.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetByHand = false;
    private boolean refreshing = false;
    private boolean loading = false;

    private final int touchSlop;
    /** How far (px) the content must be pulled before letting go starts a refresh/load. */
    private final float trigger;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The pull needed here is fixed at 60 dp, whereas SmartRefreshLayout measures it from its
        // header's height, and this stub has no header.
        trigger = 60 * context.getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Turns pull-up on too, unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByHand) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByHand = true;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        settle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        settle();
        return this;
    }

    private void settle() {
        View content = content();
        if (content != null && !refreshing && !loading) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    private boolean canPullDown(View content) {
        return enableRefresh && refreshListener != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp(View content) {
        return enableLoadMore && loadMoreListener != null && !content.canScrollVertically(1);
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that may pull. */
    private boolean startsDrag(MotionEvent ev, View content) {
        float dy = ev.getY() - downY;
        if ((dy > touchSlop && canPullDown(content)) || (dy < -touchSlop && canPullUp(content))) {
            dragging = true;
            downY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing || loading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startsDrag(ev, content);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing || loading) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: keep the gesture here so a pull still works.
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startsDrag(ev, content);
                    return true;
                }
                // Half the finger's move, only in a direction that may pull.
                float dy = ev.getY() - downY;
                if ((dy > 0 && canPullDown(content)) || (dy < 0 && canPullUp(content))) {
                    content.setTranslationY(dy / 2);
                } else {
                    content.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                dragging = false;
                float offset = content.getTranslationY();
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && offset >= trigger) {
                    refreshing = true;
                    content.animate().translationY(trigger).setDuration(150).start();
                    refreshListener.onRefresh(this);
                } else if (up && offset <= -trigger) {
                    loading = true;
                    content.animate().translationY(-trigger).setDuration(150).start();
                    loadMoreListener.onLoadMore(this);
                } else {
                    settle();
                }
                return true;
        }
        return true;
    }
}
