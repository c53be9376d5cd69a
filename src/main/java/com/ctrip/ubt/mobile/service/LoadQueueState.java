/*
 * One state of the dispatch loop: it waits one dispatch period, loads stored data into the cache,
 * and returns the code of the next state. With nothing cached, a failed load returns Load_Queue so
 * the loop retries; otherwise the cache is topped up only while its JSON form is shorter than
 * PACK_MAX_SIZE, and Send_Data follows.
 */
package com.ctrip.ubt.mobile.service;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.IState;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.TimeUtil;

public class LoadQueueState implements IState{
	private static final String LOG_TAG = "UBTMobileAgent-LoadQueueState";
	
	@Override
	public int process() {
		LogCatUtil.d(LOG_TAG, "start load data");
		int timeSleep = DispatcherContext.getInstance().getDispathPeriod();
		TimeUtil.safeSleep(timeSleep);
        if (DispatcherContext.getInstance().hasNoData()) {
            if (!DispatcherContext.getInstance().loadData())
                return Constant.Load_Queue;
        } else {
            int jsonLength = 0;
            String msgList = JSON.toJSONString(DispatcherContext.getInstance().getCache());
            if (msgList != null) {
                jsonLength = msgList.length();
            }
            // Send_Data is returned here whether or not loadData succeeds, because the cache
            // already holds data.
            if (jsonLength < Constant.PACK_MAX_SIZE) {
                DispatcherContext.getInstance().loadData();
            }
        }
		
		return Constant.Send_Data;
	}

}
