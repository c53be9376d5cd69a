package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.service.QueueStorageService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The in-memory queue that events wait in until QueueDumpService (or appTerminated) moves them to
 * the queue database.
 */
public class LocalQueue {
    private static final int MAX_MSGS = 500;

    /**
     * Bounded, so offer returns false instead of blocking when full; the public offer then moves
     * the contents to the database.
     */
    private BlockingQueue<Message> queue = new LinkedBlockingQueue<Message>(MAX_MSGS);

    private LocalQueue() {
    }

    public static LocalQueue getInstance() {
        return InstanceEnum.Queue.instance;
    }

    public int getQueueMaxMsgs() {
        return MAX_MSGS;
    }

    /**
     * When the queue is full, what it holds goes to the database first, so the new message still
     * fits.
     */
    public boolean offer(Message msg) {
        if (queue.offer(msg)) {
            return true;
        }
        List<Message> msgs = new ArrayList<Message>(MAX_MSGS);
        dump(msgs);
        offerToDB(msgs);
        // False only if other threads filled the queue again between the drain and this offer.
        return queue.offer(msg);
    }

    /** Moves every queued message into the list. */
    public void dump(List<Message> msgs) {
        // drainTo never blocks; an empty queue leaves msgs as it was.
        queue.drainTo(msgs);
    }

    public boolean offerToDB(List<Message> msgs) {
        return QueueStorageService.getInstance().save(msgs);
    }

    /**
     * Enum holder: the JVM creates the single LocalQueue once, on first use, without extra
     * locking.
     */
    private enum InstanceEnum {
        Queue(new LocalQueue());

        private LocalQueue instance;

        InstanceEnum(LocalQueue queue) {
            this.instance = queue;
        }
    }
}
