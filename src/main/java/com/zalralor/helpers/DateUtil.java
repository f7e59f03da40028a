package com.zalralor.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Feed times are Unix seconds, shown in the zone the feed names (GMT for a missing or unknown one).
 */
public class DateUtil {

    public static long toMillis(String seconds) {
        return Long.parseLong(seconds) * 1000;
    }

    public static String format(String pattern, String seconds, String timeZone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        f.setTimeZone(TimeZone.getTimeZone(Strings.build(timeZone)));
        return f.format(new Date(toMillis(seconds)));
    }

    /** "Jun 5, 2024", or "Jun 5, 2024 - Jun 7, 2024" when end falls on another day. */
    public static String getDateRangeList(String start, String end, String timeZone) {
        String from = format("MMM d, yyyy", start, timeZone);
        String to = Utils.isEmpty(end) ? from : format("MMM d, yyyy", end, timeZone);
        return from.equals(to) ? from : Strings.build(from, " - ", to);
    }
}
