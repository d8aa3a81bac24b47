/*
 * Picks the largest whole unit (minute, hour or day) that fits into the time since the date and
 * drops the remainder.
 */
package calletor.com.activity.utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Writes a date as its distance from now ("刚刚", "5分钟前", "3小时前", "2天前") put into the
 * given pattern, e.g. "更新于 %s".
 */
public class RelativeDateFormat extends DateFormat {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private final String pattern;

    public RelativeDateFormat(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        long delta = System.currentTimeMillis() - date.getTime();
        String relative;
        // Integer division truncates, so 150000 ms gives "2分钟前" and 5400000 ms gives "1小时前". A
        // date in the future gives a negative delta and so "刚刚".
        if (delta < MINUTE) {
            relative = "刚刚";
        } else if (delta < HOUR) {
            relative = delta / MINUTE + "分钟前";
        } else if (delta < DAY) {
            relative = delta / HOUR + "小时前";
        } else {
            relative = delta / DAY + "天前";
        }
        // pattern needs exactly one %s. The text is appended to toAppendTo, and fieldPosition is
        // left untouched.
        return toAppendTo.append(String.format(pattern, relative));
    }

    /** Relative texts name no fixed moment, so nothing is parsed. */
    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
