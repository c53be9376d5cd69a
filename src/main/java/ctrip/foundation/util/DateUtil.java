package ctrip.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    /** Format 12: a log time with milliseconds. */
    public static final int SIMPLEFORMATTYPE12 = 12;
    /** Format 14: a date and time. */
    public static final int SIMPLEFORMATTYPE14 = 14;

    public static Calendar getCurrentCalendar() {
        return CtripTime.getCurrentCalendar();
    }

    /** The current time as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(getCurrentCalendar().getTime());
    }

    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int formatId) {
        String pattern = formatId == SIMPLEFORMATTYPE12 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
