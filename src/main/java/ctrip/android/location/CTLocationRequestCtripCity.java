/*
 * Sends one geo address as a JSON POST to the city lookup URL chosen by CTLocationManager, and
 * delivers the parsed city model on the main thread. asyncRequest runs syncRequest on a new
 * thread, which returns the response text or null. A Message carries that text to mHandler, which
 * parses it with CTCtripCity.create and calls mCallback. Set the callback before the request ends,
 * because the handler reads mCallback only when the message arrives.
 */
package ctrip.android.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class CTLocationRequestCtripCity {
	private CTGeoAddress geoAddress;
	
	private static final int MSG_REQUEST_ASYNC_END = 0;
	private LocationRequestCallback mCallback;
	
	/**
	 * Main-looper handler, so onFinish runs on the UI thread. A null result from any request
	 * failure gives onFinish(null) without parsing.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case MSG_REQUEST_ASYNC_END:
            	String result = (String)msg.obj;
            	if(result == null)
            	{
            		if(mCallback != null)
            		{
            			mCallback.onFinish(null);
            		}
            	}
            	else
            	{
            		CTCtripCity cityModel = CTCtripCity.create(result);
                	if(mCallback != null)
                	{
                		mCallback.onFinish(cityModel);
                	}
            	}
            	break;
            default:
                break;
            }             
        }  
    };  
	
	public CTLocationRequestCtripCity(CTGeoAddress geoAddr)
	{
		geoAddress = geoAddr;
	}
	
	public void setRequestCallback(LocationRequestCallback callback)
	{
		mCallback = callback;
	}
	
	/**
	 * With a null geoAddress the body stays an empty JSON object. An exception while filling
	 * fields, such as a null coordinate or no manager instance, is caught and leaves only the keys
	 * put so far.
	 */
	private JSONObject buildRequestBody() 
	{
		JSONObject bodyObject = new JSONObject();
		try 
		{
		    if(null != geoAddress)
		    {
		    	CTGeoAddress curAddr = geoAddress;
		    	bodyObject.put("Longitude", curAddr.coordinate.longitude);
				bodyObject.put("Latitude", curAddr.coordinate.latitude);
				bodyObject.put("Language", "CN");
					
				bodyObject.put("CountryName", curAddr.country);
				bodyObject.put("ProvinceName", curAddr.province);
				bodyObject.put("L1CityName", curAddr.city);
				bodyObject.put("L2CityName", curAddr.district);
				bodyObject.put("TownName", "");
				bodyObject.put("head", CTLocationManager.getInstance().getHeadJsonString());
		    }
				
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
		
		return bodyObject;
	}
	
	/**
	 * Each call starts its own thread, and nothing here stops it once started.
	 */
	public void asyncRequest() 
	{
	    new Thread() {
	        @Override
	        public void run() {
	        	String result = syncRequest();
	        	
	        	LocLog.i("asyncRequest result:" + result);
            	Message msg = new Message();
            	msg.what = MSG_REQUEST_ASYNC_END;
            	msg.obj = result;
            	mHandler.sendMessage(msg);
	        }
	    }.start();

	}

	/**
	 * Any exception, including no manager instance, a bad URL or a timeout, is caught; if it
	 * happens before reading starts, result stays null.
	 */
	private String syncRequest()
	{
		String result = null;
		OutputStream out = null;
		BufferedReader in = null;
		String postBody = buildRequestBody().toString();
		
		try 
		{
			String url = CTLocationManager.getInstance().getCtripCityRequestUrl();
			LocLog.i("syncRequest url:" + url);
			// 建立URL
			URL realUrl = new URL(url);
			// 打开URL链接
			URLConnection connection = realUrl.openConnection();
			// Connect and read use the same timeout.
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			// 设置通用的请求属性
			connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("request_version", "Android_CTSDKVer_" + CTLocationUtil.getSdkVersion());
			connection.setRequestProperty("connection", "Keep-Alive");
			// 发送POST请求必须设置如下两行
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// 获取URLConnection对象对应的输出流

			out = connection.getOutputStream();
			// 发送请求参数
			out.write(postBody.getBytes("utf-8"));
			// flush输出流的缓冲
			out.flush();

			// 定义BufferedReader输入流来读取URL的ResponseData
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			// readLine drops line breaks, so the lines are concatenated without separators.
			result = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			LocLog.i("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		} finally { // 使用finally块来关闭输出流、输入流
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * onFinish receives null when the request failed.
	 */
	interface LocationRequestCallback
    {
        void onFinish(CTCtripCity response);
    }
}
