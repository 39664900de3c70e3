/*
 * Turns a millisecond timestamp into a short display label based on today's local midnight, and
 * exposes that midnight value. The formats are static SimpleDateFormat instances built once in the
 * static initializer.
 */
package com.lorvonix.lib.im.util;

import android.text.format.Time;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {
    public static final String SOONER = "刚刚";
    public static final String YESTERDAY = "昨天";
    public static final String BEFORE_YESTODAY = "前天";
    public static final String THREE_DAY_BEFORE = "3天前";
    public static final String SEVEN_DAY_BEFORE = "7天前";
    public static final String MINUTES_BEFORE = "分钟前";

    private static final long MILLISECONDS_OF_SECOND = 1000L;
    private static final long SECOND_OF_MINUTE = 60L;
    private static final long MILLISECONDS_OF_MINUTE = MILLISECONDS_OF_SECOND * SECOND_OF_MINUTE;
    private static final long MINUTES_OF_HOUR = 60L;
    /**
     * An hour is 60 × 60,000 = 3,600,000 ms, and a day is 24 times that, 86,400,000 ms.
     */
    public static final long MILLISECONDS_OF_HOUR = MILLISECONDS_OF_MINUTE * MINUTES_OF_HOUR;
    private static final long HOURS_OF_DAY = 24L;
    private static final long MILLISECONDS_OF_DAY = MILLISECONDS_OF_HOUR * HOURS_OF_DAY;
    private static final long DAYS_OF_WEEK = 7L;

    private static SimpleDateFormat HH_MM;
    private static SimpleDateFormat MM_DD;
    private static SimpleDateFormat YY_MM_DD;

    static {
        AppMethodBeat.i(260265);
        HH_MM = new SimpleDateFormat("a hh:mm");
        MM_DD = new SimpleDateFormat("MM月dd日");
        YY_MM_DD = new SimpleDateFormat("yyyy年MM月dd日");
        AppMethodBeat.o(260265);
    }

    /**
     * Picks the label by comparing the timestamp with today's local midnight. A timestamp at or
     * after midnight, including a future one, gets the "a hh:mm" time. One in the 24 hours before
     * midnight gets YESTERDAY. Older ones show month and day when their year is at least the
     * current year, and the full date otherwise. Example: at 10:00 on March 5, 23:00 on March 4
     * gives YESTERDAY, and January 2 of the same year gives the month-day form.
     */
    public static String getDateString(long dateTime) {
        AppMethodBeat.i(260263);
        Calendar dataCal = Calendar.getInstance();
        dataCal.setTimeInMillis(dateTime);
        // Holds the timestamp's year, not the current one; it is compared with time.year below.
        int currentYear = dataCal.get(Calendar.YEAR);

        StringBuilder builder = new StringBuilder();
        long currentTime = System.currentTimeMillis();
        long curDateTime = dataCal.getTimeInMillis();

        Time time = new Time();
        time.set(System.currentTimeMillis());
        // Keeps today's date and zeroes hour, minute and second, which gives local midnight.
        time.set(0, 0, 0, time.monthDay, time.month, time.year);
        long todayTime = time.toMillis(true);
        long yestoday = todayTime - MILLISECONDS_OF_DAY;
        if (dataCal.getTimeInMillis() >= todayTime) {
            builder.append(HH_MM.format(dataCal.getTimeInMillis()));
        } else if (dataCal.getTimeInMillis() >= yestoday) {
            builder.append(YESTERDAY);
        } else if (currentYear >= time.year) {
            builder.append(MM_DD.format(dataCal.getTimeInMillis()));
        } else {
            builder.append(YY_MM_DD.format(dataCal.getTimeInMillis()));
        }
        String result = builder.toString();
        AppMethodBeat.o(260263);
        return result;
    }

    /**
     * Local midnight of today in milliseconds, computed the same way as in getDateString.
     */
    public static long getTodayTime() {
        AppMethodBeat.i(260264);
        long todayTime;
        Time time = new Time();
        time.set(System.currentTimeMillis());
        time.set(0, 0, 0, time.monthDay, time.month, time.year);
        todayTime = time.toMillis(true);
        AppMethodBeat.o(260264);
        return todayTime;
    }
}
