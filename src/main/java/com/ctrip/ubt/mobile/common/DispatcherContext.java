/*
 * Holds the shared state used to dispatch tracking messages: the application Context, the
 * configuration service, validity flags, a previous-state value and an in-memory cache of message
 * bodies grouped by header. Configuration getters return the caller's default until
 * initContextAndConfigURL has created the configuration service. loadData pulls messages from the
 * Consumer into the cache; ack removes a header group and acknowledges its ids to the Consumer,
 * while descard removes it without acknowledging. The period, priority and TTL helpers read keys
 * chosen by network type or message type and fall back when a value is missing or not positive.
 */
package com.ctrip.ubt.mobile.common;

import android.content.Context;
import android.location.Location;

import com.ctrip.ubt.mobile.Consumer;
import com.ctrip.ubt.mobile.service.ConfigService;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DispatcherContext {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
	 */
	private static volatile DispatcherContext instance = null;
	private ConfigService config;
	private boolean configValid = false;
	private boolean netValid = false;
	private int prevState = Constant.Init;
	/**
	 * The map is concurrent, but each per-header list is a plain ArrayList.
	 */
	private Map<Header, List<Body>> cache = new ConcurrentHashMap<Header, List<Body>>();
	private volatile Context context = null;

	private DispatcherContext(){

	}
	
	public static DispatcherContext getInstance() {
		if (instance == null) {
			synchronized (DispatcherContext.class) {
				if (instance == null) {
					instance = new DispatcherContext();
				}
			}
		}
		return instance;
	}

	/**
	 * Only the first call takes effect; later calls with a different configuration URL are
	 * ignored.
	 */
	public void initContextAndConfigURL(Context context, String configURL) {

		if (this.context == null) {
			synchronized (DispatcherContext.class) {
				if (this.context == null) {
					this.context = context.getApplicationContext();
					// Created under the same lock as the context, so config exists whenever
					// contextInitHasComplete is true.
					config = new ConfigService(this.context, configURL);
				}
			}
		}
	}

	public boolean contextInitHasComplete() {
		if (context != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * Only the exact value "1" disables events; a missing key yields "0".
	 */
	public boolean addEventDisabled(){
		return getConfigString("DISABLED", "0").equals("1");
	}

	public Context getContext() {
		return context;
	}
	
	public void updateConfig(String key, String value) {
		if (config != null) {
			config.commit(key, value);
		}
	}

	public String getConfigString(String key, String defVal) {
		if (config != null) {
			return config.getStringProperty(key, defVal);
		}
		return defVal;
	}

	public int getConfigInt(String key, int defVal) {
		if (config != null) {
			return config.getIntProperty(key, defVal);
		}
		return defVal;
	}

	public long getConfigLong(String key, long defVal) {
		if (config != null) {
			return config.getLongProperty(key, defVal);
		}
		return defVal;
	}

	public short getConfigShort(String key, short defVal) {
		if (config != null) {
			// The int is narrowed to short, so a configured 40000 becomes -25536, which
			// getPriorByType then treats as not positive.
			defVal = (short) config.getIntProperty(key, defVal);
		}
		return defVal;
	}

	public boolean isValidConfig() {
		return configValid;
	}

	public void setConfigValid(boolean configValid) {
		this.configValid = configValid;
	}

	public boolean isValidNet() {
		return netValid;
	}

	public void setNetValid(boolean netValid) {
		this.netValid = netValid;
	}

	public int getPrevState() {
		return prevState;
	}

	public void setPrevState(int prevState) {
		this.prevState = prevState;
	}

	/**
	 * Bodies are grouped under the header as the map compares keys; the first body for a header
	 * creates its list.
	 */
	public void addUBTData(UBTData data) {
		List<Body> list = cache.get(data.getHeader());
		if (list == null) {
			list = new ArrayList<Body>();
			cache.put(data.getHeader(), list);
		}
		list.add(data.getBody());
	}

	public Map<Header, List<Body>> getCache() {
		return cache;
	}

	public boolean hasNoData() {
		return cache.isEmpty();
	}

	/**
	 * Drops the whole group for this header, then acknowledges the given message ids to the
	 * Consumer.
	 */
	public void ack(Header header, List<Integer> ids) {
		cache.remove(header);
		Consumer.getInstance().ack(ids);
	}

	public void descard(Header header) {
		cache.remove(header);
	}

	public boolean loadData() {
		List<Message> list = Consumer.getInstance().get();
		boolean hasData = false;
		if (list != null && !list.isEmpty()) {
			hasData = true;
			for (Message msg : list) {
				UBTData data = msg.getUbtData();
				// The queue message id is copied into the data so that ack can later be given
				// these ids.
				data.setID(msg.getId());
				DispatcherContext.getInstance().addUBTData(data);
			}
		}
		return hasData;
	}

	/**
	 * The defaults are 30000 on Wi-Fi, 60000 on 3G and 180000 otherwise; for example, a configured
	 * 2G value of 0 becomes 30000.
	 */
	public int getDispathPeriod() {
		int period = 0;
		if (NetworkUtil.getNetworkType(context) == Constant.NET_TYPE_WIFI) {
			period = getConfigInt("DISPATCH_PERIOD_WIFI",
					30000);
		} else if (NetworkUtil.getNetworkType(context) == Constant.NET_TYPE_3G) {
			period = getConfigInt("DISPATCH_PERIOD_CELLULAR_3G",
					60000);
		} else {
			period = getConfigInt("DISPATCH_PERIOD_CELLULAR_2G",
					180000);
		}
		if (period <= 0)
			period = 30000;

		return period;
	}

	/**
	 * The defaults are 90000, 180000 and 360000 by network type; a non-positive configured value
	 * becomes 360000.
	 */
	public int getConfigPeriod() {
		int period = 0;
		if (NetworkUtil.getNetworkType(context) == Constant.NET_TYPE_WIFI) {
			period = getConfigInt("CONFIG_UPDATEPERIOD_WIFI",
					90000);
		} else if (NetworkUtil.getNetworkType(context) == Constant.NET_TYPE_3G) {
			period = getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_3G",
					180000);
		} else {
			period = getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_2G",
					360000);
		}
		if (period <= 0)
			period = 360000;

		return period;
	}

	/**
	 * For example, with no MESSAGE_PRIORITY_m_metric key the result is 4; if that key is 0,
	 * MESSAGE_PRIORITY is read instead, again defaulting to 4.
	 */
	public   short getPriorByType(String type) {
		short prior = getConfigShort("MESSAGE_PRIORITY_" + type, (short) 4);
		if (prior <= 0)
			prior = getConfigShort("MESSAGE_PRIORITY", (short) 4);

		return prior;
	}

    public   short getPriorByType(String type,short defaultValue) {
        short prior = getConfigShort("MESSAGE_PRIORITY_" + type, defaultValue);
        if (prior <= 0)
            prior = getConfigShort("MESSAGE_PRIORITY", defaultValue);

        return prior;
    }
	
	/**
	 * A type-specific TTL of 0 or below falls back to the generic MESSAGE_TTL key.
	 */
	public   long getTTLByType(String type) {
		long ttl = getConfigLong("MESSAGE_TTL_" + type, 604800000L);
		if (ttl <= 0)
			ttl = getConfigLong("MESSAGE_TTL", 604800000L);

		return ttl;
	}

	public String getNetworkName() {
		return NetworkUtil.getNetworkName(context);
	}

	public Location getGPSLocation() {
		return SystemUtil.getGPSLocation(context);
	}

	/**
	 * Returns false before a context has been set.
	 */
	public boolean isApplicationBroughtToBackground() {
		return context == null ? false : SystemUtil
				.isApplicationBroughtToBackground(context);
	}
	
	/**
	 * Does nothing before initContextAndConfigURL has created the configuration service.
	 */
	public void startLoadConfig() {
		if (config != null) {
			config.startLoadConfig();
		}
	}
	
	public void updateConfig(Map<String, String> map) {
		if (config != null) {
			config.commit(map);
		}
	}
}
