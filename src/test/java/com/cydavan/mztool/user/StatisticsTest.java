/*
 * Exercises the statistics tab's words, duration, speed and calendar pages against sessions
 * reported to the server. Sessions are either stored locally as the editor would and sent with
 * ReportWriteDataHelp, or reported directly. Tests then check the pages' totals, how the chart
 * places points, range tabs, month paging, offline reload, refresh on return and a session
 * reported twice.
 */
package com.cydavan.mztool.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.WriteTimeInfo;
import com.cydavan.mztool.fragment.CalendarFragment;
import com.cydavan.mztool.fragment.DurationFragment;
import com.cydavan.mztool.fragment.SpeedFragment;
import com.cydavan.mztool.fragment.WordsFragment;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.ReportWriteDataHelp;
import com.cydavan.mztool.widget.brokenline.ChartView;

import org.joda.time.LocalDate;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The statistics tab (TongJiFragment) and its words, duration, speed and calendar pages. */
public class StatisticsTest extends UserTestBase {

    /** A writing session as the editor stores it in mz_write_time, not yet reported. */
    private String store(String uuid, String words, String seconds) {
        // Stored unsynced with today's log time. The uuid is returned so the same session can be
        // stored again later.
        WriteTimeInfo w = new WriteTimeInfo();
        w.setUuid(uuid);
        w.setBookuuid("book-1");
        w.setWordcnt(words);
        w.setWritetime(seconds);
        w.setFreetime("0");
        w.setIssync("0");
        w.setLogtime(DateUtility.getDateString(new java.util.Date()));
        WriteTimeInfo.UpdateElement(app, w);
        return uuid;
    }

    /** Reports the unsynced sessions through the app's helper and waits until `left` stay unsynced. */
    private void reportStored(int left) {
        // getWriteTimeInfoList returns the unsynced rows, so waiting for their count to reach
        // `left` waits for the server to accept the rest.
        new ReportWriteDataHelp(app).ReportWriteData(WriteTimeInfo.getWriteTimeInfoList(app), 1);
        assertTrue(idleUntil(() -> WriteTimeInfo.getWriteTimeInfoList(app).size() == left, 5000));
    }

    @Test
    public void reportedWritingShowsOnAllFourPages() {
        loginNewUser();
        store(UUID.randomUUID().toString(), "1200", "1800");
        store(UUID.randomUUID().toString(), "600", "2700");
        store(UUID.randomUUID().toString(), "0", "300");      // no words written: never sent
        // The zero-word session stays unsynced, so one row is left.
        reportStored(1);

        FragmentActivity main = mainOnTab(R.id.ll_tj);
        View words = fragment(main, WordsFragment.class).getView();
        // 1200 + 600 = 1800 words today. There is nothing yesterday, and today makes up the whole
        // 7-day total.
        assertEquals("1800", text(words, R.id.todaydata));
        assertEquals("0", text(words, R.id.yesterdaydata));
        assertEquals("1800", text(words, R.id.totaldata));
        assertEquals("7日总码字字数：1800", text(words, R.id.week_daydata));

        View duration = fragment(main, DurationFragment.class).getView();
        // 1800 + 2700 = 4500 s, which is 75 min or 1.25 h, shown to one decimal as 1.3. The
        // zero-word 300 s is not counted.
        assertEquals("1.3小时", text(duration, R.id.todaydata) + text(duration, R.id.todaydataunit));
        assertEquals("0分钟", text(duration, R.id.yesterdaydata) + text(duration, R.id.yesterdaydataunit));

        View speed = fragment(main, SpeedFragment.class).getView();
        // 1800 / 4500 × 3600 = 1440 per hour.
        assertEquals("1440", text(speed, R.id.todaydata));     // 1800 words in 4500 s, per hour
        assertEquals("75", text(speed, R.id.totaldata));       // minutes written in all

        View calendar = fragment(main, CalendarFragment.class).getView();
        assertEquals("今日码字1800字", text(calendar, R.id.tv_todaywords));
        assertEquals("App码字数：1800字", text(calendar, R.id.tv_appwords));
        assertEquals("PC码字数：0字", text(calendar, R.id.tv_pcwords));
    }

