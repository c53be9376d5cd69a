/*
 * Starts third-party OAuth login flows for WeChat, Sina Weibo, QQ and Renren from a single shared
 * instance that keeps the most recent Context. Each start method first records the chosen provider
 * in the static trdType. WeChat sends an SDK auth request. Weibo and QQ open an app-based entry
 * activity when the client app is installed, and otherwise build an authorize URL for a web page.
 * Renren always uses the web page, which is launched by storing the URL in a static field of the
 * target activity just before starting it.
 */
package ctrip.business.login.thirdLogin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;

import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.login.businessmodel.ThirdPary_SourceType;
import ctrip.business.login.view.interfaces.ThirdDialogListener;

import java.util.Date;
import java.util.UUID;

public class ThirdLoginUtil {

	/**
	 * Keys used with the default SharedPreferences; the start methods read the open id, access
	 * token, expiry and initial-time entries for each provider under these names.
	 */
	public static final String WB_CODE = "wb_code";
	public static final String WB_OPEN_ID = "wb_openid";
	public static final String WB_ACCESS_TOKEN_INIAL_TIME ="wb_access_token_time";
	public static final String WB_ACCESS_TOKEN = "wb_access_token";
	public static final String WB_REFRESH_TOKEN = "wb_refresh_token";
	public static final String WB_EXPIRES_IN = "wb_expires_in"; 
	public static final String ACCESS_TOKEN="access_token";
	public static final String EXPIRES_IN="expires_in";
	public static final String OPEN_ID = "openid";
	public static final String REFRESH_TOKEN="refresh_token";
	public static final String CODE = "code";
	
	public static final String QQ_CODE = "qq_code";
	public static final String QQ_OPEN_ID ="qq_openid"; 
	public static final String QQ_ACCESS_TOKEN_INIAL_TIME ="qq_access_token_time"; 
	public static final String QQ_ACCESS_TOKEN="qq_access_token";
	public static final String QQ_REFRESH_TOKEN = "qq_refresh_token";
	public static final String QQ_EXPIRES_IN = "qq_expires_in"; 
	
	public static final String RR_CODE = "rr_code"; 
	public static final String RR_OPEN_ID ="rr_openid"; 
	public static final String RR_ACCESS_TOKEN_INIAL_TIME ="rr_access_token_time"; 
	public static final String RR_ACCESS_TOKEN="rr_access_token";
	public static final String RR_REFRESH_TOKEN = "rr_refresh_token";
	public static final String RR_EXPIRES_IN = "rr_expires_in"; 
	//微博SSO用
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	
	// 默认autoActivity code
	public static final int DEFAULT_AUTH_ACTIVITY_CODE = 32973;	
	
	public final static String QQ_AUTH_CODE = "qq_auth_code";
	public final static String QQ_SCOPE = "get_user_info";
	/**
	 * The bracketed tokens are literal placeholders that callers swap out with String.replace, as
	 * startQQDialogAuth does for the app id, redirect URI and scope.
	 */
	public final static String QQ_URL_OAUTH2_AUTHORIZATION_CODE = "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=[YOUR_APPID]&redirect_uri=[YOUR_REDIRECT_URI]&scope=[THE_SCOPE]&state=test";
	public final static String QQ_URL_OAUTH2_ACCESSTOKEN = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=[YOUR_APPID]&client_secret=[YOUR_APP_Key]&code=[The_AUTHORIZATION_CODE]&state=test&redirect_uri=[YOUR_REDIRECT_URI]";
	public final static String QQ_URL_OAUTH2_OPENID = "https://graph.qq.com/oauth2.0/me?access_token=[YOUR_ACCESS_TOKEN]";
	public final static String QQ_URL_GET_USER_INFO = "https://graph.qq.com/user/get_user_info?access_token=[YOUR_ACCESS_TOKEN]&oauth_consumer_key=[YOUR_APPID]&openid=[YOUR_OPENID]";
	public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
	
	public final static String RENREN_APP_ID = "YOUR_RENREN_APP_ID";
	public final static String RENREN_API_KEY = "YOUR_RENREN_API_KEY";
	public final static String RENREN_SECRET_KEY = "YOUR_RENREN_SECRET_KEY";
	/**
	 * Uses the same placeholder style as the QQ URLs; startRenRenDialogAuth fills the API key and
	 * callback URL.
	 */
	public final static String RENREN_URL_OAUTH2_AUTHORIZATION_CODE = "https://graph.renren.com/oauth/authorize?client_id=[YOUR_API_KEY]&redirect_uri=[YOUR_CALLBACK_URL]&response_type=code&display=touch&x_renew=true";
	public final static String RENREN_URL_OAUTH2_ACCESSTOKEN = "https://graph.renren.com/oauth/token?grant_type=authorization_code&client_id=[YOUR_API_KEY]&redirect_uri=[YOUR_CALLBACK_URL]&client_secret=[YOUR_SECRET_KEY]&code=[The_AUTHORIZATION_CODE]";
		
