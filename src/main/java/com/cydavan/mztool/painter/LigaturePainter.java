/*
 * Paints calendar cells for a CalendarPainter: a filled circle with the day number for single
 * highlighted days, joined circle and bar shapes for runs of consecutive dates, and a small status
 * label under days that have a DayDatas record. The DayDatas list given to the constructor feeds
 * both the labels and getmzlist, which returns the dates whose value is not "0". getdaycolor maps
 * the current date to one fixed color, and getlinedaycolor returns the map from the three-argument
 * constructor. The three Paint objects are shared by every draw call, so each call sets its own
 * color, style and size before drawing.
 */
package com.cydavan.mztool.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.necer.painter.CalendarPainter;
import com.necer.utils.CalendarUtil;
import com.cydavan.mztool.bean.statistics.DayDatas;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * 绘制圆形块及连续日期的连线，并在日期下方显示码字状态
 */
public class LigaturePainter implements CalendarPainter {

    private Context mContext;
    protected Paint mTextPaint;
    protected Paint mBgPaint;
    private float mCircleRadius;
    protected Paint mWordsPaint;
    /**
     * May be null; drawonedaycolor, drawlinedaycolor and getmzlist each handle a null list before
     * iterating it.
     */
    private List<DayDatas> daydatas = null;
    /**
     * Stays null when the two-argument constructor is used, and getlinedaycolor then returns null.
     */
    private Map<List<LocalDate>, Integer> linedatecolor = null;


    public LigaturePainter(Context c, List<DayDatas> list) {
        mContext = c;
        daydatas = list;
        mTextPaint = getPaint();
        mBgPaint = getPaint();
        mWordsPaint = getPaint();

        // 20 dp converted to pixels; it is the circle radius and also half the height of the
        // connecting bars, so bars and circles share their top and bottom edges.
        mCircleRadius = DisplayUtility.dip2px(c, 20);
        mBgPaint.setColor(Color.parseColor("#ff7575"));
    }

    public LigaturePainter(Context c, List<DayDatas> list, Map<List<LocalDate>, Integer> maps) {
        mContext = c;
        daydatas = list;
        linedatecolor = maps;
        mTextPaint = getPaint();
        mBgPaint = getPaint();
        mWordsPaint = getPaint();

        mCircleRadius = DisplayUtility.dip2px(c, 20);
        mBgPaint.setColor(Color.parseColor("#ff7575"));
    }

