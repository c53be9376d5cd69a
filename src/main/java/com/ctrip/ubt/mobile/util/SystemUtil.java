/*
 * Reads device and process state: OS name and release, the last known coarse location, stack trace
 * text, foreground checks, CPU jiffy counts from /proc, and a heap usage ratio. Both CPU methods
 * parse only the first line of their /proc file, sum selected columns, and return 0 on any
 * failure. The jiffy counts are cumulative, so a share of CPU time comes from differences between
 * two samples.
 */
package com.ctrip.ubt.mobile.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.List;

public class SystemUtil {

    private static final String LOG_TAG = "UBTMobileAgent-" + SystemUtil.class.getSimpleName();

    private SystemUtil() {
    }

    public static String getSystemName() {
        // Build.VERSION.SDK is the API level as a string, so level 19 gives "android19".
        return "android" + Build.VERSION.SDK;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Location getGPSLocation(Context context) {
        Location loc = null;
        LocationManager mgmr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setCostAllowed(false);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // enabledOnly is true, so only enabled providers are considered. The result is null if
        // none matches, and no new fix is requested, so loc stays null when nothing is cached.
        String provider = mgmr.getBestProvider(criteria, true);
        if (null != provider) {
            loc = mgmr.getLastKnownLocation(provider);
        }
        return loc;
    }

    /**
     * Renders the full trace, including causes, into a String through an auto-flushing
     * PrintWriter.
     */
    public static String getStackTrace(Throwable e) {
        StringWriter out = new StringWriter();
        PrintWriter print = new PrintWriter(out, true);
        e.printStackTrace(print);
        print.flush();
        out.flush();
        return out.toString();
    }

    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the top one. It returns true only when that task's top
        // activity belongs to another package, and false when the list is empty.
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTopActivity(final Context context) {
        boolean isTop = false;
        final String appPkgName = context.getApplicationContext().getPackageName();
        LogCatUtil.d(LOG_TAG, "app package name is: " + appPkgName);
        ActivityManager actMng = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppInfo = actMng.getRunningAppProcesses();
        // No process information means the app is not treated as the foreground app.
        if (runningAppInfo == null || runningAppInfo.isEmpty()) {
            return isTop;
        }

        for (RunningAppProcessInfo runningApp : runningAppInfo) {
            // The process name must equal the package name exactly, so a secondary process such as
            // "pkg:remote" never counts.
            if (runningApp.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    (runningApp.processName.equals(appPkgName))) {
                isTop = true;
                break;
            }
        }

        return isTop;
    }

    public static long getCUPJiffies() {
        long cpuJiffies = 0L;
        RandomAccessFile reader = null;

        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            // The first line reads like "cpu  10 2 3" with two spaces after the label, giving
            // tokens ["cpu","","10","2","3"]. The loop skips the label at index 0, the empty token
            // fails parsing and is skipped, and the total is 15. An empty file gives a null line,
            // the NullPointerException is caught, and 0 is returned.
            String[] toks = load.split(" ");
            if (null != toks && toks.length > 0) {
                long jiffies = 0L;
                for (int i = 1; i < toks.length; i++) {
                    jiffies = 0l;
                    try {
                        jiffies = Long.parseLong(toks[i]);
                    } catch (NumberFormatException e) {
                        LogCatUtil.e(LOG_TAG, "getCUPJiffies: " + e.getMessage());
                        continue;
                    }
                    cpuJiffies += jiffies;
                }
            }

        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, "getCUPJiffies Exception: " + e.getMessage());

        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return cpuJiffies;

    }

    public static long getProcessJiffies(final int processId) {
        long procJiffies = 0L;
        RandomAccessFile reader = null;

        try {
            reader = new RandomAccessFile("/proc/" + processId + "/stat", "r");
            String load = reader.readLine();
            String[] toks = load.split(" ");
            // Tokens 13 to 16 are utime, stime, cutime and cstime, the 14th to 17th fields of the
            // stat line, so at least 17 tokens are required. For example, values 5, 3, 0 and 0
            // give 8.
            if (null != toks && toks.length > 16) {
                long jiffies = 0L;

                for (int i = 13; i < 17; i++) {
                    jiffies = 0l;
                    try {
                        jiffies = Long.parseLong(toks[i]);
                    } catch (NumberFormatException e) {
                        LogCatUtil.e(LOG_TAG, "getProcessJiffies: " + e.getMessage());
                        continue;
                    }

                    procJiffies += jiffies;
                }

            }
        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, "getProcessJiffies Exception: " + e.getMessage());

        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return procJiffies;
    }

    /**
     * The ratio is relative to the heap currently allocated (totalMemory), not the maximum heap.
     * With 8 MB total and 2 MB free it returns 0.75.
     */
    public static float getAPPMemoryUsage() {
        float usage = 0.0f;
        try {
            Runtime runtime = Runtime.getRuntime();
            final long total = runtime.totalMemory();
            final long used = total - runtime.freeMemory();
            usage = (float) used / (float) total;
        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, "getAPPUsedMemory Exception: " + e.getMessage());
        }
        return usage;
    }
}
