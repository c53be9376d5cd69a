/*
 * Uploads cached tracking records to a dispatch endpoint. For each header, makePackageData packs
 * the records into JSON arrays. Each array holds the header type and version, the common fields
 * and the list of body data. Oversized ranges are split in half again and again until each piece
 * fits Constant.PACK_MAX_SIZE. Each package is then AES-encrypted, LZ77-compressed and sent
 * through sendData, which retries once. process passes the ids of packages that succeed or fail
 * permanently to DispatcherContext.ack, while realTimeSendCacheData saves failed packages to the
 * database through Producer. getEndPoint supplies the URL, and when it is empty nothing is sent.
 */
package com.ctrip.ubt.mobile.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.common.Body;
import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Header;
import com.ctrip.ubt.mobile.common.IState;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.util.AESCipherUtil;
import com.ctrip.ubt.mobile.util.HttpDownUtil;
import com.ctrip.ubt.mobile.util.LZ77Util;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: send cached data to backend.
 * 
 */
public class SendDataState implements IState {

	private static final String LOG_TAG = "UBTMobileAgent-SendDataState";

	/**
	 * OK marks a package ready to send, FAIL marks a multi-record range that exceeded the size
	 * limit and must be split, and Delete is the state of a package that makeData has not
	 * finished.
	 */
	private enum Flag {OK, FAIL, Delete}

	public static class UBTPackage{
		/**
		 * IDs of the bodies serialized into json, in range order; process acks them and
		 * realTimeSendFailSaveToDB uses them as indexes into the send queue.
		 */
		private List<Integer> ids = new ArrayList<Integer>();
		private String json = null;
		private Flag flag = Flag.Delete;
		public List<Integer> getIds() {
			return ids;
		}
		public String getJson() {
			return json;
		}
		public Flag getFlag() {
			return flag;
		}
		private UBTPackage(){
		}
	}
	
	/**
	 * Returns the HTTP status code, or 0 when any Throwable escapes upload; the cost log in
	 * finally runs on both paths.
	 */
	public int sendData(String url, String content) {
		int responseCode = 0;
		long t = System.currentTimeMillis();
		try {
			String sendUrl = url
					+ "?ac=p&d=" + content
					+ "&t=" + System.currentTimeMillis();
			responseCode = HttpDownUtil.upload(sendUrl);
			
			// One retry for every non-2xx code except 414, since the same URL would be too long
			// again; the second attempt's code is returned whatever it is.
			if (needRetryToSendData(responseCode)) {
				responseCode = HttpDownUtil.upload(sendUrl);
			}
		} catch (Throwable e) {
			LogCatUtil.d(LOG_TAG, SystemUtil.getStackTrace(e));
			return 0;
		}finally{
			LogCatUtil.d(LOG_TAG, "try send data cost:"
					+ (System.currentTimeMillis() - t));
		}
		return responseCode;
	}

	public boolean convertSendDataReturnCode(int responseCode){
		// Accepts exactly the 2xx range: 200 and 204 give true, while 302, 414 and 0 give false.
		boolean ret = responseCode >= HttpURLConnection.HTTP_OK
				&& responseCode < HttpURLConnection.HTTP_MULT_CHOICE;
		
		if(!ret){
			LogCatUtil.i(LOG_TAG,"HttpURLConnection upload responseCode: "+responseCode);
		}
		
		return ret;
	}
	public boolean needRetryToSendData(int responseCode){
		// For example 500 or 0 gives true, 200 gives false because it succeeded, and 414 gives
		// false.
		boolean ret = (!(responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE)) 
				&&(responseCode != HttpURLConnection.HTTP_REQ_TOO_LONG);
		
		if(ret){
			LogCatUtil.i(LOG_TAG,"Send Fail, Need Retry ToSendData. HTTP ResponseCode: "+responseCode);
		}
		
		return ret;
	}
	/**
	 * 优先单次实时发送UBTData，发送失败则返回false
	 * 
	 * @param ubtData
	 * @return 是否发送成功
	 */
	public boolean realTimeSendUBTData(UBTData ubtData) {
		// Builds the same three-part JSON as makeData, but with a single body and no ids; false is
		// returned when the endpoint is empty, encryption or compression throws, or the code is
		// not 2xx.
		boolean result = false;
		String endPoint = getEndPoint();
		if (!TextUtils.isEmpty(endPoint)) {
			UBTPackage oneUBTPackage = new UBTPackage();
			List<Object> para = new ArrayList<Object>();

			List<Object> head = new ArrayList<Object>();
			para.add(head);
			Header header = ubtData.getHeader();
			head.add(header.getType());
			head.add(header.getVersion());

			para.add(header.getCommon());

			List<List<Object>> array = new ArrayList<List<Object>>();
			para.add(array);
			Body body = ubtData.getBody();
			array.add(body.getData());
			oneUBTPackage.json = JSON.toJSONString(para);
			// An oversized single record is only logged and is still sent.
			if(oneUBTPackage.json.length() > Constant.PACK_MAX_SIZE){
				LogCatUtil.w(LOG_TAG,"RealTimeSend pkg is too long:"+oneUBTPackage.json);
			}
			
            String content = null;
            long t = 0;
            try {
            	// Encryption comes before compression, and getBytes uses the platform default
            	// charset.
            	byte[] encrypted = AESCipherUtil.encrypt(oneUBTPackage.json.getBytes());
            	t = System.currentTimeMillis();
            	content = LZ77Util.getInstance().compress(encrypted);
            	LogCatUtil.d(LOG_TAG, "RealTimeSend compress cost:" + (System.currentTimeMillis() - t));
                } catch (Throwable e) {
            	LogCatUtil.e(LOG_TAG, "RealTimeSend compress or encrypt error!" + SystemUtil.getStackTrace(e));
                }

			if (content != null) {
				result = convertSendDataReturnCode(sendData(endPoint, content));
			} else {
				LogCatUtil.e(LOG_TAG, "After encrypt and compress, the data is null!");
			}

		}
		return result;
	}

