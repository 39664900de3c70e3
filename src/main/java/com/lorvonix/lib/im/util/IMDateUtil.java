/*
 * Helpers for chat timestamps. One decides whether two times are close enough to share a stamp,
 * one formats a time in milliseconds with a given pattern, and one picks a shorter pattern the
 * nearer a date is to now.
 */
package com.lorvonix.lib.im.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IMDateUtil {
    /**
     * Messages closer than this share one time stamp in a chat.
     */
    private static final long INTERVAL_IN_MILLISECONDS = 5 * 60 * 1000;

    /**
     * The check uses the absolute gap, so argument order does not matter: 4 min 59 s apart counts
     * as close, while exactly 5 min does not.
     */
    public static boolean isCloseEnough(long time1, long time2) {
        long delta = time1 - time2;
        if (delta < 0) {
            delta = -delta;
        }
        return delta < INTERVAL_IN_MILLISECONDS;
    }

    public static String getDateToString(long milliseconds, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe to
        // share.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * Today as "HH:mm", yesterday as "昨天 HH:mm", this year as "MM-dd HH:mm", earlier with the year.
     */
    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // The year is compared first, so the day-of-year checks only run within one year. That
        // means a Dec 31 date seen on Jan 1 gets the full date, not the yesterday form.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
