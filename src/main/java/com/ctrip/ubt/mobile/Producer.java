/*
 * Singleton entry point that turns UBT data into queue messages and hands them to the shared
 * LocalQueue. add queues one message, and addToDB queues a batch through the queue's database
 * path. realTimeSendQueueAdd takes the type, version and TTL from the first item and then calls
 * addToDB. Each message is stamped with its offer time and an expiry time computed from the TTL.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;

public class Producer {
    private static final String LOG_TAG = "UBTMobileAgent-Producer";
    private LocalQueue msgQueue;

    private Producer() {
        msgQueue = LocalQueue.getInstance();
    }


    /**
     * The enum holds the single Producer, which is created once when the enum class initializes.
     */
    private enum InstanceEnum {
        MsgProducer(new Producer());
        private Producer instance;

        private InstanceEnum(Producer produce) {
            this.instance = produce;
        }
    }

    public static Producer getInstance() {
        return InstanceEnum.MsgProducer.instance;
    }

    public boolean add(String type, short priority, String version, long ttl, UBTData msg) {
        // Any null or blank type or version, non-positive priority or ttl, or null message returns
        // false before anything is queued.
        if (type == null || version == null || type.trim().length() < 1 || version.trim().length() < 1 || priority <= 0 || ttl <= 0 || msg == null) {
            LogCatUtil.i(LOG_TAG, "加入的消息数据中包含空字段");
            return false;
        }
        return msgQueue.offer(createQueueMsg(type, priority, version, ttl, msg));
    }

    /**
     * Same checks as add, and an empty list is also rejected; every item in the batch shares the
     * same type, priority, version and TTL.
     */
    public boolean addToDB(String type, short priority, String version, long ttl, List<UBTData> msg) {
        if (type == null || version == null || type.trim().length() < 1 || version.trim().length() < 1 || priority <= 0 || ttl <= 0 || msg == null || msg.isEmpty()) {
            LogCatUtil.i(LOG_TAG, "加入的消息数据中包含空字段");
            return false;
        }
        List<Message> msgList = new ArrayList<Message>(msg.size());
        for (UBTData m : msg) {
            msgList.add(createQueueMsg(type, priority, version, ttl, m));
        }
        return msgQueue.offerToDB(msgList);

    }

    public boolean realTimeSendQueueAdd(List<UBTData> msgList) {
        if (msgList.isEmpty()) {
            LogCatUtil.i(LOG_TAG, "add the list is empty");
            return false;
        }
        // Type, version and TTL come from the first element only and apply to the whole list; any
        // non-empty list returns true.
        UBTData m = msgList.get(0);
        if (m != null) {
            String type = m.getHeader().getType();
            String ver = m.getHeader().getVersion();
            long ttlTime = DispatcherContext.getInstance().getTTLByType(type);
            // Fixed priority 99 and the header's version; the result of addToDB is not returned.
            getInstance().addToDB(type, (short) 99, ver, ttlTime, msgList);
        }
        return true;
    }

    private Message createQueueMsg(String type, short priority, String version, long ttl, UBTData msg) {
        // One timestamp is used for both fields, so expiry minus offer time equals the TTL; for
        // example, ttl 60000 at now 1000000 gives an expiry of 1060000.
        long now = System.currentTimeMillis();
        Message queueMsg = new Message();
        queueMsg.setType(type);
        queueMsg.setPriority(priority);
        queueMsg.setVersion(version);
        queueMsg.setExpireTime(ttl + now);
        queueMsg.setUbtData(msg);
        queueMsg.setOfferTime(now);
        return queueMsg;
    }
}