	/**
	 * Packs bodies from..to inclusive and returns null when from > to.
	 */
	public UBTPackage makeData(Header header, List<Body> body, int from, int to) {
		UBTPackage oneUBTPackage = null;
		if (from > to)
			return oneUBTPackage;
		else
			oneUBTPackage = new UBTPackage();

		List<Object> para = new ArrayList<Object>();

		List<Object> head = new ArrayList<Object>();
		para.add(head);
		head.add(header.getType());
		head.add(header.getVersion());

		para.add(header.getCommon());

		List<List<Object>> array = new ArrayList<List<Object>>();
		para.add(array);
		for (int i = from; i <= to; i++) {
			Body x = body.get(i);
			array.add(x.getData());
			oneUBTPackage.ids.add(x.getID());
		}
		oneUBTPackage.json = JSON.toJSONString(para);
		LogCatUtil.e(LOG_TAG, "pkg.json:"+oneUBTPackage.json);
		// A single record that is too long is still marked OK so it is sent rather than split
		// forever; a longer range becomes FAIL with its ids cleared so none of them are reported.
		if (oneUBTPackage.json.length() > Constant.PACK_MAX_SIZE) {
			if (from == to) {
				oneUBTPackage.flag = Flag.OK;
				LogCatUtil.w(LOG_TAG, "pkg is too long:"+oneUBTPackage.json);
			} else {
				oneUBTPackage.flag = Flag.FAIL;
				oneUBTPackage.ids.clear();
			}
		} else {
			oneUBTPackage.flag = Flag.OK;
		}
		return oneUBTPackage;
	}

	/**
	 * Splits recursively: if 0..5 is too long, middle is 2, giving 0..2 and 3..5, and each half
	 * may split again. Record order is kept, and single-record packages never come back as FAIL.
	 * An empty body list arrives as 0..-1 and yields an empty list.
	 */
	public List<UBTPackage> makePackageData(Header header, List<Body> body,
			int from, int to) {
		List<UBTPackage> oneDataSetPackages = new ArrayList<UBTPackage>();
		if (from <= to) {
			UBTPackage oneUBTPackage = makeData(header, body, from, to);
			if (oneUBTPackage != null) {
				if (oneUBTPackage.flag == Flag.FAIL) {
					// The indices are non-negative, so the shift is a floor division by two.
					int middle = (from + to) >> 1;
					List<UBTPackage> pre = makePackageData(header, body, from,
							middle);
					List<UBTPackage> post = makePackageData(header, body,
							middle + 1, to);
					oneDataSetPackages.addAll(pre);
					oneDataSetPackages.addAll(post);
				} else {
					if (oneUBTPackage.flag == Flag.OK) {
						oneDataSetPackages.add(oneUBTPackage);
					}
				}
			}
		}
		return oneDataSetPackages;
	}

