/*
 * Measures app launch time as the span from when this class is first loaded to when the main
 * looper runs a posted task. Five seconds later it reports that span through UBTMobileAgent, and
 * if a positive lastActionTime was given, also the time since that action. Only the first init
 * call has any effect.
 */
package com.ctrip.ubt.mobile.metric;

import android.content.Context;
import android.os.Handler;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.LogCatUtil;

public class LoadTimeMetric {
	private final static String LOG_TAG = "UBTMobileAgent-"
			+ LoadTimeMetric.class.getSimpleName();

	/**
	 * Set once during class initialization, so it is the start point of the launch measurement.
	 */
	private final static long loadStartTime = System.currentTimeMillis();
	/**
	 * Stays -1 until the posted task runs, so getLoadTime returns -1 before then.
	 */
	private static long loadTime = -1;

	private static LoadTimeMetric INSTANCE = new LoadTimeMetric();

	private boolean isInited = false;
	private Context mContext;

	private LoadTimeMetric() {
	}

	public static LoadTimeMetric getInstance() {
		return INSTANCE;
	}

	public void init(Context context, final long lastActionTime) {
		if (!isInited) {
			mContext = context;
			final Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					loadTime = System.currentTimeMillis() - loadStartTime;
					LogCatUtil.d(LOG_TAG, "loadTime:" + loadTime);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							UBTMobileAgent.getInstance().sendMetric(
									"fx.ubt.mobile.launch", loadTime, null);
							if (lastActionTime > 0) {
								long reuseTime = System.currentTimeMillis()
										- lastActionTime;
								UBTMobileAgent.getInstance().sendMetric(
										"fx.ubt.mobile.visitor.reuse",
										reuseTime, null);
							}
						}
					},5000);
				}
			});
			isInited = true;
		}
	}

	public long getLoadTime() {
		return loadTime;
	}
}
