// Stand-in for ncalendar (the variant this app draws with): the calendar asks the painter for its day colours and has it draw each day cell.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

import java.util.List;
import java.util.Map;

public interface CalendarPainter {

    /** Draws one day on its own: background circle colour, day number colour, label colour (0 = no label). */
    void drawonedaycolor(Canvas canvas, RectF rectF, LocalDate date, Integer bgColor, Integer textColor, Integer labelColor);

    /** Draws one day of a joined run of days (daylist), with the same three colours. */
    void drawlinedaycolor(Canvas canvas, RectF rectF, List<LocalDate> daylist, LocalDate date, Integer bgColor, Integer textColor, Integer labelColor);

    /** Single days with their own background colour. */
    Map<LocalDate, Integer> getdaycolor();

    /** Runs of days drawn joined, each run in its colour; may be null. */
    Map<List<LocalDate>, Integer> getlinedaycolor();

    /** Days that have writing recorded. */
    List<LocalDate> getmzlist();

    void onDrawToday(Canvas canvas, RectF rect, LocalDate localDate, List<LocalDate> selectDateList);

    void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rect, LocalDate localDate, List<LocalDate> selectDateList);

    void onDrawLastOrNextMonth(Canvas canvas, RectF rect, LocalDate localDate, List<LocalDate> selectDateList);

    void onDrawDisableDate(Canvas canvas, RectF rect, LocalDate localDate);
}