    private Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // With center alignment, the x passed to drawText is the horizontal center of the text, so
        // day numbers and labels center on rectF.centerX().
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;

    }

    /**
     * integer is the circle color, integerb the day-number color and integerc the status-label
     * color; the number is drawn with centerY as its baseline, so it sits just above the cell
     * center.
     */
    @Override
    public void drawonedaycolor(Canvas canvas, RectF rectF, LocalDate date, Integer integer, Integer integerb, Integer integerc) {
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
        mBgPaint.setColor(integer);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), mCircleRadius, mBgPaint);

        mTextPaint.setTextSize(DisplayUtility.dip2px(mContext, 16));
        mTextPaint.setColor(integerb);
        mTextPaint.setAlpha(255);
        canvas.drawText(date.getDayOfMonth() + "", rectF.centerX(), rectF.centerY(), mTextPaint);

        if (daydatas == null) return;
        if (daydatas.size() == 0) return;
        // A label color of 0 means no status label is drawn for this day.
        if (integerc == 0) return;
        // Only the first record whose date equals this day is used, because of the break; a value
        // of "0" is shown as the "未码字" text instead of the number.
        for (DayDatas datas : daydatas) {
            LocalDate mjiluriodata = new LocalDate(datas.getDatatime());
            if (mjiluriodata.equals(date)) {
                if (datas.getDatavalue().equalsIgnoreCase("0")) {
                    drawState(canvas, rectF, integerc, "未码字");
                } else {
                    drawState(canvas, rectF, integerc, datas.getDatavalue());
                }
                break;
            }
        }
    }

    /**
     * Picks one of four shapes from whether the previous and next days are in daylist and in the
     * same month. Example with daylist 3, 4, 5 of one month: day 4 has both neighbours and gets a
     * full-width bar; day 5 has only a previous day and gets the tail; day 3 has only a next day
     * and falls to the head branch. It does not check that currectday itself is in daylist.
     */
    @Override
    public void drawlinedaycolor(Canvas canvas, RectF rectF, List<LocalDate> daylist, LocalDate currectday, Integer integer, Integer integerb, Integer integerc) {
        if (daylist == null || daylist.size() == 0) return;
        LocalDate first = daylist.get(0);
        LocalDate last = daylist.get(daylist.size() - 1);

        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
        mBgPaint.setColor(integer);
        LocalDate before = currectday.minusDays(1);
        LocalDate after = currectday.plusDays(1);
        // If the previous and next days share a month, the current day lies in that month too, so
        // a run never joins across a month boundary.
        if (daylist.contains(before) && daylist.contains(after) && CalendarUtil.isEqualsMonth(before, after)) {//中间
            RectF rect = new RectF(rectF.left, rectF.centerY() - mCircleRadius, rectF.right, rectF.centerY() + mCircleRadius);
            mBgPaint.setAntiAlias(false);
            mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
            canvas.drawRect(rect, mBgPaint);
        } else if (daylist.contains(before) && !(daylist.contains(after) && CalendarUtil.isEqualsMonth(after, currectday)) && CalendarUtil.isEqualsMonth(before, currectday)) {//尾部
            RectF rect = new RectF(rectF.left, rectF.centerY() - mCircleRadius, rectF.centerX(), rectF.centerY() + mCircleRadius);
            mBgPaint.setAntiAlias(false);
            mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
            canvas.drawRect(rect, mBgPaint);
            mBgPaint.setAntiAlias(false);
            mBgPaint.setStyle(Paint.Style.FILL); //实心的
            RectF rectm = new RectF(rectF.centerX() - mCircleRadius, rectF.centerY() - mCircleRadius, rectF.centerX() + mCircleRadius, rectF.centerY() + mCircleRadius);
            // The half-circle is filled without anti-aliasing and then stroked with anti-aliasing
            // on, so only the curved edge is smoothed while the straight bar edges stay sharp.
            canvas.drawArc(rectm, -90, 180, false, mBgPaint);
            mBgPaint.setAntiAlias(true);
            mBgPaint.setStyle(Paint.Style.STROKE); //空心
            canvas.drawArc(rectm, -90, 180, false, mBgPaint);
        } else if ((daylist.contains(before) && CalendarUtil.isEqualsMonth(before, currectday)) || !(daylist.contains(after) && CalendarUtil.isEqualsMonth(after, currectday))) {//单
            mBgPaint.setAntiAlias(true);
            mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), mCircleRadius, mBgPaint);
        } else {//首部
            RectF rect = new RectF(rectF.centerX(), rectF.centerY() - mCircleRadius, rectF.right, rectF.centerY() + mCircleRadius);
            mBgPaint.setAntiAlias(false);
            mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
            canvas.drawRect(rect, mBgPaint);
            mBgPaint.setAntiAlias(false);
            mBgPaint.setStyle(Paint.Style.FILL); //实心的
            RectF rectm = new RectF(rectF.centerX() - mCircleRadius, rectF.centerY() - mCircleRadius, rectF.centerX() + mCircleRadius, rectF.centerY() + mCircleRadius);
            canvas.drawArc(rectm, 90, 180, false, mBgPaint);
            mBgPaint.setAntiAlias(true);
            mBgPaint.setStyle(Paint.Style.STROKE); //空心
            canvas.drawArc(rectm, 90, 180, false, mBgPaint);
        }
        // Unlike drawonedaycolor, a label color of 0 does not skip the label here; a null list is
        // iterated as an empty one.
        for (DayDatas datas : daydatas == null ? new ArrayList<DayDatas>() : daydatas) {
            LocalDate mjiluriodata = new LocalDate(datas.getDatatime());
            if (mjiluriodata.equals(currectday)) {
                if (datas.getDatavalue().equalsIgnoreCase("0")) {
                    drawState(canvas, rectF, integerc, "未码字");
                } else {
                    drawState(canvas, rectF, integerc, datas.getDatavalue());
                }
                break;
            }
        }

        // The day number is drawn last so it sits on top of the shape and the label.
        mTextPaint.setTextSize(DisplayUtility.dip2px(mContext, 16));
        mTextPaint.setColor(integerb);
        mTextPaint.setAlpha(255);
        canvas.drawText(currectday.getDayOfMonth() + "", rectF.centerX(), rectF.centerY(), mTextPaint);
    }

    @Override
    public Map<LocalDate, Integer> getdaycolor() {
        Map<LocalDate, Integer> datecolor = new HashMap<>();
        String curdata = DateUtility.getCurrentDate();
        LocalDate cloudData = new LocalDate(curdata);
        datecolor.put(cloudData, Color.parseColor("#D4E4FF"));
        return datecolor;
    }

    @Override
    public Map<List<LocalDate>, Integer> getlinedaycolor() {
        return linedatecolor;
    }

    @Override
    public List<LocalDate> getmzlist() {
        List<LocalDate> mzdata = new ArrayList<>();
        if (daydatas == null) return mzdata;
        if (daydatas.size() == 0) return mzdata;
        for (DayDatas datas : daydatas) {
            if (!datas.getDatavalue().equalsIgnoreCase("0")) {
                LocalDate ls = new LocalDate(datas.getDatatime());
                mzdata.add(ls);
            }
        }
        return mzdata;
    }

    @Override
    public void onDrawToday(Canvas canvas, RectF rect, LocalDate localDate, List<LocalDate> selectDateList) {
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rect, LocalDate localDate, List<LocalDate> selectDateList) {
    }

    @Override
    public void onDrawLastOrNextMonth(Canvas canvas, RectF rect, LocalDate localDate, List<LocalDate> selectDateList) {
    }

    /**
     * Uses the same four-shape choice as drawlinedaycolor, tested against selectDateList; nothing
     * is drawn when localDate is not selected, and the alpha is 255 when isSelect is true and 100
     * otherwise.
     */
    private void drawSelectBg(Canvas canvas, RectF rect, LocalDate localDate, boolean isSelect, List<LocalDate> selectDateList) {
        mBgPaint.setAlpha(isSelect ? 255 : 100);
        LocalDate before = localDate.minusDays(1);
        LocalDate after = localDate.plusDays(1);
        if (selectDateList.contains(localDate)) {
            if (selectDateList.contains(before) && selectDateList.contains(after) && CalendarUtil.isEqualsMonth(before, after)) {//中间
                RectF rectF = new RectF(rect.left, rect.centerY() - mCircleRadius, rect.right, rect.centerY() + mCircleRadius);
                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
                canvas.drawRect(rectF, mBgPaint);
            } else if (selectDateList.contains(before) && !(selectDateList.contains(after) && CalendarUtil.isEqualsMonth(after, localDate)) && CalendarUtil.isEqualsMonth(before, localDate)) {//尾部
                RectF rectF = new RectF(rect.left, rect.centerY() - mCircleRadius, rect.centerX(), rect.centerY() + mCircleRadius);

                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
                canvas.drawRect(rectF, mBgPaint);

                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL); //实心的
                RectF rectm = new RectF(rect.centerX() - mCircleRadius, rect.centerY() - mCircleRadius, rect.centerX() + mCircleRadius, rect.centerY() + mCircleRadius);
                canvas.drawArc(rectm, -90, 180, false, mBgPaint);
                mBgPaint.setAntiAlias(true);
                mBgPaint.setStyle(Paint.Style.STROKE); //空心
                canvas.drawArc(rectm, -90, 180, false, mBgPaint);
            } else if ((selectDateList.contains(before) && CalendarUtil.isEqualsMonth(before, localDate)) || !(selectDateList.contains(after) && CalendarUtil.isEqualsMonth(after, localDate))) {//单
                mBgPaint.setAntiAlias(true);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的

                canvas.drawCircle(rect.centerX(), rect.centerY(), mCircleRadius, mBgPaint);
            } else {//首部

                RectF rectF = new RectF(rect.centerX(), rect.centerY() - mCircleRadius, rect.right, rect.centerY() + mCircleRadius);
                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE); //实心的
                canvas.drawRect(rectF, mBgPaint);

                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL); //实心的
                RectF rectm = new RectF(rect.centerX() - mCircleRadius, rect.centerY() - mCircleRadius, rect.centerX() + mCircleRadius, rect.centerY() + mCircleRadius);
                canvas.drawArc(rectm, 90, 180, false, mBgPaint);
                mBgPaint.setAntiAlias(true);
                mBgPaint.setStyle(Paint.Style.STROKE); //空心
                canvas.drawArc(rectm, 90, 180, false, mBgPaint);
            }
        }
    }

    @Override
    public void onDrawDisableDate(Canvas canvas, RectF rect, LocalDate localDate) {

    }

    /**
     * Numbers are white on a selected background and black otherwise, and are dimmed to alpha 100
     * outside the current month or week.
     */
    private void drawSolar(Canvas canvas, RectF rect, LocalDate localDate, boolean isSelect, boolean isCurrentMonthOrWeek) {
        mTextPaint.setTextSize(DisplayUtility.dip2px(mContext, 16));
        mTextPaint.setColor(isSelect ? Color.WHITE : Color.BLACK);
        mTextPaint.setAlpha(isCurrentMonthOrWeek ? 255 : 100);
        canvas.drawText(localDate.getDayOfMonth() + "", rect.centerX(), getBaseLineY(rect), mTextPaint);
    }

    /**
     * top is negative and bottom positive, so subtracting their halves moves the baseline down by
     * half the glyph box. Example: top -40, bottom 10, centerY 100 gives 100 + 20 - 5 = 115, which
     * centers the box on the cell.
     */
    private int getBaseLineY(RectF rect) {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        return baseLineY;
    }

    /**
     * isSelect carries the label color, which is passed straight to setColor.
     */
    private void drawState(Canvas canvas, RectF rect, Integer isSelect, String type) {
        Paint.FontMetrics fontMetrics = mWordsPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式

        mWordsPaint.setTextSize(DisplayUtility.dip2px(mContext, 7));
        mWordsPaint.setColor(isSelect);
        mWordsPaint.setAlpha(255);
        // The 7 dp label is placed 15 dp below the cell center, under the 16 dp day number and
        // inside the 20 dp circle radius.
        canvas.drawText(type, rect.centerX(), rect.centerY() + DisplayUtility.dip2px(mContext, 15), mWordsPaint);
    }

}
