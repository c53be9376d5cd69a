/*
 * Keeps SDK settings as strings in a shared preferences file and refreshes them from a remote
 * endpoint on a background thread. startLoadConfig starts the thread, whose run downloads only in
 * the main process. loadRemoteConfig builds the request URL with the stored "rev", downConfig
 * parses the JSON reply into a flat map, and commit writes every pair. The typed getters read the
 * same preferences and fall back to the caller's default on a missing, blank or unparsable value,
 * or when no Context was given.
 */
package com.ctrip.ubt.mobile.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.HttpDownUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ConfigService implements Runnable {
	private static final String LOG_TAG="UBTMobileAgent-ConfigService";

	private Thread loadConfigThread;
	
	private SharedPreferences settings = null;

    private String config_update_url = null;

	public ConfigService(Context context, String config_url){
		// Without a Context, settings stays null, so commits are dropped and getters return
		// defaults; on API levels above 9 the file opens in multi-process mode so other processes
		// see the same values.
		if(context!=null)
			settings = context.getSharedPreferences("ubt_settings",
					Build.VERSION.SDK_INT > 9 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		config_update_url = config_url;		
		
		// The thread is created once per instance and is only started by startLoadConfig.
		loadConfigThread = new Thread(this,"LoadConfig-Thread");
		loadConfigThread.setPriority(Thread.MAX_PRIORITY);
	}
	
	public void commit(Map<String,String> keyValuesMap) {
        // Null or empty input writes nothing, so an empty download never clears stored values.
        if(settings == null || keyValuesMap==null || keyValuesMap.isEmpty()){
        	return;
        }
        
        SharedPreferences.Editor editor = settings.edit();
        for(Entry<String,String> keyValue : keyValuesMap.entrySet())
            editor.putString(keyValue.getKey(), keyValue.getValue());
        editor.commit();
    }
    
    public void commit(String key,String value) {
		if( key==null || key.trim().length()<1 || value == null ||  settings == null)
			return;

    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString(key,value);
    	editor.commit();
    }
    
    public void loadRemoteConfig() throws Throwable{
    	StringBuilder sb = new StringBuilder(config_update_url);
    	// The base URL is expected to carry a query already: "base?app=1" becomes
    	// "base?app=1&ver=1.0&rev=-1&format=json" when no rev is stored, while a base ending in
    	// "?" takes the parameters directly.
    	if(!config_update_url.endsWith("?"))
    		sb.append("&");
    	
    	sb.append("ver=").append("1.0")
    	.append("&rev=").append(getStringProperty("rev","-1"))
    	.append("&format=").append("json");
    	
    	String url = sb.toString();
    	Map<String,String> keyValuesMap = downConfig(url);
    	
        LogCatUtil.d(LOG_TAG,new StringBuilder("MainProcess: " ).append(Process.myPid()).append(" loadRemoteConfig from ").append(url).toString());

    	if(keyValuesMap == null || keyValuesMap.isEmpty()){
            LogCatUtil.w(LOG_TAG,new StringBuilder("MainProcess: " ).append(Process.myPid()).append(" loadRemoteConfig return empty.").toString());
    		return;
    	}
    	
    	commit(keyValuesMap);
    }
    
	public String getStringProperty(String key,String defVal){
		try{
			if(settings!=null){
				String value = settings.getString(key, defVal);
				// A stored blank or whitespace-only value counts as missing and yields the
				// default.
				if(value == null || value.trim().length()<1)
					value = defVal;
				defVal = value;
			}
        }catch(Throwable t){
            LogCatUtil.e(LOG_TAG, t.getMessage());
        }
		return defVal;
	}

	public int getIntProperty(String key,int defVal){
		try{
			// Parses the string form; a stored "abc" throws NumberFormatException, which is
			// logged, and defVal is returned.
			defVal = Integer.parseInt(getStringProperty(key, String.valueOf(defVal)));
		}catch(Throwable t){
            LogCatUtil.e(LOG_TAG, t.getMessage());
        }
		return defVal;
	}

	public long getLongProperty(String key,long defVal){
		try{
			defVal = Long.parseLong(getStringProperty(key, String.valueOf(defVal)));
		}catch(Throwable t){
            LogCatUtil.e(LOG_TAG, t.getMessage());
        }
		return defVal;
	}

	@Override
	public void run() {
		// load remote
		try {
		    if(UBTMobileAgent.getInstance().isRunInMainProcess()) {
                loadRemoteConfig();
            }
		} catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(),e);
		}

	}

	public Map<String,String> downConfig(String url) throws Throwable{
		Map<String, String> map = null;
		String content = HttpDownUtil.download(url);
		if(content == null || content.trim().length() <1){
            LogCatUtil.w(LOG_TAG, String.format("http download config from %s return empty.", url));
			return map;
		}
		JSONObject obj = JSON.parseObject(content);
		JSONObject status = obj.getJSONObject("ResponseStatus");
		// Only a reply whose ResponseStatus.Ack is exactly "Success" is used; anything else
		// returns null, as an empty download does.
		if(status == null || !"Success".equals(status.getString("Ack")))
			return map;
		
		String result = obj.getString("Result");
		if(result==null || result.trim().length()<1)
			return map;
		
		// Result is itself a JSON string and is parsed a second time into key-value pairs.
		Map<String,Object> jsonObj = JSON.parseObject(result);
		map = new HashMap<String, String>();
		for(Entry<String, Object> entry : jsonObj.entrySet()){
			String k = entry.getKey();
			if(k == null || k.trim().length()<1)
				continue;
			
			// Entries inside "properties" are lifted into the same flat map as top-level keys, so
			// a duplicate key keeps whichever value is visited last; null values become empty
			// strings.
			if("properties".equals(k)){
				Map<String,Object> jsonObj2 = JSON.parseObject(String.valueOf(entry.getValue()));
				for(Entry<String, Object> subEntry : jsonObj2.entrySet()){
					String k2 = subEntry.getKey();
					if(k2 == null || k2.trim().length()<1)
						continue;
					
					map.put(k2, subEntry.getValue()==null ? "" : String.valueOf(subEntry.getValue()));
				}
				continue;
			}
			
			map.put(k, entry.getValue()==null ? "" : String.valueOf(entry.getValue()));
		}

		return map;
	}

	public void startLoadConfig(){
		// A load that is still running is not started a second time.
		if(loadConfigThread.isAlive()){
			return;
		}
		
		loadConfigThread.start();
	}
}
