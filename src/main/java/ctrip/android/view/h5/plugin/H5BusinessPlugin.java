/*
 * JavaScript bridge for H5 pages. Each exposed method receives a param string, parses it with
 * H5URLCommand and answers through callBackToH5 using the command's callback tag name, usually
 * after hopping to the UI thread. Several methods only log their parameter. Contact picking spans
 * two calls: chooseContactFromAddressbook stores the callback name and launches the picker, and
 * callbackAddressToHybrid later answers with the picked contact. The UBT trace and metrics methods
 * flatten their tags into string maps and forward them to the H5 adapter.
 */
package ctrip.android.view.h5.plugin;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.H5AdapterManager;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BusinessPlugin extends H5Plugin {

    private String selectInvoiceTitleCallbackName = null;
    
    public static final String TAG = "Business_a";
    
    
	public H5BusinessPlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}
	
	public void clear(){
		super.clear();

	}

	
	/**
	 * Answers the stored invoice-title callback with a null result, then clears the name so it
	 * can't be answered twice.
	 */
	public void emptyInvoiceTitleCallback() {
		callBackToH5(this.selectInvoiceTitleCallbackName, null);
		this.selectInvoiceTitleCallbackName= null;
	}
	
	@SuppressLint("NewApi")
	@JavascriptInterface
	public void chooseInvoiceTitle(String urlStr){
		this.writeLog(urlStr);
	}
	
	@JavascriptInterface
	public void showVoiceSearch(String param){
		this.writeLog(param);
	}
	
	@JavascriptInterface
	public void getDeviceInfo(String param){

		this.writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);

		// Methods marked @JavascriptInterface are called on the WebView's bridge thread, so the
		// callback is posted to the UI thread.
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), DeviceInfoUtil.getDeviceInfo());
			}
		});
	}
	
	@JavascriptInterface
	public void readVerificationCodeFromSMS(String param){
		this.writeLog(param);
	}
	
	@JavascriptInterface
	public void checkAppPackageInfo(String param) {
		
		this.writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}
	
	@JavascriptInterface
	public void logGoogleRemarking(String param) {
		
		this.writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String urlStr = cmd.getArgumentsDict().optString("screenName", "");
				if (!StringUtil.emptyOrNull(H5FilePath.getRelativeFilePath(urlStr))) {
				}
			}
		});
		
	}
	
	/** Answers chooseContactFromAddressbook with the picked contact's name and phone number, read from the contacts provider. */
	public void callbackAddressToHybrid(Uri contacterUri){
		ContentResolver resolver = h5Activity.getContentResolver();
		// A null URI, a failed query or an empty cursor all answer with the "(-201)" error.
		Cursor contact = contacterUri == null ? null
				: resolver.query(contacterUri, new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null);
		if (contact == null || !contact.moveToFirst()) {
			callBackToH5(chooseContactFromAddressbookCallbackName, "(-201)未选择联系人", null);
			return;
		}
		JSONObject result = new JSONObject();
		try {
			result.put("name", contact.getString(1));
			// Looks up phone numbers by the contact's _ID from column 0 and keeps only the first;
			// with no number, "phone" is left out of the result.
			Cursor phone = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.CONTACT_ID + " = ?",
					new String[] { contact.getString(0) }, null);
			if (phone != null) {
				if (phone.moveToFirst()) {
					result.put("phone", phone.getString(0));
				}
				phone.close();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		contact.close();
		callBackToH5(chooseContactFromAddressbookCallbackName, result);
	}
	
	/**
	 * Shared by the two contact methods; a second request before the picker returns overwrites it,
	 * so only the latest caller is answered.
	 */
	private String chooseContactFromAddressbookCallbackName = null;
	@JavascriptInterface
	public void chooseContactFromAddressbook(String param){
		this.writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);
		// Stored before the picker starts, because the answer comes later through
		// callbackAddressToHybrid.
		chooseContactFromAddressbookCallbackName = cmd.getCallbackTagName();
		
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The picked contact comes back to h5Fragment under REQUEST_CODE_obtain_contacts.
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.setType("vnd.android.cursor.item/contact");
		        h5Fragment.startActivityForResult(intent, H5Fragment.REQUEST_CODE_obtain_contacts);
			}
		});
		
	}
	
	/**
	 * Flattens one level of JSON into strings: {"a":1,"b":true} gives {"a":"1","b":"true"}, and
	 * nested objects become their JSON text. Null input gives null. A JSONException stops the
	 * loop, keeping the entries read so far.
	 */
	private HashMap<String, String> hashMapFromJSONObject(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		HashMap<String, String> tagMap = new HashMap<String, String>();
		if (null != jsonObj) {
			Iterator<String> iterator = jsonObj.keys();
			if (null != iterator) {
				try {
					while (iterator.hasNext()) {
						String nextKey = iterator.next();
						String nextKeyValue = jsonObj.get(nextKey).toString();
						tagMap.put(nextKey, nextKeyValue);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tagMap;
	}
	
	@JavascriptInterface
	public void sendUBTLog(String param){
		this.writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);
		
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject argumentDict = cmd.getArgumentsDict();
				// With no argument dictionary the method returns without calling back, so the page
				// gets no answer.
				if (null == argumentDict) {
					return;
				}
				JSONObject tagsObj = argumentDict.optJSONObject("tags");
				HashMap<String, String> tagMap = hashMapFromJSONObject(tagsObj);
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}
	
	@JavascriptInterface
	public void sendUBTTrace(String param){
		this.writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);
		
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject argumentDict = cmd.getArgumentsDict();
				if (null == argumentDict) {
					return;
				}
				JSONObject tagsObj = argumentDict.optJSONObject("tags");
				// A missing traceName is sent as "", and a missing or null tags object gives a
				// null map.
				String traceName = argumentDict.optString("traceName", "");
				HashMap<String, String> tagMap = hashMapFromJSONObject(tagsObj);
				H5AdapterManager.getH5Adapter().logTrace(traceName, tagMap);
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
		
	}

	@JavascriptInterface
	public void sendUBTMetrics(String param){
		this.writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);
		
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject argumentDict = cmd.getArgumentsDict();
				if (null == argumentDict) {
					return;
				}
				JSONObject tagsObj = argumentDict.optJSONObject("tags");
				String metricsName = argumentDict.optString("metricsName", "");
				// A missing or non-numeric numValue is logged as 0.
				double numValue = argumentDict.optDouble("numValue",0);
				HashMap<String, String> tagMap = hashMapFromJSONObject(tagsObj);
				H5AdapterManager.getH5Adapter().logMetrics(metricsName, numValue, tagMap);
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
		
	}
	
	/**
	 * Null and success both map to "". Only the "not exist" and "failed" codes carry the "-202"
	 * and "-203" descriptions.
	 */
	private String getBusinessResultCodeDesc(H5BusinessJob.eBusinessResultCode businessResultCode){
		String resultCodeDesc="";
		
		if(businessResultCode== null){
			
		}
		else if(businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist){
			resultCodeDesc="(-202) businessCode不支持";
		}

		else if(businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild){
			resultCodeDesc="(-203) 业务处理失败";
		}

		return resultCodeDesc;
	}
	
	/**
	 * Lets results reported from any thread reach the page on the UI thread.
	 */
	private void callbackToH5InMainThread(final String tagName, final String errorCode, final JSONObject obj)  {
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBackToH5(tagName, errorCode, obj);
			}
		});
	}
	
	/**
	 * Checks run in this order: an empty tag sends nothing; a custom error wins, for example
	 * "timeout" is sent as "(-204)timeout"; any non-success code sends its description; only
	 * success sends outJsonObj. The sequenceId is therefore delivered only on success, since error
	 * replies pass a null object.
	 */
	private void callbackBusinessResultToH5(String sequenceId, String tagName, H5BusinessJob.eBusinessResultCode businessResultCode, JSONObject outJsonObj, String customErrorCode) 
	{

		//1。检查params
		if(StringUtil.emptyOrNull(tagName) ){
			return;
		}

		if(outJsonObj==null){
			outJsonObj= new JSONObject();
		}
		try {
			outJsonObj.put("sequenceId", sequenceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//非業務相關的用自定義errorCode
		if(!StringUtil.emptyOrNull(customErrorCode)){
			callbackToH5InMainThread(tagName, "(-204)" + customErrorCode, null);
			return;
		}

		//一般业务错误
		if(businessResultCode != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess){
			callbackToH5InMainThread(tagName, getBusinessResultCodeDesc(businessResultCode), null);
			return;
		}


		callbackToH5InMainThread(tagName, null, outJsonObj);
	}
	
	@JavascriptInterface
	public void doBusinessJob(String param) {
		this.writeLog(param);
	}

	@JavascriptInterface
	public void getChannelInfo(String param) {
		this.writeLog(param);
	}
	
	@JavascriptInterface
	public void getABTestingInfo(String param) {
		this.writeLog(param);
	}
}
