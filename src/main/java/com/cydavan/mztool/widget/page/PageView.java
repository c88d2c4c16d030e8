/*
 * A reading view that sizes and draws pages through one PageLoader and turns taps and swipes into
 * page turns. It passes each new size to the loader so pages are rebuilt, and delegates drawing to
 * it. On touch-up it compares the movement with the touch slop to tell taps from swipes. It then
 * reports whether a turn succeeded, was refused at either end, or was a tap in the centre, through
 * an optional listener.
 */
package com.cydavan.mztool.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 分页阅读视图。内容由PageLoader分页并绘制；点击左侧三分之一翻到上一页、右侧三分之一
 * 翻到下一页、中间回调center；左右滑动同样翻页。
 */
public class PageView extends View {

    public interface TouchListener {
        /**
         * 按下时调用，返回false则忽略本次触摸
         */
        boolean onTouch();

        void center();

        void prePage();

        void nextPage();

        /**
         * 没有上一页/下一页，翻页取消
         */
        void cancel();
    }

    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    private float downX;
    private float downY;
    /**
     * Set on each touch-down from the listener's answer. While false, the matching touch-up is
     * ignored.
     */
    private boolean canTouch = true;
    /**
     * Movement below this many pixels on both axes counts as a tap.
     */
    private int touchSlop;

    public PageView(Context context) {
        super(context);
        init(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The loader is created on first request. If the view already has a size, it is passed on at
     * once; otherwise onSizeChanged supplies it later.
     */
    public PageLoader getPageLoader() {
        if (mPageLoader == null) {
            mPageLoader = new PageLoader(this);
            if (getWidth() > 0 && getHeight() > 0) {
                mPageLoader.prepareDisplay(getWidth(), getHeight());
            }
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener listener) {
        this.mTouchListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPageLoader != null) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageLoader != null) {
            mPageLoader.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // With no listener, every touch is handled.
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                // Consuming the down event is what makes this view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                if (!canTouch || mPageLoader == null) {
                    return true;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    float x = event.getX();
                    // Tap zones: for example, on a 900 px wide view, x < 300 turns back, x > 600
                    // turns forward, and taps in between call center.
                    if (x < getWidth() / 3f) {
                        turnPre();
                    } else if (x > getWidth() * 2 / 3f) {
                        turnNext();
                    } else if (mTouchListener != null) {
                        mTouchListener.center();
                    }
                } else if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        turnNext();
                    } else {
                        turnPre();
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * The loader's result decides the callback: prePage after a successful turn, and cancel when
     * already on the first page.
     */
    private void turnPre() {
        if (mPageLoader.prev()) {
            if (mTouchListener != null) {
                mTouchListener.prePage();
            }
        } else if (mTouchListener != null) {
            mTouchListener.cancel();
        }
    }

    private void turnNext() {
        if (mPageLoader.next()) {
            if (mTouchListener != null) {
                mTouchListener.nextPage();
            }
        } else if (mTouchListener != null) {
            mTouchListener.cancel();
        }
    }
}
