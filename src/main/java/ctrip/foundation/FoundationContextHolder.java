package ctrip.foundation;

import android.content.Context;

/**
 * The process-wide context that the modules read; the splash screen stores it first.
 */
public class FoundationContextHolder {
    /**
     * Null until set; DeviceUtil and FragmentInfoConfig fail if they read it before then.
     */
    public static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
