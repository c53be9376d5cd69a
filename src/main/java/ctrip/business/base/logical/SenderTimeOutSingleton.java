/*
 * Holds the process-wide request timeout, 30 unless a positive value is available at creation or
 * is later passed to updateValueInDBAndCache.
 */
package ctrip.business.base.logical;

/**
 * 本地请求的超时时间
 */
public class SenderTimeOutSingleton {
	private static SenderTimeOutSingleton instance = null;

	/**
	 * Field initializers run before this body, so timeOutValue is always 0 here and the configured
	 * value is always fetched.
	 */
	private SenderTimeOutSingleton() {
		if (timeOutValue <= 0) {
			timeOutValue = SystemParamUtil.getMessageTotalTimeout();
			if (timeOutValue <= 0) {// 若启动时取不到，或者取到的值不合理则取默认值30。
				timeOutValue = timeOutValueDefult;
			}
		}
	}

	// 请求超时时间
	public int timeOutValue = 0;

	// 默认超时时间
	public static final int timeOutValueDefult = 30;

	/**
	 * 获取单实例
	 */
	public static synchronized SenderTimeOutSingleton getInstance() {
		if (instance == null) {
			// 保证线程安全下的单例模式
			synchronized (SenderTimeOutSingleton.class) {
				if (instance == null) {
					instance = new SenderTimeOutSingleton();
				}
			}
		}
		return instance;
	}

	/**
	 * 更新缓存中的超时时间，仅接受大于0的值
	 */
	public synchronized void updateValueInDBAndCache(String strValue) {
		// Unparsable text leaves value at 0, so it is ignored like any non-positive value.
		int value = 0;
		try {
			value = Integer.parseInt(strValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (value > 0) {
			timeOutValue = value;
		}
	}
}
