/*
 * Thin wrappers around android.util.Log that drop every message while the SDK runs in the
 * production environment. Each call checks the environment again, so logging follows the current
 * initiator state.
 */
package com.ctrip.ubt.mobile.util;

import android.util.Log;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTInitiator;

public class LogCatUtil
{

    private LogCatUtil()
    {
    }

    public static void i(String tag, String msg)
    {
        if (!isProduction())
        {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (!isProduction())
        {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (!isProduction())
        {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (!isProduction())
        {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if (!isProduction())
        {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Returns false while UBTInitiator has no instance, so messages still print before
     * initialization. It is true only for Environment.PRD.
     */
    static boolean isProduction()
    {
        return UBTInitiator.getInstance() != null && UBTInitiator.getInstance().getEnvironment() == Environment.PRD;
    }

}
