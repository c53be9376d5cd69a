/*
 * Single entry point for login and the source of settings for the comm layer. init stores the
 * context and reads third-party login ids from the app manifest meta-data into ThirdLoginUtil,
 * which sets the static flags for the third-party entries. doLoginWithLoginType registers the
 * result listener in the session cache, builds a login model for the chosen type and hands it to
 * CtripLoginManager with the stored context. The class also implements
 * CommConfig.ICommConfigSource, answering with fixed values, ports from CTLoginConfig, the
 * selected environment, and the ticket and user id held in the session cache. init must run before
 * any login or logout call because those read mContext.
 */
package ctrip.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.model.CtripLoginModel;
import ctrip.business.login.thirdLogin.ThirdLoginUtil;
import ctrip.business.login.view.manager.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class CTLogin implements CommConfig.ICommConfigSource {

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static CTLogin instance = null;
  /**
   * Set by init; doLoginWithLoginType casts it to Activity, so the context passed to init must be
   * an Activity before a login is started.
   */
  private Context mContext;
  private String mBusinessCode;
  /**
   * Action tag passed to every LoginModelBuilder that doLoginWithLoginType creates.
   */
  private  final String TAG_ACTION_LOGIN ="action_login";
  /**
   * Meta-data key names that check3rdData looks up in the application manifest.
   */
  private static String WX_APP_ID = "WX_APP_ID";
  private static String QQ_APP_ID = "QQ_APP_ID";
  private static String QQ_APP_KEY = "QQ_APP_KEY";
  private static String XLWB_APP_ID = "XLWB_APP_ID";
  private static String XLWB_APP_KEY = "XLWB_APP_KEY";
  private static String XLWB_APP_REDIRECT_URL = "XLWB_APP_REDIRECT_URL";
  /**
   * Reset to false on every init call.
   */
  public static boolean hasMore3rd=false;
/**
 * 是否显示三方登录
 */
  public static boolean isNeed3rdLogin=false;
//=======================环境选择==============================
  private static Environment g_Environment = Environment.PRD;
  /**
   * getCurrentEnvType maps DEV to ENV_TYPE_TEST, BATTLE to ENV_TYPE_SPESCIAL and PRD (the default)
   * to ENV_TYPE_PRODUCT.
   */
  public enum Environment{
    PRD,BATTLE,DEV,
  }
  public interface CTLoginResultListener {
    /***
     * onLoginResultBlock 回调函数 userIfno userCookie
     * 
     * @param aCtLoginResult
     */
    public void onLoginResultBlock(CTLoginResult aCtLoginResult, String useIfno,
        String userCookie);
  }

  /****
   * CTLoginType 登录类型
   */
  public enum CTLoginType {
    /**
     * The numbers match the literal codes 1, 2 and 3 that doLoginWithLoginType passes to the
     * builder for each type.
     */
    ECTLoginWithMember(1), ECTLoginWithNoMember(2), ECTLoginWithOrder(3);
    private int value;

    private CTLoginType(int aValue) {
      this.value = aValue;
    }

    public int getValue() {
      return this.value;
    }
  }

  /***
   * CTLoginResult 判定用户是否登录成功
   * 
   * 
   */
  public enum CTLoginResult {
    ECTLoginResultNone(1), ECTLoginResultSuccess(2), ECTLoginResultFail(3), ECTLoginResultCancel(
        4);

    private int value;

    private CTLoginResult(int anvalue) {
      this.value = anvalue;
    }

    public int getValue() {
      return this.value;
    }

  }

  /**
   * AuthorizeType
   * 
   */
  public enum CT3rdLoginType {
    /**
     * Each value is a distinct single bit, so types can be OR-ed into a mask: Weixin|QQ is 5,
     * which SerializerUtils.to2nValueList splits back into [1, 4].
     */
    ECT3rdLoginTypeNone("None", 0x00000000), ECT3rdLoginTypeWeixin("Wechat", 0x00000001),// 微信登录
    ECT3rdLoginTypeSinaWeibo("SinaWeibo", 0x00000002),// 新浪微博登录
    ECT3rdLoginTypeQQ("QQ", 0x00000004),// QQ登录
    ECT3rdLoginTypeRenren("Renren", 0x00000008),// 人人网登录
    ECT3rdLoginTypeOSMore("More", 0x00000010);// 预留字段

    private String name;
    private int value;

    private CT3rdLoginType(String enumName, int enumValue) {
      this.name = enumName;
      this.value = enumValue;
    }

    public String getName() {
      return this.name;
    }

    public int getValue() {
      return this.value;
    }

  }
  /**************************** instance ****************************************/
  private CTLogin() {

  }

  public static CTLogin getInstance() {
    if (instance == null) {
      instance = new CTLogin();
    }
    return instance;

  }

  /**
   * isNeed3rdLogin follows check3rdData, which is true unless the package lookup fails, even when
   * no third-party id is configured.
   */
  public void init(Context aContext,
      String aNSStringBusinessCode) {
    this.mContext = aContext;
    this.mBusinessCode = aNSStringBusinessCode;
    CTLoginConfig.setApplication(this.mContext);
    if (!check3rdData()) {// 初始化结果 为false时 第三方登录代表着不可用
      isNeed3rdLogin = false;
    } else {
      isNeed3rdLogin = true;
    }
 
    hasMore3rd = false;

  }

  /**
   * 各三方登录入口是否显示
   */
  public static boolean isShowWechat;
  /**
   * Like isShowWechat, these start false and check3rdData only ever sets them to true, so a later
   * init never clears them.
   */
  public static  boolean isShowQQ;
  public static boolean isShowSinaWB;

  /**
   * 检测三方登录相关配置文件
   */
  private boolean check3rdData() {
        try{
            // ai.metaData is null when the application declares no meta-data; an empty bundle is
            // used then, so every id below reads as null.
            ApplicationInfo ai= mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
            if (ai.metaData == null) ai.metaData = new Bundle();
            ThirdLoginUtil.WEIXIN_APP_ID = ai.metaData.getString(WX_APP_ID);
            ThirdLoginUtil.QQ_APP_ID = ai.metaData.getString(QQ_APP_ID);
            ThirdLoginUtil.QQ_APP_KEY = ai.metaData.getString(QQ_APP_KEY);
            ThirdLoginUtil.SINAWB_APP_ID = ai.metaData.getString(XLWB_APP_ID);
            ThirdLoginUtil.SINAWB_APP_KEY = ai.metaData.getString(XLWB_APP_KEY);
            ThirdLoginUtil.REDIRECTURL = ai.metaData.getString(XLWB_APP_REDIRECT_URL);
            // The non-short-circuit & makes the condition true only when all three ids are empty,
            // so the block runs when at least one is set. Setting only QQ_APP_ID, for example,
            // turns on isShowQQ alone. The keys and redirect URL play no part in this test.
            if(!(StringUtil.emptyOrNull(ThirdLoginUtil.WEIXIN_APP_ID)& StringUtil.emptyOrNull(ThirdLoginUtil.QQ_APP_ID)& StringUtil.emptyOrNull(ThirdLoginUtil.SINAWB_APP_ID))){
                if(!StringUtil.emptyOrNull(ThirdLoginUtil.WEIXIN_APP_ID)) {
                    CTLogin.isShowWechat = true;
                }
                if(!StringUtil.emptyOrNull(ThirdLoginUtil.QQ_APP_ID)) {
                    CTLogin.isShowQQ = true;
                }
                if(!StringUtil.emptyOrNull(ThirdLoginUtil.SINAWB_APP_ID)) {
                    CTLogin.isShowSinaWB = true;
                }

            }
        } catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
            // A missing package is the only failure path and makes init report third-party login
            // as unavailable.
            return false;
        }
        return true;
    }

  /**
   * Registers this instance as the comm config source and closes any pooled keep-alive connections
   * before switching; later getCurrentEnvType calls return the new environment.
   */
  public void setEnvironment(Environment environment) {//参照环境切换
    CommConfig.getInstance().setCommConfigSource(this);
    if (KeepAliveManager.getInstance().getConnPool() != null) {
      KeepAliveManager.getInstance().closeAll();
    }
    CTLogin.g_Environment = environment;
  }

  /**
   * 调用登录总接口
   * @param mLoginType 登录类型
   * @param resultListener 登录结果回调
   */
  public void doLoginWithLoginType(CTLoginType mLoginType,
                   CTLoginResultListener resultListener) {
      // The listener is stored in the session cache before the login UI starts.
      CTLoginSessionCache.getInstance(mContext).
              setLoginResultListener(resultListener);
    CtripLoginModel.LoginModelBuilder builder = null;
    // A null login type throws NullPointerException here. Member uses code 1 with
    // setShowMemberOrNot(false), while no-member (2) and order (3) use true; default repeats the
    // member case.
    switch (mLoginType) {
      case ECTLoginWithMember:
        builder = new CtripLoginModel.LoginModelBuilder(1,TAG_ACTION_LOGIN);
        builder.setShowMemberOrNot(false);
        break;
      case ECTLoginWithNoMember:
    	  builder = new CtripLoginModel.LoginModelBuilder(2,TAG_ACTION_LOGIN);
    	  builder.setShowMemberOrNot(true);
        break;
      case ECTLoginWithOrder:
    	  builder = new CtripLoginModel.LoginModelBuilder(3,TAG_ACTION_LOGIN);
    	  builder.setShowMemberOrNot(true);
        break;
      default:
    	  builder = new CtripLoginModel.LoginModelBuilder(1,TAG_ACTION_LOGIN);
    	  builder.setShowMemberOrNot(false);
        break;
    }
    CtripLoginModel model = builder.creat();
    // Throws ClassCastException if init received a context that is not an Activity.
    CtripLoginManager.goLogin(model, (Activity)mContext);
  }

  /**
   * 退出账号 反注册总接口
   */
  public void doLogoutWithFragment() {
      // The status is set to logged out before logOut is called on the same session cache.
      CTLoginSessionCache.getInstance(mContext)
              .setLoginStatus(CTLoginConfig.LoginStatusEnum.LogOUT);
      CTLoginSessionCache.getInstance(mContext).logOut();
  }


  /**
   * getClientID
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getClientID()
   */
  @Override
  public String getClientID(){
    // A fixed client id of twenty zeros, the same as getDefaultClientID.
    return "00000000000000000000";
  }

  /**
   * getClientIDByClient
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getClientIDByClient()
   */
  @Override
  public String getClientIDByClient(){
    return "";
  }

  /**
   * getCurrentEnvType
   * 
   * @return EnvTypeEnum
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getCurrentEnvType()
   */
  @Override
  public CommConfig.EnvTypeEnum getCurrentEnvType() {
    // Any value other than DEV and BATTLE falls through to production.
    return CTLogin.g_Environment == Environment.DEV ? CommConfig.EnvTypeEnum.ENV_TYPE_TEST
        : CTLogin.g_Environment == Environment.BATTLE ? CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL
            : CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT;
  }

  /**
   * getDefaultClientID
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getDefaultClientID()
   */
  @Override
  public String getDefaultClientID() {
    return "00000000000000000000";
  }

  /**
   * getDeviceID
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getDeviceID()
   */
  @Override
  public String getDeviceID() {
    return "54554546546546546";
  }

  /**
   * getLanguage
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getLanguage()
   */
  @Override
  public String getLanguage(){
    return "01";
  }
  /**
   * Public and mutable; getMainServerForDNS returns whatever value it holds at call time.
   */
  public static String MAIN_SERVER_DNS = "main-server.example";
  /**
   * getMainServerForDNS
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getMainServerForDNS()
   */
  @Override
  public String getMainServerForDNS() {
      return MAIN_SERVER_DNS;
  }


  @Override
  public int getLongPort() {
    // Taken from CTLoginConfig so the long-connection port is configured in one place.
    return CTLoginConfig.longConnectPort;
  }

  /**
   * getLoginTikcet
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getLoginTikcet()
   */
  @Override
  public String getLoginTikcet() {
      // Uses the application context stored by init, not mContext; without cached user info it
      // returns an empty string rather than null.
      UserInfoViewModel userInfoModel =
              CTLoginSessionCache.getInstance(CTLoginConfig.getApplication()).getUserInfoModel();
    return userInfoModel!=null?userInfoModel.authentication:"";
  }

  /**getMainIPList
   * @return ArrayList<String>
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getMainIPList()
   */
  @Override
  public ArrayList<String> getMainIPList(){
    // A new empty list on each call.
    return new ArrayList<String>();
  }

  /**
   * getPaymentIPList
   * 
   * @return ArrayList<String>
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getPaymentIPList()
   */
  @Override
  public ArrayList<String> getPaymentIPList(){
    return new ArrayList<String>();
  }

  /**
   * getPaymentServerForDNS
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getPaymentServerForDNS()
   */
  @Override
  public String getPaymentServerForDNS() {
    // No payment server is configured; callers get null.
    return null;
  }

  /**
   * getSourceID
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getSourceID()
   */
  @Override
  public String getSourceID() {
    return "8892";
  }

  /**
   * getSpeciallMainIP
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getSpeciallMainIP()
   */
  @Override
  public String getSpeciallMainIP(){
	  return "203.0.113.66";
  }

  /**
   * getSystemCode
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getSystemCode()
   */
  @Override
  public String getSystemCode(){
    return "32";
  }

  /**
   * getUserID
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getUserID()
   */
  @Override
  public String getUserID(){
      // Casts whatever is cached under "USER_ID"; a value of any other type throws
      // ClassCastException.
      return (String) CTLoginSessionCache.getInstance(CTLoginConfig.getApplication()).get("USER_ID");
  }

  /**
   * getValidExtSourceStr
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getValidExtSourceStr()
   */
  @Override
  public String getValidExtSourceStr() {
    return "";
  }

  /**
   * getVersion
   * 
   * @return String
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#getVersion()
   */
  @Override
  public String getVersion() {

    return "602.000";
  }

  /**
   * saveClientID
   * 
   * @param clientID
   * @see ctrip.business.comm.CommConfig.ICommConfigSource#saveClientID(java.lang.String)
   */
  @Override
  public void saveClientID(String clientID) {
    // Delegates persistence to CTLoginConfig; getClientID still returns its fixed value.
    CTLoginConfig.saveClientID(clientID);
  }

  @Override
  public String getTestMainIP() {
    // The test main address and port both come from the dev constants in CTLoginConfig.
    return CTLoginConfig.MAIN_IP_DEV;
  }

  @Override
  public int getTestMainPort() {
    return CTLoginConfig.MAIN_PORT_DEV;
  }

  @Override
  public String getTestPaymentIP() {
    return null;
  }

  @Override
  public int getTestPaymentPort() {
    return 0;
  }

  @Override
  public String getSpecialPaymentIP() {
    return null;
  }

  @Override
  public int getSpecialMainPort() {
    // The special main port is fixed at 443, while the special main IP comes from
    // getSpeciallMainIP.
    return 443;
  }

  @Override
  public int getSpecialPaymentPort() {
    return 0;
  }

  @Override
  public int getMainHotShortPort() {
    // The main hot short-connection port is read from CTLoginConfig; the payment counterpart below
    // is fixed at 0.
    return CTLoginConfig.shortHotPort;
  }

  @Override
  public int getPaymentHotShortPort() {
    return 0;
  }
}
