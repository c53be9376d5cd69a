package com.ctrip.ubt.mobile;

import android.content.Context;

import java.util.Map;

/**
 * Entry point for event and metric collection. init must be called before the other methods.
 */
public interface UBTAgent {
	void init(Context context, String appID, String clientCode, boolean enableAutoSend, Environment env);

	/**
	 * 开始新的会话，如果当前会话没有结束，自动结束当前会话并开启新会话
	 */
	void onCreate();

	/**
	 * 开启Activity对应的PageView事件，在Activity onResume方法中调用。
	 * 
	 * @param pageId
	 */
	int startPageView(String pageId);

	/**
	 * 开启Activity对应的PageView事件，在Activity onResume方法中调用。
	 * 
	 * @param pageId
	 * @param userParams
	 */
	int startPageView(String pageId, Map<String, Object> userParams);

	/**
	 * @param pageId 开启HTML5Page对应的PageView事件
	 */
	String startHybridPage(String pageId);

	/**
	 * 结束当前会话，在Activity onDestory方法中调用
	 */
	void onDestory();

	/**
	 * Activity暂停监听，通常在onPause或onStop方法中调用
	 */
	void onPause();

	/**
	 * Activity恢复监听，通常在onResume方法中调用
	 */
	void onResume();

	/**
	 * Activity开启监听，通常在onStart方法中调用
	 */
	void onStart();

	/**
	 * App按Home键最小化，终止后再启动App，算作两次会话
	 */
	void appTerminated();

	/**
	 * 发送UBTLog监控事件
	 * 
	 * @param logURL 监控URL
	 */
	void sendEvent(final String logURL, final String pvID, final String traceID, final Map<String, Object> extendParams);

	/**
	 * Sets attributes that are meant to be attached to every event that follows.
	 */
	void setGlobalVars(Map<String, Object> userParams);

	/**
	 * 添加扩展属性
	 * 
	 * @param userParams
	 */
	void appendCurrentPVAttributes(Map<String, Object> userParams);

	/**
	 * 初始化Delta Metric的基准线
	 * 
	 * @param metric
	 * @param maxValue Delta Metric 最大阈值
	 */
	void initDeltaMetric(String metric, double maxValue);

	/**
	 * Send a Metric event to server
	 * 
	 * @param metricName Metric name
	 * @param metricValue Metric value
	 * @param tags Additional Metric tag
	 * @param priority message priority
	 */
	void sendMetric(String metricName, Number metricValue, Map<String, String> tags, short priority);
	
	/**
	 * Same as the version above, but without an explicit priority.
	 */
	void sendMetric(String metricName, Number metricValue, Map<String, String> tags);

	/**
	 * 发送Delta指标到服务器
	 *
	 * @param metricName
	 * @param delta
	 * @param tags
	 */
	void sendDeltaMetric(String metricName, double delta, Map<String, String> tags);

	/**
	 * Reports a monitor value of the given log type with optional tags.
	 */
	void trackMonitor(String logType,   Number value, Map<String, String> tags);

	void trace(final String eventType, final Object attributes);

	/**
	 * Same as trace above, with an explicit queue priority.
	 */
	void trace(final String eventType, final Object attributes, final short priority);
}
