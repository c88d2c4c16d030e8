package com.cydavan.mztool.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Dates as the app stores them: "yyyy-MM-dd HH:mm:ss" text (SimpleDateString), days as
 * "yyyy-MM-dd" (yyyyMMdd), and durations counted in seconds or milliseconds.
 */
public class DateUtility {

    public static final String SimpleDateString = "yyyy-MM-dd HH:mm:ss";
    public static final String yyyyMMdd = "yyyy-MM-dd";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getDateString(Date date) {
        return format(SimpleDateString, date);
    }

    /**
     * Parses text in the given pattern; null when the text is empty or does not parse.
     */
    public static Date GetDateFromString(String datestr, String pattern) {
        if (StringUtility.isNullOrEmpty(datestr))
            return null;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date DateStringToDate(String datestr) {
        return GetDateFromString(datestr, SimpleDateString);
    }

    public static Date getDateByString(String datestr) {
        return GetDateFromString(datestr, SimpleDateString);
    }

    /**
     * True when date1 is earlier than date2 (for example, the last sync came before the last
     * change). False when either is missing.
     */
    public static boolean compareDate(Date date1, Date date2) {
        if (date1 == null || date2 == null)
            return false;
        return date1.getTime() < date2.getTime();
    }

    // 当前时间是否在两个时间之间
    public static boolean isbetween(Date begin, Date end) {
        if (begin == null || end == null)
            return false;
        long now = System.currentTimeMillis();
        return now >= begin.getTime() && now <= end.getTime();
    }

    /**
     * Re-formats a "yyyy-MM-dd HH:mm:ss" text in the given pattern; the text itself when it does
     * not parse.
     */
    public static String formatDate(String pattern, String datestr) {
        Date date = DateStringToDate(datestr);
        if (date == null)
            return datestr;
        return format(pattern, date);
    }

    // 今天，yyyy-MM-dd
    public static String getCurrentDate() {
        return format(yyyyMMdd, new Date());
    }

    /**
     * The day of a time in milliseconds (0 for now), by default as "yyyyMMdd", the name of the
     * day's backup folders.
     */
    public static String getDate(String pattern, long time) {
        if (StringUtility.isNullOrEmpty(pattern))
            pattern = "yyyyMMdd";
        return format(pattern, time == 0 ? new Date() : new Date(time));
    }

    // 日，如 "07"
    public static String getDateDay(String datestr) {
        Date date = DateStringToDate(datestr);
        return date == null ? "" : format("dd", date);
    }

    // 年月，如 "2024年03月"
    public static String getDateStr(String datestr) {
        Date date = DateStringToDate(datestr);
        return date == null ? "" : format("yyyy年MM月", date);
    }

    public static String getWeek(Date date) {
        if (date == null)
            return "";
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getStringDateFromMilliseconds(long milliseconds) {
        return getDateString(new Date(milliseconds));
    }

    // 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
    public static String timestampToStr(long milliseconds) {
        return getDateString(new Date(milliseconds));
    }

    // 秒数转分钟数（取整）
    public static String getMins(long seconds) {
        return String.valueOf(seconds / 60);
    }

    // 秒数转小时数，保留一位小数
    public static String getDurationInString(long seconds) {
        return String.format(Locale.CHINA, "%.1f", seconds / 3600.0);
    }

    // 秒数转 "X分Y秒"
    public static String getMinsSecond(long seconds) {
        long mins = seconds / 60;
        long secs = seconds % 60;
        if (mins == 0)
            return secs + "秒";
        return mins + "分" + secs + "秒";
    }

    // 毫秒数转 HH:mm:ss 时长
    public static String getTimeFromMillisSeconds(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * The bounds of a period as "yyyy-MM-dd HH:mm:ss" texts under "beginTime" and "endTime", both
     * inclusive: 1 today, 2 yesterday, 3 this week, 4 last week (weeks start on Monday), 5 this
     * month, 6 last month, 7 this year, 8 last year. Any other type gives today.
     */
    public static Map<String, Object> getTimeInfo(int type) {
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) begin.clone();
        switch (type) {
            case 2:
                begin.add(Calendar.DAY_OF_MONTH, -1);
                end.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 3:
            case 4: {
                int offset = (begin.get(Calendar.DAY_OF_WEEK) + 5) % 7;  // days since Monday
                begin.add(Calendar.DAY_OF_MONTH, -offset);
                if (type == 4)
                    begin.add(Calendar.DAY_OF_MONTH, -7);
                end = (Calendar) begin.clone();
                end.add(Calendar.DAY_OF_MONTH, 6);
                break;
            }
            case 5:
            case 6:
                begin.set(Calendar.DAY_OF_MONTH, 1);
                if (type == 6)
                    begin.add(Calendar.MONTH, -1);
                end = (Calendar) begin.clone();
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 7:
            case 8:
                begin.set(Calendar.DAY_OF_YEAR, 1);
                if (type == 8)
                    begin.add(Calendar.YEAR, -1);
                end = (Calendar) begin.clone();
                end.set(Calendar.MONTH, Calendar.DECEMBER);
                end.set(Calendar.DAY_OF_MONTH, 31);
                break;
            default:
                break;
        }
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("beginTime", getDateString(begin.getTime()));
        map.put("endTime", getDateString(end.getTime()));
        return map;
    }
}