	@Override
	public int process() {
		
		LogCatUtil.d(LOG_TAG, "start send data");
		
		// Constant.Load_Queue is returned whatever happens to the packages.
		int ret = Constant.Load_Queue;

		String endPoint = getEndPoint();
		if (!TextUtils.isEmpty(endPoint)) {
			Map<Header, List<Body>> cache = DispatcherContext.getInstance().getCache();
			
			for (Map.Entry<Header, List<Body>> entry : cache.entrySet()) {
				Header header = entry.getKey();
				List<Body> body = entry.getValue();
				long t = System.currentTimeMillis();
				List<UBTPackage> list = makePackageData(header, body, 0, body.size()-1);
				LogCatUtil.d(LOG_TAG, "json cost:" + (System.currentTimeMillis() - t));
				for (UBTPackage oneUBTPackage : list) {
					if (oneUBTPackage.flag == Flag.OK) {
						String content = null;
						long compressStartTime = 0;
						try {
							byte[] encrypted = AESCipherUtil.encrypt(oneUBTPackage.json.getBytes());
							compressStartTime = System.currentTimeMillis();
							content = LZ77Util.getInstance().compress(encrypted);
							LogCatUtil.d(LOG_TAG, "compress cost:" + (System.currentTimeMillis() - compressStartTime));
						} catch (Throwable e) {
							// When encryption or compression fails, the ids are acked anyway, so
							// the records are dropped rather than retried.
							LogCatUtil.e(LOG_TAG, "compress or encrypt error!" + SystemUtil.getStackTrace(e));
							//discard this data
							DispatcherContext.getInstance().ack(header, oneUBTPackage.ids);
						}

						if(content != null){
							int responseCode = sendData(endPoint, content);

							// A 414 is acked like a success; any other code, including 0 from an
							// exception, leaves the ids un-acked.
							if (convertSendDataReturnCode(responseCode) == true 
									|| (responseCode == HttpURLConnection.HTTP_REQ_TOO_LONG)) {
								DispatcherContext.getInstance().ack(header, oneUBTPackage.ids);
							}
						}
					} else {
						DispatcherContext.getInstance().ack(header, oneUBTPackage.ids);//somethings are wrong, discarding
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * 实时发送发送缓存队列中的数据
	 * 
	 * @param cache
	 *            缓存队列
	 * @param sendQueue
	 *            实时发送的UBTData队列
	 * @return 是否发送成功
	 */
	public boolean realTimeSendCacheData(Map<Header, List<Body>> cache,
			List<UBTData> sendQueue) {
		// Returns true whenever an endpoint exists, whatever the send results were. Failed cache
		// data goes to the database instead of being acked.
		boolean ret = false;

		LogCatUtil.d(LOG_TAG, "RealTime Send Cache Data");

		String endPoint = getEndPoint();
		if (!TextUtils.isEmpty(endPoint)) {
			long t;

			for (Map.Entry<Header, List<Body>> entry : cache.entrySet()) {
				Header header = entry.getKey();
				List<Body> body = entry.getValue();
				t = System.currentTimeMillis();
				List<UBTPackage> list = makePackageData(header, body, 0, body.size()-1);
				LogCatUtil.d(LOG_TAG, "RealTimeSendCacheData json cost:"
						+ (System.currentTimeMillis() - t));
				for (UBTPackage oneUBTPackage : list) {
					if (oneUBTPackage.flag == Flag.OK) {
						String content = null;
						long compressStartTime = 0;
						try {
							byte[] encrypted = AESCipherUtil.encrypt(oneUBTPackage.json
									.getBytes());
							compressStartTime = System.currentTimeMillis();
							content = LZ77Util.getInstance().compress(encrypted);
							LogCatUtil.d(LOG_TAG,
									"RealTimeSendCacheData compress cost:"
											+ (System.currentTimeMillis() - compressStartTime));
						} catch (Throwable e) {
							// Nothing is saved or acked here, so the package is lost.
							LogCatUtil
									.e(LOG_TAG,
											"RealTimeSendCacheData compress or encrypt error!"
													+ SystemUtil
															.getStackTrace(e));
							// discard this data
						}

						if (content != null) {
							int responseCode = sendData(endPoint, content);

							// A 414 is logged and dropped without saving, matching the no-retry
							// rule in needRetryToSendData.
							if (responseCode == HttpURLConnection.HTTP_REQ_TOO_LONG) {
								LogCatUtil
										.i(LOG_TAG,
												"RealTimeSendCacheData sendData returnCode:"
														+ responseCode
														+ ", discard this data.");
							} else if (convertSendDataReturnCode(responseCode) == false) {
								LogCatUtil.i(LOG_TAG, "RealTimeSendCacheData sendData returnCode:"
								                + responseCode
								                + ", save to DB.");
								
								// Body IDs are used here as positions in sendQueue, so the caller
								// must number the cached bodies by their index in that queue.
								realTimeSendFailSaveToDB(header, oneUBTPackage.ids, sendQueue);
							}
						}
					} else {
						LogCatUtil
								.i(LOG_TAG,
										"RealTimeSendCacheData package fail, so discard this data.");
					}
				}
			}
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Each id must be a valid index into sendQueue, or get throws IndexOutOfBoundsException. The
	 * TTL comes from the header type, and the 99 is passed to addToDB as is.
	 */
	public void realTimeSendFailSaveToDB(Header header, List<Integer> indexList, List<UBTData> sendQueue){
		String category = header.getType();
		String version = header.getVersion();
		long ttl = DispatcherContext.getInstance().getTTLByType(category);
		List<UBTData> ubtData = new ArrayList<UBTData>();
		for(int i = 0; i < indexList.size(); i++){
			ubtData.add(sendQueue.get(indexList.get(i)));
		}
		Producer.getInstance().addToDB(category, (short)99, 
				version, ttl, ubtData);
	}
	
	public String getEndPoint() {
		// The configured DISPATCH_URL wins, the initiator's default is the fallback, and a null or
		// empty result from both becomes "", so callers get a non-null string and test it with
		// isEmpty.
		String endPoint = DispatcherContext.getInstance().getConfigString(
				"DISPATCH_URL", "");

		if (TextUtils.isEmpty(endPoint)) {
			endPoint = UBTInitiator.getInstance().getDefaultDispatchURL();
		}
		
		if (TextUtils.isEmpty(endPoint)) {
			LogCatUtil
					.e(LOG_TAG,
							"Cannot Got DISPATCH_URL, And Default DISPATCH_URL is Empty.");
			endPoint = "";
		}

		return endPoint;
	}
}
