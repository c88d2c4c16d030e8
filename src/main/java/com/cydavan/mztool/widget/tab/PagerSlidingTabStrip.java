/*
 * Tab strip for a ViewPager, built as a horizontal LinearLayout of equal-weight TextViews, one per
 * adapter page. setViewPager registers an inner listener and builds the tabs. The listener's
 * scroll callbacks update currentPosition and currentPositionOffset, from which onDraw
 * interpolates the indicator between adjacent tab centres. Page selection updates selectedPosition
 * and restyles the tabs, and each pager callback is also forwarded to an optional delegate. Style
 * setters store a value and then either restyle the tabs or only redraw; notifyDataSetChanged
 * reads the pager without a null check, so setViewPager must come first.
 */
package com.cydavan.mztool.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager的标签栏：标题取自适配器的getPageTitle，标签平分宽度；
 * 选中标签下方画指示条并随页面滑动移动，底部画一条分隔线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Optional listener that PageListener forwards each pager callback to, after updating the
     * strip's own state.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int tabCount = 0;
    /**
     * The tab that gets the selected style; it changes only on page selection, not while
     * scrolling.
     */
    private int selectedPosition = 0;
    /**
     * Left-hand page of the current scroll, taken from onPageScrolled; the indicator starts from
     * this tab.
     */
    private int currentPosition = 0;
    /**
     * Fraction 0..1 of the way from currentPosition to the next tab, used to slide the indicator.
     */
    private float currentPositionOffset = 0f;

    /**
     * Text sizes are in sp and are applied with COMPLEX_UNIT_SP in updateTabStyles.
     */
    private int textSize = 14;
    private int textSizeSelected = 14;
    private int textColor = Color.parseColor("#999999");
    /**
     * When set, it replaces textColor for every tab, and the tab's selected state lets it pick the
     * selected colour.
     */
    private ColorStateList textColorSelector = null;
    private int indicatorColor = Color.parseColor("#2571EE");
    private int underlineColor = Color.parseColor("#EEEEEE");
    /**
     * A value of 0 makes the indicator as wide as the current tab.
     */
    private int indicatorWidth = 0;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    /**
     * Bottom padding of each tab, which lifts the text away from the indicator.
     */
    private int indicatortabTextPadding = 0;

    private Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport lets the container stretch to the strip's width, so the equal weights
        // split the full width. setWillNotDraw(false) is needed for onDraw to run on this
        // ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to px with truncation; e.g. density 2.75 gives an 8 px indicator, a 2 px
        // underline and 33 px tab padding.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        tabPadding = (int) (12 * density);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Adds the listener rather than replacing one, so other listeners on the pager keep
        // working; each call to setViewPager adds another listener.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 按适配器重建标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are zero tabs, and onDraw then draws nothing.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Null titles become empty tabs, so tab positions stay aligned with page indexes.
            addTab(i, title == null ? "" : title.toString());
        }
        // The indicator and the selected style both start on the pager's current page.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a tab only moves the pager; the pager callbacks that follow then move
                // the indicator and the selection.
                pager.setCurrentItem(position);
            }
        });
        // Zero width with weight 1 splits the container's width equally among the tabs.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // Padding is reapplied on every call, so setTabPaddingLeftRight and
            // setIndicatortabTextPadding also affect existing tabs.
            tab.setPadding(tabPadding, 0, tabPadding, indicatortabTextPadding);
            // The selected state lets a ColorStateList from textColorSelector pick the selected
            // colour.
            tab.setSelected(selected);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? textSizeSelected : textSize);
            if (textColorSelector != null) {
                tab.setTextColor(textColorSelector);
            } else {
                tab.setTextColor(textColor);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        rectPaint.setColor(underlineColor);
        // The underline spans the whole container width along the bottom edge.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // getChildAt returns null for an out-of-range index, and the indicator is then skipped.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float center = (currentTab.getLeft() + currentTab.getRight()) / 2f;
        // Interpolates between centres only when a next tab exists; e.g. centres 60 and 180 at
        // offset 0.25 give 90.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            float nextCenter = (nextTab.getLeft() + nextTab.getRight()) / 2f;
            center = center + (nextCenter - center) * currentPositionOffset;
        }
        // Half of the fixed width, or of the current tab's width when indicatorWidth is 0; the
        // width is not interpolated while scrolling.
        float half = (indicatorWidth > 0 ? indicatorWidth : currentTab.getWidth()) / 2f;
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(center - half, height - indicatorHeight, center + half, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll callbacks move only the indicator; the selected style waits for
            // onPageSelected.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setSelectedPosition(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Without a pager there are no scroll callbacks, so the indicator position is set here
        // directly.
        if (pager == null) {
            currentPosition = position;
        }
        updateTabStyles();
        invalidate();
    }

    public void setTextColorResourceSelector(int resId) {
        this.textColorSelector = ContextCompat.getColorStateList(getContext(), resId);
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /**
     * 标签文字大小(sp)
     */
    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
        updateTabStyles();
    }

    /**
     * 选中标签文字大小(sp)
     */
    public void setTextSizeSelected(int textSizeSp) {
        this.textSizeSelected = textSizeSp;
        updateTabStyles();
    }

    /**
     * 指示条宽度(px)，0表示与标签同宽
     */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        // Indicator width only affects drawing, so a redraw is enough; the text-related setters go
        // through updateTabStyles instead.
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }

    /**
     * 标签文字与指示条之间的距离(px)
     */
    public void setIndicatortabTextPadding(int paddingPx) {
        this.indicatortabTextPadding = paddingPx;
        updateTabStyles();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }
}
