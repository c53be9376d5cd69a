/*
 * Periodically trims the local storage database by comparing its file size with the
 * LOCALQUEUE_MAXSIZE setting, in kilobytes, which defaults to 1024. start schedules one task on a
 * daemon timer, first after 5 seconds and then every 10. Each run does nothing unless the started
 * flag is set, and stop cancels the timer and clears that flag.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p> clean task periodically run
 */
public class QueueCleanService {
    private static final String LOG_TAG = "UBTMobileAgent-QueueCleanService";
    
    private static final int MAX_KSIZE = 1024;
    private static long delay = 5 * 1000L;
    private static long period = 10 * 1000L;

    private static AtomicBoolean started = new AtomicBoolean(false);    
    private Timer cleanTimer = new Timer("SpaceClean-Timer",true);
    
    private QueueCleanService() {
    }
    
    public static QueueCleanService getInstance() {
        return InstanceEnum.CleanService.instance;
    }
    
    public void start() {
        // compareAndSet lets only the first of several concurrent start calls schedule the task.
        if(started.compareAndSet(false, true)) {
            cleanTimer.schedule(new SpaceCleanTask(), delay, period);
        }
    }
    
    void stop() {
        if (cleanTimer != null)
            cleanTimer.cancel();
        started.set(false);
    }
    
    public boolean isStarted(){
        return started.get();
    }

    private int getDBSpaceMaxSize() {
        int size;
        try {
            // The setting is read on every check, so a changed value applies from the next run.
            size = DispatcherContext.getInstance().getConfigInt("LOCALQUEUE_MAXSIZE", MAX_KSIZE);
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, "DB_STORAGE_MAX_SIZE config info cannot got.");
            size = MAX_KSIZE;
        }
        return size;
    }
    
    private class SpaceCleanTask extends TimerTask {

        @Override
        public void run() {
            try {
                if(isStarted()) {
                    removeMsg();
                }
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, t.getMessage(), t);
            }
        }
        
        private void removeMsg(){
            // At or over the limit, e.g. 1024 KB or more with the default, only removeIfLackSpace
            // with 10 runs. Below it the two percentage checks are independent, so both removals
            // can run in one pass.
            if(outofMaxSpace()){
                QueueStorageService.getInstance().removeIfLackSpace((short)10);
            }else{
                if(useMoreThanPercent(0.85)){
                    QueueStorageService.getInstance().removeIfLackSpace((short)5);
                }

                if(useMoreThanPercent(0.75)){
                    QueueStorageService.getInstance().removeIfTimeout();
                }
            }
        }
        
        boolean outofMaxSpace(){
            return QueueStorageService.getInstance().getDBFileKBytes() >= getDBSpaceMaxSize();
        }
        
        boolean useMoreThanPercent(double threshold){
            // getDBFileKBytes keeps its fraction, so this is the share of the limit in use.
            return QueueStorageService.getInstance().getDBFileKBytes()/getDBSpaceMaxSize() >= threshold ? true :false;
        }
        
    }
    
    private enum InstanceEnum{
        CleanService(new QueueCleanService());

        private QueueCleanService instance;
        
        InstanceEnum(QueueCleanService service) {
            this.instance = service;
        }
    }
}
