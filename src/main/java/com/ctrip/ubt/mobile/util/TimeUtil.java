package com.ctrip.ubt.mobile.util;

public class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Sleeps for ms milliseconds. An interrupt ends the sleep early and is not thrown, so a stopping
     * Dispatcher leaves its wait at once.
     */
    public static void safeSleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Catching the exception clears the thread's interrupt flag, so the caller has to
            // check its own stop condition.
            LogCatUtil.d("UBTMobileAgent-TimeUtil", "sleep interrupted");
        }
    }
}
