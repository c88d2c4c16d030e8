// Stand-in for ncalendar: a month grid View (6 weeks, Sunday first) that has its CalendarPainter draw every day, picks a day on a tap, flips months on a swipe or toLastPager/toNextPager, and tells OnCalendarChangedListener.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;

import org.joda.time.LocalDate;

import java.util.List;
import java.util.Map;

public class BaseCalendar extends View {

    private static final int SELECTED_BG = Color.parseColor("#2571EE");
    private static final int TEXT = Color.parseColor("#222222");
    private static final int TEXT_OTHER_MONTH = Color.parseColor("#CCCCCC");
    private static final int LABEL = Color.parseColor("#999999");
    private static final int LABEL_WRITTEN = Color.parseColor("#2571EE");

    private CalendarPainter painter;
    private OnCalendarChangedListener listener;
    /** First day of the month shown. */
    private LocalDate page;
    private LocalDate selected;

    private final int touchSlop;
    private float downX;
    private float downY;

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selected = new LocalDate();
        page = selected.withDayOfMonth(1);
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        this.painter = calendarPainter;
        invalidate();
    }

    /** The listener is told the starting month and date once the view is shown. */
    public void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        this.listener = onCalendarChangedListener;
        post(new Runnable() {
            @Override
            public void run() {
                notifyChanged(DateChangeBehavior.INITIALIZE);
            }
        });
    }

    public void toLastPager() {
        flipTo(page.minusMonths(1));
    }

    public void toNextPager() {
        flipTo(page.plusMonths(1));
    }

    /** Shows that month and picks today in it, else its first day. */
    private void flipTo(LocalDate month) {
        page = month.withDayOfMonth(1);
        LocalDate today = new LocalDate();
        selected = isShownMonth(today) ? today : page;
        invalidate();
        notifyChanged(DateChangeBehavior.PAGE);
    }

    private void notifyChanged(DateChangeBehavior behavior) {
        if (listener != null) {
            listener.onCalendarChange(this, page.getYear(), page.getMonthOfYear(), selected, behavior);
        }
    }

    private boolean isShownMonth(LocalDate date) {
        return date.getYear() == page.getYear() && date.getMonthOfYear() == page.getMonthOfYear();
    }

    /** The first cell: the Sunday on or before the month's first day. */
    private LocalDate firstCell() {
        // The grid always starts on Sunday here (getDayOfWeek gives 7 for Sunday, so 7 % 7 = 0).
        // ncalendar instead lets its firstDayOfWeek attribute choose the first day.
        return page.minusDays(page.getDayOfWeek() % 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (300 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (painter == null) {
            return;
        }
        Map<LocalDate, Integer> dayColors = painter.getdaycolor();
        Map<List<LocalDate>, Integer> lineColors = painter.getlinedaycolor();
        List<LocalDate> written = painter.getmzlist();
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        LocalDate first = firstCell();
        for (int i = 0; i < 42; i++) {
            LocalDate date = first.plusDays(i);
            float left = (i % 7) * cellWidth;
            float top = (i / 7) * cellHeight;
            RectF rect = new RectF(left, top, left + cellWidth, top + cellHeight);
            if (!isShownMonth(date)) {
                painter.drawonedaycolor(canvas, rect, date, Color.TRANSPARENT, TEXT_OTHER_MONTH, 0);
                continue;
            }
            int label = written != null && written.contains(date) ? LABEL_WRITTEN : LABEL;
            if (date.equals(selected)) {
                painter.drawonedaycolor(canvas, rect, date, SELECTED_BG, Color.WHITE, Color.WHITE);
                continue;
            }
            Map.Entry<List<LocalDate>, Integer> line = lineOf(lineColors, date);
            if (line != null) {
                painter.drawlinedaycolor(canvas, rect, line.getKey(), date, line.getValue(), TEXT, label);
            } else {
                Integer bg = dayColors == null ? null : dayColors.get(date);
                painter.drawonedaycolor(canvas, rect, date, bg == null ? Color.TRANSPARENT : bg, TEXT, label);
            }
        }
    }

    private static Map.Entry<List<LocalDate>, Integer> lineOf(Map<List<LocalDate>, Integer> lineColors, LocalDate date) {
        if (lineColors == null) {
            return null;
        }
        for (Map.Entry<List<LocalDate>, Integer> entry : lineColors.entrySet()) {
            if (entry.getKey() != null && entry.getKey().contains(date)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy)) {
                    // A swipe to the left shows the next month.
                    flipTo(dx < 0 ? page.plusMonths(1) : page.minusMonths(1));
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    int column = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
                    int row = Math.min(5, (int) (event.getY() / (getHeight() / 6f)));
                    selected = firstCell().plusDays(row * 7 + column);
                    // A day of the month before or after shows its own month.
                    page = selected.withDayOfMonth(1);
                    invalidate();
                    performClick();
                    notifyChanged(DateChangeBehavior.CLICK);
                }
                return true;
        }
        return true;
    }
}