	public final static String WB_URL_OAUTH2_ACCESSTOKEN = "https://api.weibo.com/oauth2/access_token?client_id=[YOUR_CLIENT_ID]&client_secret=[YOUR_CLIENT_SECRET]&grant_type=authorization_code&redirect_uri=[YOUR_REGISTERED_REDIRECT_URI]&code=[CODE]";
	private static final int WEIBO_MULTIPLE_MESSAGE_MINI_API_LEVEL = 10351;
	
	private static final int THUMB_SIZE = 100;
	
	//上传图片到新浪微博服务器
	public static final String WEIBO_SERVER = "https://upload.api.weibo.com/";
	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";
	
	/**
	 * Overwritten by each start method with the provider being launched, so it holds the most
	 * recently started flow and begins as netease.
	 */
	public static ThirdPary_SourceType trdType = ThirdPary_SourceType.netease;
	public static LoginEntranceEnum loginEntranceEnum = LoginEntranceEnum.LoginMask;
	public static String accessToken ="";
	private Context mContext = null; 
	private static ThirdLoginUtil instance = null;
	
	private SharedPreferences mSharePreference; 
	
	private IWXAPI mApi;
	private Weibo mWeibo;
	private ThirdDialogListener mAuthDialogListener;
	
	public boolean bNoticeFriend = false;// 是否通知 好友
	/**
	 * These app ids and keys start empty and are read each time a flow starts, so whatever values
	 * are assigned before a call are the ones used.
	 */
	public static String SINAWB_APP_ID = "";
	public static String SINAWB_APP_KEY = "";
	public static String REDIRECTURL = "";
	public static String WEIXIN_APP_ID = "";
	public static String QQ_APP_ID = "";
	public static String QQ_APP_KEY = "";
	
	
	private Oauth2AccessToken mAccessToken;
	// 新浪微博SSO接口
	private SsoHandler mSsoHandler; 
	private IWeiboAPI mWeiboAPI = null;
	
	private boolean bNewContentWindow = false; 
	public ThirdLoginUtil(Context context){
		
		this.mContext = context;
	}
	
	/**
	 * Returns one shared instance, but swaps in the passed context whenever it is not equal to the
	 * stored one. Later intents and preference reads therefore use the latest caller's context.
	 * Because equals is called on the stored context, that context must be non-null.
	 */
	public static ThirdLoginUtil getInstance(Context context) {
		
		if (null == instance){
			instance = new ThirdLoginUtil(context); 
			
		} 
		if (false == instance.mContext.equals(context)){
			instance.mContext = context; 
		}

		return instance; 
	}
	
	/**
	 * The API object is created on first use with the current WEIXIN_APP_ID; a later change to
	 * that id does not recreate it.
	 */
	public boolean isWXAppInstalled()
	{
    	if (null == mApi){
    		this.mApi = WXAPIFactory.createWXAPI(mContext, WEIXIN_APP_ID);
    	}
		return mApi.isWXAppInstalled();
	}
	
	public IWXAPI getIWXAPI(){
		if (null == mApi){
    		this.mApi = WXAPIFactory.createWXAPI(mContext, WEIXIN_APP_ID);
        	
    	}
		return mApi;
	}
	
	/**
	 * Builds an authorization request for the user-info scope, with a fresh random UUID as its
	 * state. The app is registered with the WeChat API before the request is sent.
	 */
	public void startWeixin() {
		trdType = ThirdPary_SourceType.WeChat;
		SendAuth.Req req = new SendAuth.Req();  
		req.scope = "snsapi_userinfo";  
		req.state = UUID.randomUUID().toString();
		req.openId = WEIXIN_APP_ID;
		mApi = this.getIWXAPI();
		mApi.registerApp(WEIXIN_APP_ID); 
		mApi.sendReq(req);
	}

