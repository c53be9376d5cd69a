package com.ctrip.ubt.mobile.common;

/**
 * One state of the Dispatcher: process() does the state's work and returns the Constant key of the
 * state to run next.
 */
public interface IState {
    /**
     * The returned value must be one of Constant's state keys, such as Load_Queue.
     */
    int process();
}
