/*
 * Singleton reader over the persistent message queue. get pulls up to a given number of messages
 * from QueueStorageService, 200 by default, and ack removes the messages with the given ids.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.service.QueueStorageService;

import java.util.List;

public class Consumer {
    private static final int ROW_LIMIT = 200;

    private Consumer() {
    }


    /**
     * The enum holds the single Consumer, which is created once when the enum class initializes.
     */
    private enum InstanceEnum {
        MsgConsumer(new Consumer());
        private Consumer instance;

        private InstanceEnum(Consumer consumer) {
            this.instance = consumer;
        }
    }

    public static Consumer getInstance() {
        return InstanceEnum.MsgConsumer.instance;
    }

    public List<Message> get(int row) {
        return QueueStorageService.getInstance().query(row);
    }

    public List<Message> get() {
        return QueueStorageService.getInstance().query(ROW_LIMIT);
    }

    /**
     * A null or empty id list returns early without touching storage.
     */
    public void ack(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        QueueStorageService.getInstance().remove(ids);
    }
}
