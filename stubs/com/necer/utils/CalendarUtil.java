// Stand-in for ncalendar: date helpers the painters use.
package com.necer.utils;

import org.joda.time.LocalDate;

public class CalendarUtil {

    /** Whether both dates fall in the same month of the same year. */
    public static boolean isEqualsMonth(LocalDate date1, LocalDate date2) {
        return date1.getYear() == date2.getYear() && date1.getMonthOfYear() == date2.getMonthOfYear();
    }
}
