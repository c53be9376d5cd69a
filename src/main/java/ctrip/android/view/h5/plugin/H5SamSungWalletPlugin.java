/*
 * Connects a web page to an external wallet app for tickets. Each of three bridge methods records
 * its callback tag and, on the main thread, sends a request to the wallet app with the ticket ID
 * and a result action. The wallet's answer comes back as a broadcast with one of those actions,
 * and the receiver registered in the constructor turns it into a JSON reply to the stored tag. The
 * receiver stays registered until clear() is called, so clear() must run when the page goes away.
 */
package ctrip.android.view.h5.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class H5SamSungWalletPlugin extends H5Plugin {
	/**
	 * These are the three result actions: each request names one of them as RESULT_ACTION, and the
	 * receiver tells the replies apart by it.
	 */
	private final static String kShowTicketID = "com.ctrip.partners.action.VIEW_TICKET_RESULT";
	private final static String kDownloadTicketID = "com.ctrip.partners.action.DOWNLOAD_TICKET_RESULT";
	private final static String kCheckTicketID = "com.ctrip.partners.action.CHECK_TICKET_RESULT";
	/**
	 * Only one tag is kept per request kind. If a second request of the same kind arrives before
	 * the first result, it replaces the tag, so that result goes to the newer caller.
	 */
	private String showCallbackTagName;
	private String downloadCallbackTagName;
	private String checkCallbackTagName;

	private IntentFilter intentFilter = new IntentFilter();
	/**
	 * Bound to the main looper, so requests are built and started on the UI thread rather than on
	 * the bridge thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	public static String TAG = "SamSungWallet_a";
	public H5SamSungWalletPlugin(H5Fragment mFragment) {
		super(mFragment);
		intentFilter.addAction(kShowTicketID);
		intentFilter.addAction(kDownloadTicketID);
		intentFilter.addAction(kCheckTicketID);
		try{
			// msgReciever is declared below, but as a field initializer it is already set before
			// this constructor body runs. A registration failure is swallowed, and the plugin then
			// gets no replies.
			h5Activity.registerReceiver(msgReciever, intentFilter);
		}catch(Exception e){}
	}

	private BroadcastReceiver msgReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// RESULT_CODE may be absent; getErrorInfo then returns an empty string, which
				// counts as a failure below.
				String resultCode = intent.getStringExtra("RESULT_CODE");
				if (kDownloadTicketID.equals(action)) {
					String errorReason = getErrorInfo(resultCode);
					JSONObject outObj = new JSONObject();
					try {
						// Putting a null value removes the key, so on success the reply has no
						// errorInfo.
						outObj.put("errorInfo", errorReason);
						// Success comes only from code "100"; for example, "300" gives a message
						// and isDownloadSuccess false.
						if (errorReason == null) {
							outObj.put("isDownloadSuccess", true);
						} else {
							outObj.put("isDownloadSuccess", false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callBackToH5(downloadCallbackTagName, outObj);
				} else if (kShowTicketID.equals(action)) {
					String errorReason = getErrorInfo(resultCode);
					JSONObject outObj = new JSONObject();
					try {
						outObj.put("errorInfo", errorReason);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callBackToH5(showCallbackTagName, outObj);
				} else if (kCheckTicketID.equals(action)) {
					String errorReason = null;
					// For a check, code "200" gets its own not-found message instead of the
					// download-failure text that getErrorInfo would give.
					if ("200".equals(resultCode)) {
						errorReason = "票券ID不存在";
					} else {
						errorReason = getErrorInfo(resultCode);
					}
					JSONObject outObj = new JSONObject();
					try {
						if (errorReason != null) {
							outObj.put("errorInfo", errorReason);
							outObj.put("isInSamSungWallet", false);
						} else {
							// Reached only for code "100", the one case in which getErrorInfo
							// returns null.
							outObj.put("isInSamSungWallet", true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callBackToH5(checkCallbackTagName, outObj);
				}
			}
		}
	};

	// returns null on success, otherwise a readable failure reason
	private String getErrorInfo(String resultCode) {
		// Starts as an empty string, so an unknown or missing code gives "" rather than null and
		// is treated as a failure by the callers.
		String errorReason = "";
		if ("100".equals(resultCode)) {
			errorReason = null;
		} else if ("200".equals(resultCode)) {
			errorReason = "下载票券失败";
		} else if ("300".equals(resultCode)) {
			errorReason = "网络链接中断，下载票券失败";
		} else if ("400".equals(resultCode)) {
			errorReason = "手机钱包内部错误，下载票券失败";
		} else if ("500".equals(resultCode)) {
			errorReason = "票务数据过大，下载票券失败";
		} else if ("600".equals(resultCode)) {
			errorReason = "同步错误，下载票券失败";
		}

		return errorReason;
	}

	@Override
	public void clear() {
		super.clear();
		try {
			// Unregistering throws if the receiver is not registered; that exception is ignored,
			// so clear() may be called more than once.
			h5Activity.unregisterReceiver(msgReciever);
		}catch(Exception e){}
	}

	@JavascriptInterface
	public void showTicketInSamSungWallet(final String param) {
		writeLog(param);
		// Parsing, storing the tag and launching all run on the main thread. The tag is stored
		// before the wallet app starts, so the reply finds it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				H5URLCommand cmd = new H5URLCommand(param);
				showCallbackTagName = cmd.getCallbackTagName();
				String ticketID = cmd.getArgumentsDict().optString("ticketID", "");
				Intent intent = new Intent();
				ComponentName cn = new ComponentName("com.sec.android.wallet", "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity");
				intent.setComponent(cn);
				intent.putExtra("TICKET_ID", ticketID);
				// The current time in milliseconds, as a string, gives each request a time-based
				// BOUNCE_ID.
				intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
				intent.putExtra("RESULT_ACTION", kShowTicketID);
				h5Activity.startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void downloadTicketInSamSungWallet(final String param) {
		writeLog(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				H5URLCommand cmd = new H5URLCommand(param);
				String ticketID = cmd.getArgumentsDict().optString("ticketID", "");
				downloadCallbackTagName = cmd.getCallbackTagName();
				Intent intent = new Intent();
				// Same launch as in showTicketInSamSungWallet, but aimed at the download screen
				// and naming the download result action.
				intent.setComponent(new ComponentName("com.sec.android.wallet", "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity"));
				intent.putExtra("TICKET_ID", ticketID);
				intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
				intent.putExtra("RESULT_ACTION", kDownloadTicketID);
				h5Activity.startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void checkTicketInSamSungWallet(final String param) {
		writeLog(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				H5URLCommand cmd = new H5URLCommand(param);
				String ticketID = cmd.getArgumentsDict().optString("ticketID", "");
				checkCallbackTagName = cmd.getCallbackTagName();
				Intent intent = new Intent();
				// Unlike the other two requests, the check is sent as a broadcast rather than by
				// starting an activity; the answer still arrives through msgReciever.
				intent.setAction("com.sec.android.wallet.action.CHECK_TICKET");
				intent.putExtra("TICKET_ID", ticketID);
				intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
				intent.putExtra("RESULT_ACTION", kCheckTicketID);
				h5Activity.sendBroadcast(intent);
			}
		});
	}
}
