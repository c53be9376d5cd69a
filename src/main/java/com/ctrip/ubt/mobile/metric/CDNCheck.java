package com.ctrip.ubt.mobile.metric;

import android.content.Context;

/**
 * The CDN check, set up in the main process at init. The agent names no CDN host to check, so it
 * has nothing to do.
 */
public class CDNCheck {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static CDNCheck INSTANCE = new CDNCheck();

    private CDNCheck() {
    }

    public static CDNCheck getInstance() {
        return INSTANCE;
    }

    /**
     * Empty: with no CDN host named, there is nothing to start.
     */
    public void init(Context context) {
    }
}
