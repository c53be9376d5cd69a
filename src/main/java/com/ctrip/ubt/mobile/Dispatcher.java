/*
 * Runs one background thread that loops through two states, loading the queue and sending data,
 * where each state's process call returns the key of the next state to run. The loop runs only in
 * the app's main process and continues until stop clears the run flag. A failing state is logged
 * after a one-second pause. After the loop ends, the context reloads its data and the send state
 * is processed one last time.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.IState;
import com.ctrip.ubt.mobile.service.LoadQueueState;
import com.ctrip.ubt.mobile.service.SendDataState;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;
import com.ctrip.ubt.mobile.util.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Dispatcher implements Runnable {
    private static final String LOG_TAG = "UBTMobileAgent-Dispatcher";
    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile Dispatcher instance = null;
    private volatile boolean run = false;
    /**
     * Key of the next state to process; it starts at the queue-load state and is replaced by each
     * state's return value.
     */
    private Integer currentState = Constant.Load_Queue;
    private Map<Integer, IState> stateMap = new ConcurrentHashMap<Integer, IState>();
    private Thread dispatcherThread;

    private Dispatcher() {
        stateMap.put(Constant.Load_Queue, new LoadQueueState());
        stateMap.put(Constant.Send_Data, new SendDataState());
        dispatcherThread = new Thread(this, "Dispatcher-Thread");
    }

    public static Dispatcher getInstance() {
        if (instance == null) {
            synchronized (Dispatcher.class) {
                if (instance == null) {
                    instance = new Dispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        try {
            if (!UBTMobileAgent.getInstance().isRunInMainProcess()) {
                return;
            }
        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
            return;
        }
        // An unknown state key leaves currentState unchanged, so the loop keeps looking it up
        // without processing anything.
        while (run) {
            try {
                LogCatUtil.d(LOG_TAG, "MainProcess: " + android.os.Process.myPid() + " run dispatcher.");
                IState state = stateMap.get(this.currentState);
                if (state != null) {
                    // The key about to run is stored as the previous state in the shared context
                    // before process replaces currentState.
                    DispatcherContext.getInstance().setPrevState(this.currentState);
                    this.currentState = state.process();
                }
            } catch (Throwable t) {
                // Sleeping before logging stops a state that keeps failing from spinning the loop
                // without pause.
                TimeUtil.safeSleep(1000);
                LogCatUtil.e(LOG_TAG, SystemUtil.getStackTrace(t));
            }
        }
        try {
            DispatcherContext.getInstance().loadData();
            IState sendData = stateMap.get(Constant.Send_Data);
            if (sendData != null) {
                sendData.process();
                LogCatUtil.i(LOG_TAG, "quit ctrip-app,try last send data.");
            }
        } catch (Throwable t) {
            LogCatUtil.e(LOG_TAG, SystemUtil.getStackTrace(t));
        }
    }

    public void startDispatcher() {
        // Starts the dispatcher thread, creating a new one if a previous thread has ended; run is
        // set first so the loop sees it as true.
        if (!dispatcherThread.isAlive()) {
            run = true;
            if (dispatcherThread.getState() == Thread.State.TERMINATED) {
                dispatcherThread = new Thread(this, "Dispatcher-Thread");
            }
            dispatcherThread.start();
        }
    }

    public void stop() {
        run = false;
        dispatcherThread.interrupt();
    }
}
