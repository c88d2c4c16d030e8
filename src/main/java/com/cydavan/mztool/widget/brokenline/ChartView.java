/*
 * Draws a line chart in onDraw from two lists set by the caller: integer tick values for the y
 * axis and ChartData points. It first reserves margins for the widest tick label and for text
 * above and below the plot. Then it draws a grid line and label for each tick, the line through
 * all points with the x labels, and last the dots and point labels over the line. setYlist and
 * setData only store the lists; startChart triggers the redraw.
 */
package com.cydavan.mztool.widget.brokenline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 统计折线图。Y轴刻度由setYlist给出，每个刻度画在其数值的高度(0在底部、最大刻度在顶部)，
 * 与点同一比例；每个点的y为0~1的比例，0在顶部、1在底部；x轴标注为每个点的xlabel。
 */
public class ChartView extends View {

    /**
     * 一个点：y为0(顶)~1(底)的比例，label为点上方的文字，xlabel为x轴标注
     */
    public static class ChartData {
        private float y;
        private String label;
        private String xlabel;

        public ChartData(float y, String label, String xlabel) {
            this.y = y;
            this.label = label;
            this.xlabel = xlabel;
        }

        public float getY() {
            return y;
        }

        public String getLabel() {
            return label;
        }

        public String getXlabel() {
            return xlabel;
        }
    }

    /**
     * The list is stored as given, not copied, so later changes made by the caller show on the
     * next draw.
     */
    private List<Integer> ylist = new ArrayList<>();
    private List<ChartData> data = new ArrayList<>();

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        gridPaint.setColor(Color.parseColor("#EEEEEE"));
        gridPaint.setStrokeWidth(1);
        linePaint.setColor(Color.parseColor("#2571EE"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.parseColor("#2571EE"));
    }

    public void setYlist(List<Integer> ylist) {
        this.ylist = ylist == null ? new ArrayList<Integer>() : ylist;
    }

    public void setData(List<ChartData> data) {
        this.data = data == null ? new ArrayList<ChartData>() : data;
    }

    /**
     * 按当前刻度和数据重画
     */
    public void startChart() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelWidth = 0;
        for (Integer y : ylist) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(String.valueOf(y)));
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;

        // The left margin fits the widest tick label plus 8 dp. The top leaves one text line plus
        // 4 dp for point labels, and the bottom leaves one line plus 8 dp for the x labels.
        float left = getPaddingLeft() + labelWidth + 8 * density;
        float right = getWidth() - getPaddingRight() - 8 * density;
        float top = getPaddingTop() + textHeight + 4 * density;
        float bottom = getHeight() - getPaddingBottom() - textHeight - 8 * density;
        // A view too small for the margins draws nothing instead of an inverted chart.
        if (right <= left || bottom <= top) {
            return;
        }

        // Y轴刻度与横向网格线，按数值定高
        int count = ylist.size();
        // Ticks scale to the largest value. Ticks [0, 50, 100] with top 20 and bottom 220 land at
        // 220, 120 and 20, so a point meant to sit at 50 needs y 0.5.
        float ymax = count == 0 ? 0 : Collections.max(ylist);
        for (int i = 0; i < count; i++) {
            // When the largest tick is 0 or below, every tick sits on the bottom line, which also
            // avoids dividing by zero.
            float y = ymax <= 0 ? bottom : bottom - (bottom - top) * ylist.get(i) / ymax;
            canvas.drawLine(left, y, right, y, gridPaint);
            String text = String.valueOf(ylist.get(i));
            // The label ends 6 dp left of the plot. Subtracting half of ascent plus descent
            // centers the text on the grid line.
            canvas.drawText(text, left - 6 * density - textPaint.measureText(text), y - (fm.ascent + fm.descent) / 2, textPaint);
        }

        int size = data.size();
        if (size == 0) {
            return;
        }
        // Each point gets an equal slot and sits in its middle: 300 px wide with 3 points gives
        // step 100 and x at left + 50, 150 and 250.
        float step = (right - left) / size;
        Path path = new Path();
        for (int i = 0; i < size; i++) {
            ChartData item = data.get(i);
            float x = left + step * (i + 0.5f);
            // 0 maps to top and 1 to bottom; values outside 0 to 1 are drawn outside the plot
            // area.
            float y = top + (bottom - top) * item.getY();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            String xlabel = item.getXlabel() == null ? "" : item.getXlabel();
            // Setting the baseline at minus ascent puts the top of the x label 6 dp below the
            // plot.
            canvas.drawText(xlabel, x - textPaint.measureText(xlabel) / 2, bottom + 6 * density - fm.ascent, textPaint);
        }
        // The line is drawn before the dots so the dots cover it.
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < size; i++) {
            ChartData item = data.get(i);
            float x = left + step * (i + 0.5f);
            float y = top + (bottom - top) * item.getY();
            canvas.drawCircle(x, y, 3 * density, pointPaint);
            if (item.getLabel() != null && item.getLabel().length() > 0) {
                // Point labels are centered 6 dp above the dot; null or empty labels are skipped.
                canvas.drawText(item.getLabel(), x - textPaint.measureText(item.getLabel()) / 2, y - 6 * density, textPaint);
            }
        }
    }
}
