/*
 * Buffers tracking records in a bounded blocking queue for immediate sending, shared through one
 * lazily built instance. Producers call put, which on a full queue first drains a batch and hands
 * it to Producer before blocking to insert. Consumers call take or takeAllUBTData, both of which
 * block until at least one record arrives. The bound comes from the REALTIME_QUEUE_SIZE setting:
 * it is read once to fix the queue's capacity, and again on each put and batch drain.
 */
package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RealTimeSendQueue {

    private static final int MAX_CAPACITY = 200;
    private static final String LOG_TAG = "UBTMobileAgent-RealTimeSendQueue";

    /**
     * Capacity is fixed here from the setting when the instance is built; later changes to the
     * setting only affect batch sizes and the size check in put.
     */
    private BlockingQueue<UBTData> realTimeQueue = new LinkedBlockingQueue<UBTData>(getQueueMaxSize());

    private RealTimeSendQueue() {}

    public static RealTimeSendQueue getInstance() {
        return InstanceEnum.RealTimeSendQueue.instance;
    }

    public void put(UBTData ubtData) {
        // Checking remainingCapacity as well covers a setting that has grown past the fixed
        // capacity. For example, with capacity 200 and a setting of 300, size stops at 200, so
        // only remainingCapacity reaching 0 triggers the drain.
        if (realTimeQueue.size() >= getQueueMaxSize() || realTimeQueue.remainingCapacity() == 0) {
            LogCatUtil.i(LOG_TAG, "realTimeQueue overflow, then save to db.");

            List<UBTData> queueData = new ArrayList<UBTData>(getQueueMaxSize());
            dump(queueData, getQueueMaxSize());
            Producer.getInstance().realTimeSendQueueAdd(queueData);
        }
        try {
            realTimeQueue.put(ubtData);
        } catch (InterruptedException e) {
            LogCatUtil.e(LOG_TAG, "RealTimeSendQueue put ubtData exception.");
        }
    }

    public UBTData take() {
        // On interrupt the caller gets this fresh empty record rather than null.
        UBTData ubtData = new UBTData();
        try {
            ubtData = realTimeQueue.take();
        } catch (InterruptedException e) {
            LogCatUtil.e(LOG_TAG, "RealTimeSendQueue take ubtData exception.");
        }
        return ubtData;
    }

    public List<UBTData> takeAllUBTData() {
        List<UBTData> allUBTData = new ArrayList<UBTData>(getQueueMaxSize());
        try {
            // Blocks for the first record, then drainTo adds at most max-1 more without waiting,
            // so a batch holds between 1 and max records, e.g. 1 to 200 with the default; on
            // interrupt null is returned instead.
            allUBTData.add(realTimeQueue.take());
        } catch (InterruptedException e) {
            LogCatUtil.e(LOG_TAG, "RealTimeSendQueue takeAllUBTData exception.");
            return null;
        }
        realTimeQueue.drainTo(allUBTData, getQueueMaxSize()-1);
        return allUBTData;
    }

    public void dump(List<UBTData> ubtDataContainer, int maxElements){
    	realTimeQueue.drainTo(ubtDataContainer, maxElements);
    }
    
    public int size(){
    	return realTimeQueue.size();
    }
    
    public int remainingCapacity(){
    	return realTimeQueue.remainingCapacity();
    }

    public int getQueueMaxSize() {
        int queueSize;
        try {
            queueSize = DispatcherContext.getInstance().getConfigInt("REALTIME_QUEUE_SIZE", MAX_CAPACITY);
        } catch (Throwable throwable) {
            queueSize = MAX_CAPACITY;
            LogCatUtil.e(LOG_TAG, "REALTIME_QUEUE_SIZE config info cannot got.");
        }
        return queueSize;
    }

    /**
     * The enum constant is built once, on the first getInstance call, under the JVM's class
     * initialization lock.
     */
    private enum InstanceEnum {
        RealTimeSendQueue(new RealTimeSendQueue());

        private RealTimeSendQueue instance;

        InstanceEnum(RealTimeSendQueue queue) {
            this.instance = queue;
        }
    }
}