	/**
	 * isWebViewAuthorized is true when the Weibo app is absent. In that case the web flow runs
	 * through authorizeWeibo(null); when the app is present, WeiBoEntryActivity is started
	 * instead.
	 */
	public void startWeibo() {
		trdType = ThirdPary_SourceType.sina;
		String access_token = "";
		String openid = "";
		mSharePreference = PreferenceManager.getDefaultSharedPreferences(mContext);
		openid = mSharePreference.getString(WB_OPEN_ID, "");
		access_token = mSharePreference.getString(WB_ACCESS_TOKEN, "");
		long nExpireTime = mSharePreference.getLong(WB_EXPIRES_IN, 0) ;
		long iniTime = mSharePreference.getLong(WB_ACCESS_TOKEN_INIAL_TIME, 0);
		Date date = new Date();
		long time = date.getTime();
		if (false == this.isWebViewAuthorized()){
			Intent intent = new Intent(mContext, WeiBoEntryActivity.class);
			mContext.startActivity(intent);
		}
		else {
			this.authorizeWeibo(null);
		}
	}
	/**
	 * Configures the Weibo SDK instance with the app id, redirect URL and SCOPE, then authorizes
	 * with no extra permissions and the given listener, which may be null.
	 */
	public void authorizeWeibo(final ThirdDialogListener listener) {
		mWeibo = Weibo.getInstance(
				ThirdLoginUtil.SINAWB_APP_ID,   
				ThirdLoginUtil.REDIRECTURL, 
				ThirdLoginUtil.SCOPE);

		authorize(listener);
	}
	private void authorize(ThirdDialogListener listener) {
		authorize(new String[0], DEFAULT_AUTH_ACTIVITY_CODE, listener);
	}
	/**
	 * A non-negative activityCode, such as DEFAULT_AUTH_ACTIVITY_CODE, triggers a single sign-on
	 * attempt first. A negative code skips that attempt, and either way a false result leads to
	 * the dialog flow.
	 */
	private void authorize(String[] permissions, final int activityCode, ThirdDialogListener listener) {

		boolean singleSignOnStarted = false;
		mAuthDialogListener = listener;
		if (activityCode >= 0) {
			singleSignOnStarted = startSingleSignOn(ThirdLoginUtil.SINAWB_APP_ID, permissions, activityCode);
		}
		
		if (!singleSignOnStarted) {
			startDialogAuth(permissions);
		}
	}
	/**
	 * Assembles the query for the Weibo authorize endpoint. With the empty array passed by
	 * authorize(listener), only the fixed follow_app_official_microblog scope ends up in the
	 * parameters.
	 */
	private void startDialogAuth(String[] permissions) {
        WeiboParameters params = new WeiboParameters();
        if (permissions.length > 0) {
            params.add("scope", TextUtils.join(",", permissions));
        }
        // Creates the cookie sync manager that WebView cookie handling expects before its instance
        // is used by the launched page.
        CookieSyncManager.createInstance(mContext);
        params.add("client_id", ThirdLoginUtil.SINAWB_APP_ID);
        params.add("response_type", "code");
        params.add("redirect_uri", ThirdLoginUtil.REDIRECTURL);
        params.add("display", "mobile");
        params.add("scope", "follow_app_official_microblog");
		// The current token is added only when one exists and its session is still valid.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			params.add("access_token", mAccessToken.getToken());
		}


