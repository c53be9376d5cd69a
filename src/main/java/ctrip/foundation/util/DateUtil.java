package ctrip.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    public static Calendar getCurrentCalendar() {
        return CtripTime.getCurrentCalendar();
    }

    /** The current time as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        // Locale.US keeps the digits ASCII; the result is always 14 digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(getCurrentCalendar().getTime());
    }

    /** Format 12: a log time with milliseconds; any other (14): a date and time. */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int formatId) {
        // Any id other than 12 gives seconds precision.
        String pattern = formatId == 12 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
