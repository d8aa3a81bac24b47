/*
 * Reads from the Calendar it was given on each call, so later changes to that Calendar show up in
 * the texts.
 */
package calletor.com.utils;

import java.util.Calendar;

/**
 * The year, month and day texts of a Gregorian date, e.g. "2026年", "12月" and "15日".
 */
public class CalendarInfo {
    private final Calendar calendar;

    public CalendarInfo(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getYearText() {
        return calendar.get(Calendar.YEAR) + "年";
    }

    public String getMonthText() {
        // Calendar.MONTH counts from 0, so December, value 11, prints as "12月".
        return (calendar.get(Calendar.MONTH) + 1) + "月";
    }

    @Override
    public String toString() {
        return calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }
}
