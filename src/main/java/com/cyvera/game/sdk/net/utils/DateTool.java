/*
 * Formats and parses with a new SimpleDateFormat in the US locale on each call, so the digits stay
 * ASCII, and compares times of day as text.
 */
package com.cyvera.game.sdk.net.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the device's time zone. A pattern is chosen by number:
 * 1 = "yyyy-MM-dd " (a day, ready for a time from getTimeStr to be appended),
 * 5 = "yyyy-MM-dd HH:mm" (such a day plus time),
 * 11 = "yyyyMMdd" (the day as the holiday look-up takes it);
 * any other number gives "yyyy-MM-dd".
 */
public class DateTool {

    private static String getPattern(int pattern) {
        switch (pattern) {
            case 1:
                // The trailing space lets getTimeStr be appended directly: pattern 1 followed by
                // getTimeStr(7, 59) gives text that pattern 5 parses.
                return "yyyy-MM-dd ";
            case 5:
                return "yyyy-MM-dd HH:mm";
            case 11:
                return "yyyyMMdd";
            default:
                return "yyyy-MM-dd";
        }
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The day of time as "yyyy-MM-dd".
     */
    public static String getFormatDateTime(long time) {
        return getFormatDateTime(time, 0);
    }

    public static String getFormatDateTime(long time, int pattern) {
        // A new formatter per call, since a SimpleDateFormat holds mutable state and cannot be
        // shared between threads.
        return new SimpleDateFormat(getPattern(pattern), Locale.US).format(new Date(time));
    }

    /**
     * A time of day as "HH:mm", e.g. 7 and 59 give "07:59".
     */
    public static String getTimeStr(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * Milliseconds of date read with the numbered pattern; 0 when it does not parse.
     */
    public static long getDateTime(String date, int pattern) {
        try {
            // Parsing is lenient by default, so an out-of-range field rolls over instead of giving
            // 0, and text after a match is ignored.
            return new SimpleDateFormat(getPattern(pattern), Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether the current time of day lies between start and end ("HH:mm", both included). A
     * start later than the end means a span across midnight, e.g. "22:00" to "07:59".
     */
    public static boolean isEffectiveDate(String start, String end) {
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        // Text order equals time order because "HH:mm" is zero-padded. With start "22:00", end
        // "07:59" and now "23:10", the start is greater, so the last line returns true through its
        // first test.
        if (start.compareTo(end) <= 0) {
            return now.compareTo(start) >= 0 && now.compareTo(end) <= 0;
        }
        return now.compareTo(start) >= 0 || now.compareTo(end) <= 0;
    }
}
