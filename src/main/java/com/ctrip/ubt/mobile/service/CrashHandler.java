/*
 * Records uncaught exceptions to files in the app's crash_report directory and later reports them
 * as trace events. init installs this handler in front of the previous default one and, in the
 * main process only, schedules a send of stored reports ten seconds later. On a crash the report
 * is written first, then control passes to the previous handler, or the process is killed if none
 * existed. doSendCrashReport reads back, line by line, the layout that saveCrashInfo2File writes,
 * so the two must change together.
 */
package com.ctrip.ubt.mobile.service;

import android.content.Context;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.ClockUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String LOG_TAG = "UBTMobileAgent-" + CrashHandler.class.getSimpleName();

    /**
     * Caps how many directory entries one send pass looks at; the rest wait for a later init.
     */
    private final int MAX_FILES_ONCE = 5;

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    //程序的Context对象
    private Context mContext;

    /**保证只有一个CrashHandler实例*/
    private CrashHandler() {
    }

    /**获取CrashHandler实例 ,单例模式*/
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public void init(Context context) {
        mContext = context;
        // Keeping the earlier handler lets the platform's normal crash behaviour still run after
        // the report is saved.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        if(UBTMobileAgent.getInstance().isRunInMainProcess())
        sendCrashReport();
    }

    /**当UncaughtException发生时会转入该函数来处理*/
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Any failure while saving is swallowed so the crash still reaches the earlier
            // handler.
            handleException(thread, ex);
        } catch (Exception e) {
            // ignore
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process is ended here so it does not linger after an
            // uncaught exception.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**自定义错误处理，收集错误信息 发送错误报告等操作均在此完成。*/
    public boolean handleException(Thread thread, Throwable ex) {
        if (ex == null) {
            return false;
        }
        //保存日志文件
        saveCrashInfo2File(thread, ex);
        return true;
    }

    private String saveCrashInfo2File(Thread thread, Throwable ex) {

        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // Four header lines (uuid, clock, epoch millis, thread name) come before the trace, and
        // doSendCrashReport reads them back in this order.
        pw.println(DispatcherContext.getInstance().getConfigString("UBT_UUID", "unknown"));
        pw.println(ClockUtil.getCurrentClock());
        pw.println(System.currentTimeMillis());
        pw.println(thread.getName());
        // printStackTrace starts with the throwable's own text, which the reader takes as the
        // fifth line, "reason".
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        StringBuffer sb = new StringBuffer();
        sb.append(writer.toString());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        String time = formatter.format(new Date());
        long timetamp = System.currentTimeMillis();
        // The millisecond timestamp beside the second-level formatted time keeps two crashes
        // within one second from sharing a file name.
        String fileName = "crash-" + time + "-" + timetamp + ".log";
        try {
            FileOutputStream fos;
            File reportsDir = new File(mContext.getFilesDir().getPath() + File.separator + "crash_report");
            if (!reportsDir.exists()) {
                reportsDir.mkdir();
            }
            fos = new FileOutputStream(reportsDir.getPath() + File.separator + fileName);
            fos.write(sb.toString().getBytes());
            fos.close();
            LogCatUtil.e(LOG_TAG, "App crashed, crash report saved to " + reportsDir.getAbsolutePath() + File.separator + fileName);
        } catch (Exception e) {
            // A null name tells the caller nothing was written; the crash itself still proceeds.
            fileName = null;
        }

        return fileName;
    }

    private void sendCrashReport() {
        //10秒钟后再启动线程发送错误报告
        new Timer().schedule(new TimerTask() {
            public void run() {
                doSendCrashReport();
            }
        }, 10 * 1000);
    }

    private void doSendCrashReport() {
        Context context = DispatcherContext.getInstance().getContext();
        File crashReportsDir = new File(context.getFilesDir().getPath() + File.separator + "crash_report");
        if (!crashReportsDir.exists()) {
            crashReportsDir.mkdir();
        } else {
            // A plain file occupying the directory name is replaced with an empty directory.
            if (!crashReportsDir.isDirectory()) {
                crashReportsDir.delete();
                crashReportsDir.mkdir();
            } else {
                File[] crashFiles = crashReportsDir.listFiles();
                int i = 0;
                // Non-file entries among the first five still use up a slot.
                for (i = 0; i < crashFiles.length && i < MAX_FILES_ONCE; i++) {
                    try {
                        if (crashFiles[i].isFile()) {
                            LogCatUtil.d(LOG_TAG, new StringBuilder(crashFiles[i].getAbsolutePath()).append(File.separator).append(crashFiles[i].getName()).toString());
                            Map<String, String> traceData = new HashMap<String, String>();
                            RandomAccessFile randomAccessFile = new RandomAccessFile(crashFiles[i], "r");
                            String tempLine = randomAccessFile.readLine();
                            if (tempLine != null) {
                                traceData.put("uuid", tempLine);
                            }
                            tempLine = randomAccessFile.readLine();
                            if (tempLine != null) {
                                traceData.put("date", tempLine);
                            }
                            tempLine = randomAccessFile.readLine();
                            if (tempLine != null) {
                                traceData.put("time", tempLine);
                            }
                            tempLine = randomAccessFile.readLine();
                            if (tempLine != null) {
                                traceData.put("threadName", tempLine);
                            }
                            tempLine = randomAccessFile.readLine();
                            if (tempLine != null) {
                                traceData.put("reason", tempLine);
                            }
                            // crashType is the same fixed code for every report sent from these
                            // files.
                            traceData.put("crashType", "4");

                            StringBuffer sb = new StringBuffer();
                            sb.setLength(0);

                            // Everything after the fifth line is the rest of the trace, rejoined
                            // with newlines and cut to its first 5000 characters.
                            while ((tempLine = randomAccessFile.readLine()) != null) {
                                sb.append(tempLine + "\n");
                            }
                            String backtrace = sb.toString();
                            if (backtrace.length() > 5000) {
                                backtrace = backtrace.substring(0, 5000);
                            }
                            traceData.put("backtrace", backtrace);
                            randomAccessFile.close();

                            UBTMobileAgent.getInstance().trace("fx.ubt.mobile.appcrash", traceData);
                            // The file is deleted only after its event is traced, so an exception
                            // on the way leaves it for a later pass.
                            crashFiles[i].delete();
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
    }
}
