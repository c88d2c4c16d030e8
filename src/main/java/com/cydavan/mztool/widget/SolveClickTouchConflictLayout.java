/*
 * Turns swipes over this container into one of four slide callbacks while taps still reach the
 * children. onInterceptTouchEvent records the down point and, once the finger moves past the touch
 * slop, takes the gesture from the children. onTouchEvent then gets the rest, and on up onSlide
 * picks the main axis and fires if the travel reaches 50 dp. Both methods share downX and downY,
 * because when a child took the down, only onInterceptTouchEvent saw it.
 */
package com.cydavan.mztool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 识别上下左右滑动的容器。点击仍交给子View；手指移动超过触摸阈值后由本容器接管，
 * 松手时按滑动方向回调OnSlideListener。
 * isviewpager为true时横向滑动留给内部的ViewPager；isforbid为true时不拦截子View，
 * 只有子View不处理的触摸才判断滑动。
 */
public class SolveClickTouchConflictLayout extends FrameLayout {

    public interface OnSlideListener {
        void onLeftToRightSlide();

        void onRightToLeftSlide();

        void onDownToUpSlide();

        void onUpToDownSlide();
    }

    private OnSlideListener mSetOnSlideListener;
    private boolean isviewpager = false;
    private boolean isforbid = false;
    private float downX;
    private float downY;
    private int touchSlop;
    private int minDistance;

    public SolveClickTouchConflictLayout(Context context) {
        super(context);
        init(context);
    }

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels, for example 150 at density 3; shorter slides are ignored.
        minDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setmSetOnSlideListener(OnSlideListener listener) {
        this.mSetOnSlideListener = listener;
    }

    public void setIsviewpager(boolean isviewpager) {
        this.isviewpager = isviewpager;
    }

    public void setIsforbid(boolean isforbid) {
        this.isforbid = isforbid;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener, or when isforbid is set, children keep every touch. onTouchEvent
        // still detects slides in gestures that no child consumes.
        if (mSetOnSlideListener == null || isforbid) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop || dy > touchSlop) {
                    // Moves that are mostly horizontal, such as dx 40 and dy 10, are left to the
                    // ViewPager; vertical ones are still taken.
                    if (isviewpager && dx > dy) {
                        return false;
                    }
                    // Returning true cancels the child's touch and sends the remaining events to
                    // onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSetOnSlideListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                onSlide(ev.getX() - downX, ev.getY() - downY);
                break;
        }
        // Returns true even for the down, so the whole gesture keeps coming here when no child
        // took it.
        return true;
    }

    private void onSlide(float dx, float dy) {
        // A tie goes to the vertical branch. At density 3, dx -200 and dy 40 is horizontal; 200
        // reaches 150 and dx is below 0, so onRightToLeftSlide is called.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) < minDistance) {
                return;
            }
            if (dx > 0) {
                mSetOnSlideListener.onLeftToRightSlide();
            } else {
                mSetOnSlideListener.onRightToLeftSlide();
            }
        } else {
            if (Math.abs(dy) < minDistance) {
                return;
            }
            // Screen y grows downward, so a negative dy is an upward slide.
            if (dy < 0) {
                mSetOnSlideListener.onDownToUpSlide();
            } else {
                mSetOnSlideListener.onUpToDownSlide();
            }
        }
    }
}
