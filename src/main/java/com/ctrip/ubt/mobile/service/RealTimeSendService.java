/*
 * Runs an endless loop that drains the real-time send queue, groups each drained batch's bodies by
 * header, and passes the grouping and the batch to a send step. When that send reports failure,
 * the whole batch is handed to the producer's database store, using the first item's type and
 * version and a TTL looked up by type. packageUBTData must run before each send, because it
 * rebuilds the shared cache that the send reads. The loop stops only when something throws, and
 * that is logged.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.common.Body;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Header;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.queue.RealTimeSendQueue;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RealTimeSendService implements Runnable {
    private final static String LOG_TAG = "UBTMobileAgent-RealTimeSendService";
    /**
     * Per-batch map from header to bodies, cleared and refilled by packageUBTData for every batch.
     */
    private Map<Header, List<Body>> realTimeSendCache = new ConcurrentHashMap<>();
    private List<UBTData> willSendQueue = new ArrayList<>(RealTimeSendQueue.getInstance().getQueueMaxSize());

    @Override
    public void run() {
        try {
            while (true) {
                willSendQueue.clear();
                willSendQueue = RealTimeSendQueue.getInstance().takeAllUBTData();
                if (!willSendQueue.isEmpty()) {
                    packageUBTData(willSendQueue);
                    SendDataState sendData = new SendDataState();
                    boolean sendState = sendData.realTimeSendCacheData(realTimeSendCache, willSendQueue);
                    if (!sendState) {
                        // Only the first item's header supplies the type, version and TTL for
                        // storing the entire batch.
                        UBTData ubtData = willSendQueue.get(0);
                        if (ubtData != null) {
                            String type = ubtData.getHeader().getType();
                            String version = ubtData.getHeader().getVersion();
                            long ttlTime = DispatcherContext.getInstance().getTTLByType(type);
                            Producer.getInstance().addToDB(type, (short) 99, version, ttlTime, willSendQueue);
                        }
                        LogCatUtil.i(LOG_TAG, "RealTimeSend fail, so save to db. Current Queue Size is:" + willSendQueue.size());
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable ends the loop, so this runnable stops sending after logging it.
            LogCatUtil.e(LOG_TAG, t.getMessage(), t);
        }
    }

    /**
     * Assigns each item its list index as ID and groups bodies by header equality in list order,
     * e.g. headers A, B, A give IDs 0, 1, 2 and {A: [body0, body2], B: [body1]}.
     */
    public void packageUBTData(List<UBTData> listUBTData) {
        realTimeSendCache.clear();

        UBTData ubtdata;
        for (int i = 0; i < listUBTData.size(); i++) {
            ubtdata = listUBTData.get(i);
            ubtdata.setID(i);

            List<Body> bodyList = realTimeSendCache.get(ubtdata.getHeader());
            if (bodyList == null) {
                bodyList = new ArrayList<>();
                realTimeSendCache.put(ubtdata.getHeader(), bodyList);
            }
            bodyList.add(ubtdata.getBody());
        }
    }
}
