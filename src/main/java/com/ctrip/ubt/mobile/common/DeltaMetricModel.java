package com.ctrip.ubt.mobile.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Baselines of the delta metrics, by metric name.
 */
public class DeltaMetricModel {
    private static final Map<String, Double> baselines = new ConcurrentHashMap<String, Double>();

    private DeltaMetricModel() {
    }

    /**
     * Stores value as the metric's new baseline and returns its change since the previous baseline
     * (since 0 when there was none).
     */
    public static double initOrUpdateDeltaMetric(String metricName, double value) {
        // The put is atomic per key, so concurrent updates of one metric each get a different
        // previous baseline.
        Double previous = baselines.put(metricName, value);
        // E.g. 10 then 14 returns 10, then 4.
        return previous == null ? value : value - previous;
    }
}