        String url = ThirdLoginUtil.URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(params);
        // Without the INTERNET permission, only an alert is shown and no activity is started.
        if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            Utility.showAlert(mContext, "Error",
                    "Application requires permission to access the Internet");
        } else {
			final Intent it = new Intent(mContext, WeiBoAuthorizeActivity.class);

			// The URL reaches the activity through a static field rather than an intent extra, so
			// it must be assigned before startActivity. FLAG_ACTIVITY_NO_HISTORY keeps the auth
			// page off the back stack once the user leaves it.
			WeiBoAuthorizeActivity.URL=url;
			it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mContext.startActivity(it);

        
        }
    }
	// Single sign-on is not supported; always falls back to the dialog flow
	private boolean startSingleSignOn(String applicationId, String[] permissions, final int activityCode) {
		return false;
	}
	
	
	/**
	 * Chooses the QQ path by package presence: if com.tencent.mobileqq is installed,
	 * QQSSOEntryActivity is started; otherwise the browser-style authorization page opens.
	 */
	public void startQQ() {
		trdType = ThirdPary_SourceType.qq;
		String access_token = "";
		String openid = "";
		mSharePreference = PreferenceManager.getDefaultSharedPreferences(mContext);
		openid = mSharePreference.getString(QQ_OPEN_ID, "");
		access_token = mSharePreference.getString(QQ_ACCESS_TOKEN, "");
		long nExpireTime = mSharePreference.getLong(QQ_EXPIRES_IN, 0) ;
		long iniTime = mSharePreference.getLong(QQ_ACCESS_TOKEN_INIAL_TIME, 0);
		Date date = new Date();
		long time = date.getTime();
		if ( this.isPkgInstalled(ThirdLoginUtil.QQ_PACKAGE_NAME) == true) {	
			Intent intent = new Intent(mContext, QQSSOEntryActivity.class);
			mContext.startActivity(intent);
		} else {
			this.startQQDialogAuth();
		}

	}
	/**
	 * For example, with app id 123 and redirect r, the authorize URL gets client_id=123,
	 * redirect_uri=r and scope=get_user_info. The state value stays the literal text from the
	 * template.
	 */
	private void startQQDialogAuth() {
        CookieSyncManager.createInstance(mContext);
        String url = QQ_URL_OAUTH2_AUTHORIZATION_CODE;
        url = url.replace("[YOUR_APPID]", ThirdLoginUtil.QQ_APP_ID);
        url = url.replace("[YOUR_REDIRECT_URI]", ThirdLoginUtil.REDIRECTURL);
        url = url.replace("[THE_SCOPE]", ThirdLoginUtil.QQ_SCOPE);


        // As with the Weibo flow, a missing INTERNET permission produces an alert instead of the
        // authorization activity.
        if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            Utility.showAlert(mContext, "Error",
                    "Application requires permission to access the Internet");
        } else {
			final Intent it = new Intent(mContext, QQAuthorizeActivity.class);
			// Static hand-off of the URL; it must be set before the activity is started.
			QQAuthorizeActivity.URL=url;
			it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mContext.startActivity(it);
        }
    }

	/**
	 * Renren has no app-based branch, so after recording the provider this always goes to the web
	 * authorization page.
	 */
	public void startRenRen(){

		trdType = ThirdPary_SourceType.renren;
		String access_token = "";
		String openid = "";
		mSharePreference = PreferenceManager.getDefaultSharedPreferences(mContext);
		openid = mSharePreference.getString(RR_OPEN_ID, "");
		access_token = mSharePreference.getString(RR_ACCESS_TOKEN, "");
		long nExpireTime = mSharePreference.getLong(RR_EXPIRES_IN, 0) ;
		long iniTime = mSharePreference.getLong(RR_ACCESS_TOKEN_INIAL_TIME, 0);
		Date date = new Date();
		long time = date.getTime();
		this.startRenRenDialogAuth();
	}
	private void startRenRenDialogAuth() {
        CookieSyncManager.createInstance(mContext);
        String url = ThirdLoginUtil.RENREN_URL_OAUTH2_AUTHORIZATION_CODE;
        // Substitutes the RENREN_API_KEY constant and the shared redirect URL; the client secret
        // and code placeholders belong to the token URL and are not touched here.
        url = url.replace("[YOUR_API_KEY]", ThirdLoginUtil.RENREN_API_KEY);
        url = url.replace("[YOUR_CALLBACK_URL]", ThirdLoginUtil.REDIRECTURL);


        // The permission check matches the other dialog flows: an alert is shown when INTERNET is
        // not granted, otherwise RenRenAuthorizeActivity opens without history.
        if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            Utility.showAlert(mContext, "Error",
                    "Application requires permission to access the Internet");
        } else {
			final Intent it = new Intent(mContext, RenRenAuthorizeActivity.class);
			RenRenAuthorizeActivity.URL=url;
			it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mContext.startActivity(it);
        }
    }
	
	/**
	 * Creates a fresh Weibo API object on each call and replaces mWeiboAPI. It returns true when
	 * the Weibo app is not installed, meaning the web authorization path should be used.
	 */
	private boolean isWebViewAuthorized() {
		
    	mWeiboAPI = WeiboSDK.createWeiboAPI(mContext, ThirdLoginUtil.SINAWB_APP_ID);
        return !mWeiboAPI.isWeiboAppInstalled(); 
    }
	
	
	/**
	 * getPackageInfo throws NameNotFoundException for an absent package; the exception is caught,
	 * its stack trace printed, and the method returns false. Any installed package yields true.
	 */
	private boolean isPkgInstalled(String pkgName) {

	    PackageInfo packageInfo;
	    try {
	        packageInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        packageInfo = null;
	        e.printStackTrace();
	    }
	    if (packageInfo == null) {
	        return false;
	    } else {
	        return true;
	    }
	}

}
