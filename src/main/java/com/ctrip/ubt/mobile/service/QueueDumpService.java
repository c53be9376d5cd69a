/*
 * Moves messages from the in-memory LocalQueue into persistent storage on a fixed schedule. start
 * schedules one dump task on a daemon timer, first after 5 seconds and then every 3. Each run
 * drains LocalQueue into a list and passes that list to QueueStorageService.save. stop cancels the
 * timer and clears the started flag that each run checks.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class QueueDumpService {
    private static final String LOG_TAG = "UBTMobileAgent-QueueDumpService";
    
    private static long delay = 5 * 1000L;
    private static long period = 3 * 1000L;

    private static AtomicBoolean started = new AtomicBoolean(false);    
    private Timer dumpTimer = new Timer("QueueDump-Timer", true);
    
    private QueueDumpService() {}
    
    public static QueueDumpService getInstance() {
        return InstanceEnum.QueueDump.instance;
    }
    
    public void start() {
        if(started.compareAndSet(false, true)) {
            dumpTimer.schedule(new QueueDumpTask(), delay, period);
        }
    }
    
    boolean isStarted(){
        return started.get();
    }
    
    void stop() {
        if (dumpTimer != null)
            dumpTimer.cancel();
        started.set(false);
    }
    
    private class QueueDumpTask extends TimerTask {
        /**
         * Every run reuses this one list; a Timer runs its tasks one after another on a single
         * thread, so two runs never use it at the same time.
         */
        private List<Message> queueMsgs = new ArrayList<Message>(LocalQueue.getInstance().getQueueMaxMsgs());
        
        @Override
        public void run() {
            try {
                if(isStarted()) {
                    // Clearing first keeps messages already saved by the previous run from being
                    // saved again.
                    queueMsgs.clear();
                    LocalQueue.getInstance().dump(queueMsgs);
                    QueueStorageService.getInstance().save(queueMsgs);
                }
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, t.getMessage(), t);
            }
        }
    }
    
    private enum InstanceEnum{
        QueueDump(new QueueDumpService());

        private QueueDumpService instance;
        
        InstanceEnum(QueueDumpService service) {
            this.instance = service;
        }
    }
}
