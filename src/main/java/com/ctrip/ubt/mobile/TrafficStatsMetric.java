/*
 * Measures how many bytes this app's UID received and sent between a baseline and a later call,
 * and queues the two amounts as a pair of metric records. remarkInitialTraffic resolves the
 * ApplicationInfo once, stores the baseline counters and fills the shared tags map. sendMetric
 * subtracts the baseline from the current counters, builds a body for each direction with
 * createBody, wraps each body with createUBTData and hands both records to the Producer through
 * saveQueueMsg. sendMetric does nothing until appInfo is set, so remarkInitialTraffic must run
 * first. All state is static and shared by every caller.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficStatsMetric {
    public static final String RECEIVE_METRIC = "fx.ubt.mobile.traffic.recv";
    public static final String SEND_METRIC = "fx.ubt.mobile.traffic.send";
    private static final String LOG_TAG = "UBTMobileAgent-TrafficStatsMetric";

    /**
     * Baseline counters read by remarkInitialTraffic; they stay 0 below API level 8 or when the
     * platform reports UNSUPPORTED.
     */
    private static long recvBytes = 0;
    private static long sendBytes = 0;

    private static ApplicationInfo appInfo = null;
    /**
     * This one map instance, not a copy, is added to every body that createBody builds.
     */
    private static Map<String, String> tags = new HashMap<String, String>();

    static void remarkInitialTraffic(Context context, String appId) {
        if (appInfo == null) {
            setApplicationInfo(context);
        }

        if (appInfo != null) {
            // TrafficStats per-UID counters exist only from API level 8; getSDKVersion returns 0
            // on failure, which also skips this block.
            if (getSDKVersion() >= 8) {
                recvBytes = TrafficStats.getUidRxBytes(appInfo.uid);
                sendBytes = TrafficStats.getUidTxBytes(appInfo.uid);

                recvBytes = recvBytes == TrafficStats.UNSUPPORTED ? 0 : recvBytes;
                sendBytes = sendBytes == TrafficStats.UNSUPPORTED ? 0 : sendBytes;
            }

            // Tags are filled only when appInfo resolved, so a failed lookup leaves the map empty.
            tags.put("appId", appId);
            tags.put("appVer", "1.0");
            tags.put("network", "wifi/2g/3g");
        }
    }

    static void sendMetric(String appID, int sessionID, String clientCode, long prevPageViewID, String prevPageID,
            String vid, Map<String, Object> meta) {
        // Returns silently when the application info was never resolved.
        if (appInfo == null)
            return;

        // A value of -1 or below is rejected; 0 is accepted.
        if (prevPageViewID <= -1) {
            LogCatUtil.e(LOG_TAG, "prevPageViewID<=-1,Ignore sendMetric event.");
            return;
        }

        // Both deltas stay 0 below API level 8 but are still sent.
        long recvBytesDatl = 0;
        long sendBytesDatl = 0;
        if (getSDKVersion() >= 8) {
            // For example, a baseline of 1000 and a current count of 1500 give a delta of 500.
            recvBytesDatl = TrafficStats.getUidRxBytes(appInfo.uid) - recvBytes;
            sendBytesDatl = TrafficStats.getUidTxBytes(appInfo.uid) - sendBytes;

            LogCatUtil.d(LOG_TAG, "recvBytes traffic:" + recvBytesDatl);
            LogCatUtil.d(LOG_TAG, "sendBytes traffic:" + sendBytesDatl);
        }

        try {
            UBTData receive_ubtData =
                    createUBTData(appID, sessionID, clientCode, vid, meta, createBody(prevPageViewID, prevPageID,
                            RECEIVE_METRIC, recvBytesDatl));
            UBTData send_ubtData =
                    createUBTData(appID, sessionID, clientCode, vid, meta, createBody(prevPageViewID, prevPageID,
                            SEND_METRIC, sendBytesDatl));

            // Both records go to the queue in a single addToDB call; any failure is logged and not
            // rethrown.
            saveQueueMsg(receive_ubtData, send_ubtData);
        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, e.getMessage());
        }

    }

    /**
     * Builds the body as a positional list: page view id, current time, page id, metric name,
     * value, tags.
     */
    private static List<Object> createBody(long prevPageViewID, String prevPageID, String metricName, long value) {
        List<Object> data = new ArrayList<Object>();
        data.add(prevPageViewID);
        data.add(System.currentTimeMillis());

        data.add(prevPageID);

        data.add(metricName);
        data.add(value);

        data.add(tags);

        return data;
    }

    private static UBTData createUBTData(String appID, int sessionID, String clientCode, String vid,
            Map<String, Object> meta, List<Object> data) {
        // The type "m_metric" and "3" match the values saveQueueMsg passes to addToDB.
        UBTData ubtData = new UBTData("m_metric", "3");
        // Common fields are appended in a fixed order: meta, app id, client code, vid, session id.
        ubtData.addCommon(meta);
        ubtData.addCommon(appID);
        ubtData.addCommon(clientCode);
        ubtData.addCommon(vid);
        ubtData.addCommon(sessionID);
        ubtData.putBody(data);
        return ubtData;
    }

    private static void saveQueueMsg(UBTData... ubtdata) {
        // Priority and TTL are looked up on every send, so configuration updates apply to the next
        // batch.
        short priority = DispatcherContext.getInstance().getPriorByType("m_metric");
        long ttlTime = DispatcherContext.getInstance().getTTLByType("m_metric");
        Producer.getInstance().addToDB("m_metric", priority, "3", ttlTime,
                Arrays.asList(ubtdata));
    }

    /**
     * Any failure leaves appInfo null, which disables both the baseline and sendMetric until a
     * later lookup succeeds.
     */
    static void setApplicationInfo(Context context) {
        PackageManager pkgMng = context.getPackageManager();
        try {
            appInfo = pkgMng.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
            LogCatUtil.e(LOG_TAG, e.getMessage());
        } catch (Exception e) {
            appInfo = null;
            LogCatUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Returns 0 when the SDK level cannot be read.
     */
    static int getSDKVersion() {
        int ver = 0;
        try {
            ver = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage());
        }

        return ver;
    }

}