    @Test
    public void chartPointsSitWhereTheirValuesRead() {
        loginNewUser();
        report(1200, 4800);                                   // duration axis 0,1000,2000,3000,4000,6000
        ChartView chart = fragment(mainOnTab(R.id.ll_tj), DurationFragment.class).getView().findViewById(R.id.chartview);
        // A fixed 480×400 size, so draw has real bounds to place the axes and points in.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 400);
        Map<String, Float> labels = new HashMap<>();          // y label -> its grid line's height
        float[] line = {Float.NaN}, highest = {Float.MAX_VALUE};
        // drawLine keeps the height of the last line drawn. drawText pairs a label with that line
        // only when it comes right after one, then clears it. drawCircle keeps the smallest y,
        // which is the highest point on screen.
        chart.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                line[0] = y0;
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!Float.isNaN(line[0])) {
                    labels.put(text, line[0]);
                }
                line[0] = Float.NaN;
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                highest[0] = Math.min(highest[0], cy);
            }
        });
        // 4800 reads two fifths of the way from the 4000 line up to the 6000 line.
        assertEquals(labels.get("4000") + (labels.get("6000") - labels.get("4000")) * 0.4f, highest[0], 1f);
    }

    @Test
    public void rangeTabsRedrawAndCalendarFetchesOtherMonths() {
        loginNewUser();
        report(1200, 1800);
        FragmentActivity main = mainOnTab(R.id.ll_tj);

        View words = fragment(main, WordsFragment.class).getView();
        // Switching the range changes both the chart title and the range's total. One day of 1200
        // words gives the same total for 30 and 15 days.
        words.findViewById(R.id.tv_30days).performClick();
        assertEquals("30日码字字数统计图", text(words, R.id.tv_title));
        assertEquals("30日总码字字数：1200", text(words, R.id.week_daydata));
        words.findViewById(R.id.tv_15days).performClick();
        assertEquals("15日总码字字数：1200", text(words, R.id.week_daydata));

        View calendar = fragment(main, CalendarFragment.class).getView();
        // The first day of the previous month, which the calendar should select after paging back.
        LocalDate before = new LocalDate().minusMonths(1).withDayOfMonth(1);
        calendar.findViewById(R.id.iv_previous).performClick();
        // The earlier month has to be fetched, so the test waits until the selected day shows zero
        // words.
        assertTrue(idleUntil(() -> text(calendar, R.id.tv_todaywords).equals("当日码字0字"), 5000));
        assertEquals(before.getYear() + "年" + before.getMonthOfYear() + "月", text(calendar, R.id.tv_current_date));
        // LocalDate.toString gives yyyy-MM-dd, the format this field must show.
        assertEquals(before.toString(), text(calendar, R.id.tv_date));
        // Paging forward returns to this month and today's 1200 words.
        calendar.findViewById(R.id.iv_next).performClick();
        assertTrue(idleUntil(() -> text(calendar, R.id.tv_todaywords).equals("今日码字1200字"), 5000));
    }

    @Test
    public void offlinePageOffersReloadThatLoadsOnceOnline() {
        loginNewUser();
        report(900, 600);
        setOnline(false);
        FragmentActivity main = mainOnTab(R.id.ll_tj);
        View words = fragment(main, WordsFragment.class).getView();
        assertEquals(View.VISIBLE, words.findViewById(R.id.part_nonetwork_parentview).getVisibility());
        assertEquals("啊， 好像没有网络了，请检查网络后再试", toast());

        setOnline(true);
        // Range tabs tapped before any data has come in leave the pages as they are.
        fragment(main, SpeedFragment.class).getView().findViewById(R.id.tv_15days).performClick();
        fragment(main, DurationFragment.class).getView().findViewById(R.id.tv_30days).performClick();
        // Only the reload button fetches, and it also hides the no-network part.
        words.findViewById(R.id.part_nonetwork_reload).performClick();
        assertTrue(idleUntil(() -> text(words, R.id.todaydata).equals("900"), 5000));
        assertEquals(View.GONE, words.findViewById(R.id.part_nonetwork_parentview).getVisibility());
    }

    @Test
    public void pagesReloadOnReturnOnlyWhenAskedTo() {
        loginNewUser();
        report(500, 600);
        FragmentActivity main = mainOnTab(R.id.ll_tj);
        View words = fragment(main, WordsFragment.class).getView();
        // A second report after the page has loaded, so a refetch would show 500 + 700 = 1200.
        report(700, 600);

        main.findViewById(R.id.ll_fl).performClick();
        main.findViewById(R.id.ll_tj).performClick();
        // Leaving and returning without the refresh flag keeps the old 500.
        idle(1000);
        assertEquals("500", text(words, R.id.todaydata));

        // With the flag set, the return refetches and then clears the flag.
        app.setTongjirefresh(true);
        main.findViewById(R.id.ll_fl).performClick();
        main.findViewById(R.id.ll_tj).performClick();
        assertTrue(idleUntil(() -> text(words, R.id.todaydata).equals("1200"), 5000));
        assertFalse(app.getTongjirefresh());
    }

    @Test
    public void aSessionReportedAgainCountsOnceWithItsLatestWords() {
        loginNewUser();
        String session = store(UUID.randomUUID().toString(), "500", "600");
        reportStored(0);
        // The same uuid is reported again with more words. The total is 900, the latest count, not
        // 500 + 900.
        store(session, "900", "1200");                       // the editor kept writing in the same session
        reportStored(0);

        FragmentActivity main = mainOnTab(R.id.ll_tj);
        assertEquals("900", text(fragment(main, WordsFragment.class).getView(), R.id.totaldata));
    }
}
