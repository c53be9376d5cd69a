package ctrip.android.view.h5.activity;

/**
 * Tells a second click that follows the last one too closely, so it can be ignored.
 */
public class CheckDoubleClick {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call is never fast.
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        // Every call restarts the interval, so clicks kept under 500 ms apart stay fast.
        lastClickTime = now;
        return fast;
    }
}
