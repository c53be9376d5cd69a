/*
 * Process-wide map from a request token to its thread state, used to tell whether the work tied to
 * a token has been cancelled.
 */
package ctrip.business;

import ctrip.business.comm.KeepAliveManager;

import java.util.Hashtable;
import java.util.Map;

public class ThreadStateManager {

    /**
     * Hashtable locks each single call, and the two mutators are also synchronized on the class.
     */
    private static Map<String, ThreadStateEnum> threadState = new Hashtable<String, ThreadStateEnum>();

    public static ThreadStateEnum getThreadState(String token){
        if(token==null)return null;
        return threadState.get(token);
    }
    /*
     * 是否为取消
     */
    public static boolean isThreadStateCancel(String token){

        // A null token or a token with no entry also counts as cancelled, so cleared or
        // never-registered tokens read as cancelled.
        ThreadStateEnum threadStateEnum = getThreadState(token);
        if(threadStateEnum == null || threadStateEnum == ThreadStateEnum.cancel){
            return true;
        }
        return false;

    }
    public static synchronized void setThreadState(String token,ThreadStateEnum threadStateEnum){
        // When more than 32 entries exist the whole map is cleared before anything else happens,
        // so every earlier token then reads as cancelled.
        if(threadState.size()>32)
            threadState.clear();
        if(token == null || threadStateEnum == null)
            return;
        // A cancel is never stored as a value; it only passes the map to KeepAliveManager, and
        // only when the token is present.
        if (threadStateEnum == ThreadStateEnum.cancel) {
            // 解决该线程所对应的Runnable等待队列
            if(threadState.containsKey(token)){
                KeepAliveManager.getInstance().cancelConnectByToken(token,threadState);
            }

        } else {
            threadState.put(token, threadStateEnum);
        }
    }
    public static synchronized void removeThreadState(String token){
        // Hashtable does not accept a null key, so a null token throws a NullPointerException
        // here.
        threadState.remove(token);
    }

}
