/*
 * Rotating single-line text view. setmTexts shows the first string and schedules a Runnable that
 * runs every mInterval ms, advances mIndex cyclically and reschedules itself. Each string shown is
 * passed, with its index, to the OnAdChangeListener. The schedule is cancelled on detach and
 * restarted on attach, and each restart first removes pending posts of the ticker.
 */
package com.cydavan.mztool.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播文字(公告)：按间隔依次显示列表中的文字，每次切换回调OnAdChangeListener。
 */
public class ADTextView extends FrameLayout {

    private List<String> mTexts = new ArrayList<>();
    private OnAdChangeListener mListener;
    /**
     * Delay between switches in ms; a new value takes effect from the next scheduled run.
     */
    private int mInterval = 3000;
    /**
     * Index of the string currently shown.
     */
    private int mIndex = 0;
    private TextView mTextView;

    private Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // With one string nothing changes, but the ticker keeps rescheduling. With 3 strings,
            // index 2 gives (2 + 1) % 3 = 0 and wraps to the first.
            if (mTexts.size() > 1) {
                show((mIndex + 1) % mTexts.size());
            }
            postDelayed(this, mInterval);
        }
    };

    public ADTextView(Context context) {
        super(context);
        init(context);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ADTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTextView = new TextView(context);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTextView.setTextColor(Color.parseColor("#333333"));
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 切换间隔(毫秒)
     */
    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    /**
     * 设置文字和回调，从第一条开始轮播
     */
    public void init(List<String> texts, OnAdChangeListener listener) {
        mListener = listener;
        setmTexts(texts);
    }

    /**
     * 更换文字，从第一条开始轮播
     */
    public void setmTexts(List<String> texts) {
        // Null is treated as an empty list; the given list is kept by reference.
        mTexts = texts == null ? new ArrayList<String>() : texts;
        // Cancels any pending tick, so the new list gets a full interval on index 0.
        removeCallbacks(mTicker);
        if (mTexts.isEmpty()) {
            // An empty list clears the text and leaves no ticker pending.
            mTextView.setText("");
            return;
        }
        show(0);
        postDelayed(mTicker, mInterval);
    }

    private void show(int index) {
        mIndex = index;
        mTextView.setText(mTexts.get(index));
        if (mListener != null) {
            // The listener is called after the text is set, so it sees the new string in the view.
            mListener.DiyTextView(mTextView, index);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a second ticker from being queued if one is already pending.
        removeCallbacks(mTicker);
        if (!mTexts.isEmpty()) {
            postDelayed(mTicker, mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker so it doesn't keep running while the view is detached.
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }
}
