package com.ctrip.ubt.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockUtil {
    private ClockUtil() {
    }

    /**
     * The local wall-clock time as text, e.g. "2015-03-02 14:05:09.123"; a crash report keeps it
     * as its date line.
     */
    public static String getCurrentClock() {
        // A new formatter on each call, because SimpleDateFormat must not be shared between
        // threads; Locale.US keeps ASCII digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
