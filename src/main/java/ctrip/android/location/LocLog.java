/*
 * Gates debug output behind a static flag, and forwards traces and metrics by reflection to an
 * agent class loaded by name, so the package needs no compile-time dependency on it. Any failure
 * of the reflective calls is caught and logged rather than thrown.
 */
package ctrip.android.location;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

class LocLog
{
    public static final String TAG = "CTLocLog";
    /**
     * Off by default; CTLocationManager.setLogEnable sets it.
     */
    private static boolean mLogEnable = false;

    public static void setLogEnable(boolean enable)
    {
        mLogEnable = enable;
    }

    public static void i(String msg)
    {
        if (mLogEnable)
        {
            Log.i(TAG, msg);
        }
    }

    public static void logTrace(String trace, Object description)
    {
        i("logTrace trace:" + trace);
        
        try 
        {
            // If the class or its methods are absent, the exception is caught, so tracing never
            // throws to the caller; printStackTrace runs even when logging is off.
            Class<?> c = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstance = c.getMethod("getInstance");
            Object ubtAgent = getInstance.invoke(c);
            Method traceMethod = c.getMethod("trace", new Class[]{String.class, Object.class});
            traceMethod.invoke(ubtAgent, new Object[]{trace, description});
        }
        catch(Exception e)
        {
            e.printStackTrace();
            i("logTrace exception:" + e.getMessage());
        }
    }
    
    public static void logMetrics(String name, Number value, Map<String, String> tags)
    {
        try
        {
            i("logMetrics name:" + name);
            Class<?> c = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstance = c.getMethod("getInstance");
            Object ubtAgent = getInstance.invoke(c);
            Method sendMetric = c.getMethod("sendMetric", new Class[]{String.class, Number.class, Map.class});
            sendMetric.invoke(ubtAgent, new Object[]{name, value, tags});
 
        }
        catch(Exception e)
        {
            e.printStackTrace();
            i("logMetrics exception:" + e.getMessage());
        }
        
    }
}
