/*
 * Holds the name, tags and counters for a data-loss metric, with one tag map and one counter for
 * each of four drop reasons: no page view, bad arguments, repeats, and going over a per-second
 * maximum. initTag fills each tag map with the app id, the app version and that map's reason name.
 * Until initTag runs, the maps stay empty.
 */
package com.ctrip.ubt.mobile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MsgLoseMetric {
    static final String METRIC_NAME = "fx.ubt.mobile.dataloss";
    static Map<String, String> NOPVMetricTag = new HashMap<String, String>();
    static Map<String, String> ErrorArgMetricTag = new HashMap<String, String>();
    static Map<String, String> RepeatMetricTag = new HashMap<String, String>();
    static Map<String, String> MaxPerSecMetricTag = new HashMap<String, String>();
    /**
     * The counters are atomic, so several threads can increment them without locking.
     */
    static AtomicInteger NOPV_Num = new AtomicInteger(0);
    static AtomicInteger ERRORArg_Num = new AtomicInteger(0);
    static AtomicInteger Repeat_Num = new AtomicInteger(0);
    static AtomicInteger MaxPerSec_Num = new AtomicInteger(0);

    private MsgLoseMetric() {

    }

    static void initTag(String appId, String appVer) {
        // A null or blank id or version leaves the maps as they were, so tags are never set to
        // empty values.
        if (appId == null || appVer == null || appId.trim().length() < 1 || appVer.trim().length() < 1) {
            return;
        }
        MsgLoseMetric.NOPVMetricTag.put("appId", appId);
        MsgLoseMetric.NOPVMetricTag.put("appVer", appVer);
        MsgLoseMetric.NOPVMetricTag.put("reason", LoseReason.drop_by_nopv.name());
        MsgLoseMetric.ErrorArgMetricTag.put("appId", appId);
        MsgLoseMetric.ErrorArgMetricTag.put("appVer", appVer);
        MsgLoseMetric.ErrorArgMetricTag.put("reason", LoseReason.drop_by_args.name());
        MsgLoseMetric.RepeatMetricTag.put("appId", appId);
        MsgLoseMetric.RepeatMetricTag.put("appVer", appVer);
        MsgLoseMetric.RepeatMetricTag.put("reason", LoseReason.drop_by_repeat.name());
        MsgLoseMetric.MaxPerSecMetricTag.put("appId", appId);
        MsgLoseMetric.MaxPerSecMetricTag.put("appVer", appVer);
        MsgLoseMetric.MaxPerSecMetricTag.put("reason", LoseReason.drop_by_maxpersec.name());

    }

    enum LoseReason {
        insert_failed, drop_by_prior, drop_by_expire, drop_by_force, drop_by_args, drop_by_nopv, drop_by_repeat, drop_by_maxpersec
    }

}
