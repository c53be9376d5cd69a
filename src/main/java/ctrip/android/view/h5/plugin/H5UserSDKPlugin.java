/*
 * Connects the web page to the app's login session. JavaScript calls open the native login screen,
 * read the cached session, log out, or collect device and channel facts, and each one answers
 * through callBackToH5 under the callback tag parsed by H5URLCommand. memberLogin keeps its tag in
 * a field and completes through the shared resultListener and finishedMemberLogin. nonMemberLogin
 * and memberRegister instead build a listener that carries their own tag. On a successful login
 * the listeners post the user ID and device details to a remote service before replying. The user
 * payload comes from CTLoginSessionCache and depends on the login status, with separate shapes for
 * member and non-member sessions and null for any other status.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.business.login.CTLogin;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.android.am.ChannelUtil;
import ctrip.common.LogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.service.util.CtripHTTPCallback;
import ctrip.service.util.CtripHTTPClient;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class H5UserSDKPlugin extends H5Plugin implements
		H5Fragment.H5MemberLoginInterface
{

	public static String TAG="User_a";

	public H5UserSDKPlugin(H5Fragment h5Fragment)
	{
		super(h5Fragment);
	}

	/**
	 * Set by memberLogin and read by finishedMemberLogin, so a second memberLogin before the first
	 * completes redirects the reply to the newer tag.
	 */
	private String memberLoginCallbackTagName;
	/**
	 * This field and the next are written by nonMemberLogin and memberRegister, but their replies
	 * use the tag captured in resultListener(String), so neither field is read back.
	 */
	private String nonMemberLoginCallbackTagName;
	private String memberRegisterCallbackTagName;

	/**
	 * Implements H5MemberLoginInterface and is also called directly by memberLogin and
	 * resultListener. On failure the page gets null data under the tag memberLogin saved.
	 */
	@Override
	public void finishedMemberLogin(boolean susscess)
	{
		if(susscess)
		{
			callBackToH5(memberLoginCallbackTagName, getUserInfo());
		} else
		{
			callBackToH5(memberLoginCallbackTagName, null);
		}

	}

	@JavascriptInterface
	public void memberLogin(final String param)
	{
		this.writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		// A missing isShowNonMemberLogin argument defaults to false, which selects the member
		// login type.
		boolean isShowNonMemberLogin = cmd.getArgumentsDict().optBoolean(
				"isShowNonMemberLogin", false);

		memberLoginCallbackTagName = cmd.getCallbackTagName();

		// An existing member session replies at once without showing login UI. A non-member
		// session does not count here and still goes to the login screen.
		if(CTLoginSessionCache.getInstance(h5Activity).getLoginStatus() == CTLoginConfig.LoginStatusEnum.MemberLogin)
		{// / 已经登录 直接回调 把用户信息传递回来
			finishedMemberLogin(true);
		} else
		// 未登录
		{
			// CTLogin is initialised with the current activity before every login request.
			CTLogin.getInstance().init(h5Activity, "");
			CTLogin.getInstance().doLoginWithLoginType(isShowNonMemberLogin ? CTLogin.CTLoginType.ECTLoginWithNoMember
					: CTLogin.CTLoginType.ECTLoginWithMember, resultListener);
		}
	}


	/**
	 * Builds {timeby:1, data:{...}} from the cached user model. Experience, Gender and VipGrade
	 * are sent as strings, and headIcon is the first icon, added only when the list is non-empty.
	 * A JSONException returns null rather than a partial object.
	 */
	private JSONObject getLoginUserInfo()
	{
		JSONObject root = new JSONObject();
		try
		{

			root.put("timeby", 1);
			JSONObject dataObj = new JSONObject();
			// dataObj is attached before it is filled. JSONObject keeps the reference, so the
			// fields added below still appear under root.
			root.put("data", dataObj);

			UserInfoViewModel usermodel = CTLoginSessionCache.getInstance(
					h5Activity).getUserInfoModel();

			dataObj.put("UserName", usermodel.userName);
			dataObj.put("Mobile", usermodel.mobilephone);
			dataObj.put("Address", usermodel.address);
			dataObj.put("Birthday", usermodel.birthday);
			dataObj.put("Experience", "" + usermodel.experience);
			dataObj.put("Gender", "" + usermodel.gender);
			dataObj.put("PostCode", usermodel.postCode);
			dataObj.put("VipGrade", usermodel.vipGrade + "");
			dataObj.put("VipGradeRemark", usermodel.vipGradeRemark);
			dataObj.put("Email", usermodel.email);
			dataObj.put("IsNonUser", false);
			dataObj.put("Auth", usermodel.authentication);
			dataObj.put("BindMobile", usermodel.bindedMobilePhone);
			if(usermodel.userIconList!=null&&usermodel.userIconList.size()>0)
			{
				dataObj.put("headIcon", usermodel.userIconList.get(0));
			}
			dataObj.put("LoginErrMsg", "登录成功");
		} catch(JSONException e)
		{
			e.printStackTrace();
			root = null;
		}
		return root;

	}


	@JavascriptInterface
	public void userLogout()
	{

		final JSONObject rootObj = new JSONObject();
		h5Activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Clearing the cache and then setting LogOUT makes later getUserInfo calls return
				// null, since that status matches neither branch.
				CTLoginSessionCache.getInstance(h5Activity).clear();
				CTLoginSessionCache.getInstance(h5Activity).setLoginStatus(CTLoginConfig.LoginStatusEnum.LogOUT);
				try
				{
					rootObj.put("success", true);
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
				callBackToH5("user_logout", rootObj);
			}
		});

	}

	/**
	 * Shared listener for memberLogin that depends on memberLoginCallbackTagName having been set
	 * before the login screen opens.
	 */
	CTLogin.CTLoginResultListener resultListener = new CTLogin.CTLoginResultListener()
	{

		@Override
		public void onLoginResultBlock(CTLogin.CTLoginResult iELoginResult,
				String mBusinssCode, String error)
		{
			// Only a success result replies. A cancelled or failed login leaves the page with no
			// callback at all.
			if(iELoginResult == CTLogin.CTLoginResult.ECTLoginResultSuccess)
			{
				// 登陆成功 使用拿到的数据
				bindUidClientid();
				finishedMemberLogin(true);
			}
		}
	};

	/** Like resultListener, but answers the page under the tag of the call that opened the login screen. */
	private CTLogin.CTLoginResultListener resultListener(final String callbackTagName)
	{
		return new CTLogin.CTLoginResultListener()
		{
			@Override
			public void onLoginResultBlock(CTLogin.CTLoginResult iELoginResult,
					String mBusinssCode, String error)
			{
				if(iELoginResult == CTLogin.CTLoginResult.ECTLoginResultSuccess)
				{
					bindUidClientid();
					// getUserInfo chooses member or non-member data from the status the login left
					// in the session cache.
					callBackToH5(callbackTagName, getUserInfo());
				}
			}
		};
	}

	/**
	 * Endpoint that bindUidClientid posts to.
	 */
	public static String BIND_CLIENTID_UID_URL = "http://mobile.example/restapi/soa2/10989/GetMKTClientID.json";

	// / 绑定clientid和uid
	public void bindUidClientid()
	{
		// Sends the user ID with device facts and the client ID as one JSON POST. Any exception
		// while building the request is printed and swallowed, including the NullPointerException
		// from a missing user model.
		UserInfoViewModel userModel = CTLoginSessionCache.getInstance(
				h5Activity).getUserInfoModel();
		JSONObject request = new JSONObject();
		try
		{
			request.put("head",
					CtripHTTPClient.buildRequestHead(null));
			request.put("SystemCode", "09");
			request.put("Mac", DeviceUtil.getMacAddress(h5Activity));
			request.put("Model", DeviceUtil.getDeviceModel());
			request.put("Vendor", android.os.Build.BRAND);
			request.put("OSVersion", "Android_" + android.os.Build.VERSION.SDK_INT);
			request.put("ClientVersion", "2.0");
			request.put(
					"ScreenResolution",
					h5Activity.getResources().getDisplayMetrics().widthPixels + "*"
							+ h5Activity.getResources().getDisplayMetrics().heightPixels);
			request.put("UID", userModel.userID);
			request.put("ClientId", H5Constants.CLIENT_ID);
			CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
			// The response is ignored and failures are only logged, so nothing reaches the page
			// either way.
			httpClient.asyncPost(BIND_CLIENTID_UID_URL, request.toString(), new CtripHTTPCallback()
			{

				@Override
				public void onFailure(Request request, IOException e) {
					LogUtil.e(request.toString());
					LogUtil.e(e.toString());
				}

				@Override
				public void onResponse(Response response) throws IOException {

				}
			});
		} catch(Exception e)
		{
			e.printStackTrace();
		}

	}


	@JavascriptInterface
	public void nonMemberLogin(final String param)
	{
		this.writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		nonMemberLoginCallbackTagName = cmd.getCallbackTagName();
		CTLogin.getInstance().init(h5Activity, "");
		// The tag is bound into the listener at call time, so a later call that overwrites the
		// field cannot redirect this reply.
		CTLogin.getInstance().doLoginWithLoginType(CTLogin.CTLoginType.ECTLoginWithNoMember, resultListener(nonMemberLoginCallbackTagName));
	}

	private JSONObject getUserInfo()
	{

		JSONObject userInfo = null;
		if(CTLoginSessionCache.getInstance(h5Activity).getLoginStatus() == CTLoginConfig.LoginStatusEnum.MemberLogin)
		{
			userInfo = this.getLoginUserInfo();
		} else if(CTLoginSessionCache.getInstance(h5Activity).getLoginStatus() == CTLoginConfig.LoginStatusEnum.NonMemberLogin)
		{
			userInfo = this.getLoginNonMemberUserInfo();
		}
		return userInfo;
	}

	/**
	 * Never opens login UI and only reports the current session, so the page gets null data when
	 * nobody is logged in.
	 */
	@JavascriptInterface
	public void memberAutoLogin(final String param)
	{
		this.writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		JSONObject userInfo= getUserInfo();
		callBackToH5(cmd.getCallbackTagName(), userInfo);
	}

	private JSONObject getLoginNonMemberUserInfo()
	{

		JSONObject root = new JSONObject();
		try
		{

			// timeout is one year after the current time, formatted by DateUtil. Unlike the member
			// payload, this one carries no name or contact fields.
			Calendar calendar = CtripTime.getCurrentCalendar();
			calendar.add(Calendar.YEAR, 1);
			String date = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 14);
			root.put("timeout", date);
			root.put("timeby", 1);
			JSONObject dataObj = new JSONObject();
			root.put("data", dataObj);

			UserInfoViewModel usermodel = CTLoginSessionCache.getInstance(
					h5Activity).getUserInfoModel();

			dataObj.put("Auth", usermodel.authentication);
			dataObj.put("BindMobile", usermodel.bindedMobilePhone);
			dataObj.put("IsNonUser", true);
			if(usermodel.userIconList!=null&&usermodel.userIconList.size()>0)
			{
				dataObj.put("headIcon", usermodel.userIconList.get(0));
			}

		} catch(JSONException e)
		{
			e.printStackTrace();
			root = null;
		}
		return root;

	}
 

	@JavascriptInterface
	public void initMemberH5Info(final String param)
	{
		this.writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		JSONObject userObject = null;
		// Only a member session fills userInfo here; a non-member session leaves it null.
		boolean isLogin = CTLoginSessionCache.getInstance(h5Activity).getLoginStatus() == CTLoginConfig.LoginStatusEnum.MemberLogin;
		JSONObject rootObj = new JSONObject();

		if(isLogin)
		{// 传递用户信息
			userObject = getUserInfo();
		}
		long timestamp = CtripTime.getCurrentCalendar().getTimeInMillis();
		try
		{
			// JSONObject.put with a null value removes the key, so for guests userInfo is left out
			// of the object rather than sent as null.
			rootObj.put("userInfo", userObject);
			rootObj.put("timestamp", timestamp + "");
			rootObj.put("platform", "2");
			rootObj.put("device", android.os.Build.BRAND + "_"
					+ DeviceUtil.getDeviceModel());
			rootObj.put("version", H5UtilSDKPlugin.getAppVersion(h5Activity));
			// Both version fields carry the same app version string.
			rootObj.put("discountVersion", H5UtilSDKPlugin.getAppVersion(h5Activity));
			rootObj.put("osVersion",
					"Android_" + android.os.Build.VERSION.SDK_INT);
			rootObj.put("appId", h5Activity.getApplicationContext()
					.getPackageName());
			rootObj.put("extSouceID", "");
			rootObj.put("clientID", H5Constants.CLIENT_ID);
			rootObj.put("systemCode", "09");
			rootObj.put("internalVersion", "2.0");
			rootObj.put("versionCode", "");
			rootObj.put("isPad", H5UserSDKPlugin.isTablet());// 是否是平板
			rootObj.put("imei", DeviceUtil.getIMEI(h5Activity));// imei信息
			rootObj.put("imsi", DeviceUtil.getIMSI(h5Activity));// imsi信息
			rootObj.put("mac", DeviceUtil.getMacAddress(h5Activity));// Mac地址
			
			 // Channel fields are added only when ChannelUtil returns info; otherwise all five
			 // keys are absent.
			 ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(h5Activity);
			 if(channelInfo!=null)
			 {
				 rootObj.put("sourceId", channelInfo.sourceId);
				 rootObj.put("allianceId", channelInfo.alianceId);
				 rootObj.put("sId", channelInfo.sId);
				 rootObj.put("ouId", channelInfo.ouId);
				 rootObj.put("telephone", channelInfo.telephone);
			 }
			 
			// Coordinates come only from the cached fix and are sent as strings. Both keys are
			// omitted when nothing is cached.
			CTCoordinate2D geoPoint = CTLocationUtil.getCachedCoordinate();
			if(geoPoint!=null)
			{
				String latitudeStr=""+geoPoint.latitude;
				rootObj.put("latitude", latitudeStr);
			}
			
			if(geoPoint!=null)
			{
				String longitudeStr=""+geoPoint.longitude;
				rootObj.put("longitude", longitudeStr);
			}
			DisplayMetrics dm = h5Activity.getResources().getDisplayMetrics();
			rootObj.put("screenWidth", dm.widthPixels);
			rootObj.put("screenHeight", dm.heightPixels);
			int relative = getDisplayMetricRela();
			rootObj.put("screenPxDensity", relative);
			rootObj.put("deviceOSVersion", Build.VERSION.RELEASE);
			rootObj.put("networkStatus", NetworkStateUtil.getNetworkTypeForHybrid());
		} catch(JSONException e)
		{
			e.printStackTrace();
		}
		// A JSONException stops filling partway, but the keys already added are still sent.
		this.callBackToH5(cmd.getCallbackTagName(), rootObj);
	}
	
	/**
	 * Maps densityDpi to a bucket from 1 to 5 using the platform constants (medium 160, high 240,
	 * xhigh 320, xxhigh 480), and leaves 0 or a negative value as 0. It reads the application
	 * context, not the activity. For example, 420 dpi is at least 320 and below 480, so it returns
	 * 4.
	 */
	public static int getDisplayMetricRela() {
		int relative = 0;
		DisplayMetrics dm = FoundationContextHolder.context
				.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		if (densityDpi > 0 && densityDpi < DisplayMetrics.DENSITY_MEDIUM)
			relative = 1;
		else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM
				&& densityDpi < DisplayMetrics.DENSITY_HIGH)
			relative = 2;

		else if (densityDpi >= DisplayMetrics.DENSITY_HIGH
				&& densityDpi < DisplayMetrics.DENSITY_XHIGH) {
			relative = 3;
		}
		else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH
				&& densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
			relative = 4;
		} else if (densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
			relative = 5;
		}

		return relative;
	}

	/**
	 * Computes the physical diagonal in inches as pixels divided by dpi on each axis, and treats
	 * 6.5 inches or more as a tablet. For example, 1080x1920 at 420 dpi on both axes gives about
	 * 2.57 and 4.57 inches, a diagonal of about 5.25, so the result is false.
	 */
	public static boolean isTablet() {
		WindowManager windowManager = (WindowManager) FoundationContextHolder
				.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi,
				2);
		double screenInches = Math.sqrt(x + y);
		return screenInches >= 6.5;
	}

	/**
	 * Opens the same member login type as memberLogin but replies through a listener bound to its
	 * own tag. It does not go through finishedMemberLogin.
	 */
	@JavascriptInterface
	public void memberRegister(final String param)
	{
		this.writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		memberRegisterCallbackTagName = cmd.getCallbackTagName();
		CTLogin.getInstance().init(h5Activity, "");
		CTLogin.getInstance().doLoginWithLoginType(CTLogin.CTLoginType.ECTLoginWithMember, resultListener(memberRegisterCallbackTagName));
	};

	/**
	 * Only logs the parameter and sends no reply to the page.
	 */
	@JavascriptInterface
	public void finishedRegister(final String param)
	{
		this.writeLog(param);
	}

	/**
	 * Sends the login broadcast intent to any registered receivers, then replies with null data.
	 * It neither reads nor changes the session.
	 */
	@JavascriptInterface
	public void finishedLogin(final String param)
	{
		this.writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		h5Activity.sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
		this.callBackToH5(cmd.getCallbackTagName(), null);
	}
}
