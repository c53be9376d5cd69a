/*
 * Gathers process-wide switches, hosts and ports as static fields: the final ones are fixed at
 * compile time, while the non-final ones can be reassigned at runtime, and every reader of the
 * class then sees the new value. Production, special-product and test settings sit side by side,
 * with separate host and port pairs for the main and payment channels.
 */
package ctrip.common;

public class CtripConfig {
	
	/**
	 * Final, so unlike the mutable switches below it cannot be changed at runtime.
	 */
	public static final boolean IS_TEST             = false;

    public static boolean Is_Enable_Crash_Log = true;
    public static boolean IS_AUTO_TEST = false;
    public static boolean IS_ACTIONLOG_SHOW = false;
    public static boolean IS_ACTIONLOG_SHOW_PAGE = false;
    public static boolean IS_CHECK_NETWORK = true;
    
	
	//与智能路由相关的变量
	public static boolean CREDIT_CARD_JUMP = false;
	public static boolean isLongConnectFlag = true;
	public static boolean IS_USE_NEW_CONNECTION =  false; //新命令串限制使用的总开关
	/**
	 * Short-connection port, kept apart from PORT so the two can be set independently; payment
	 * traffic has its own value.
	 */
	public static int shortHotPort = 995;
	public static int shortHotPortForPayment = 80;
	 
	// main
	public static final boolean IS_SPECIAL_PRODUCT  = false;
    public static final String MAIN_IP_SPECIAL_PRODUCT   = "203.0.113.66";
    public static final int   MAIN_PORT_SPECIAL_PRODUCT = 443;
	
    /**
     * Not final, unlike the special-product port, so callers can reassign it.
     */
    public static int  PORT = 443;
    public final static String  SERVER_IP_DNS                     = "MobileAP.tripservice.example";// 移动独占接口
    public final static String  SERVER_IP_DNS_PAYMENT              = "wpg.tripservice.example";// 通用支付的

	public static final String PAYMENT_IP_SPECIAL_PRODUCT = "10.8.5.25";
	public static final int PAYMENT_PORT_SPECIAL_PRODUCT = 80;

    // test
    public static String  SERVER_IP_TEST               = "10.2.24.24"; //移动开发调试接口
    public static int     PORT_TEST						 = 443;

	/**
	 * Test payment port and host form a pair separate from the main test pair SERVER_IP_TEST and
	 * PORT_TEST.
	 */
	public static int PAYMENT_PORT_TEST = 80;
	public static String PAYMENT_IP_TEST = "10.2.24.209";



    //火车票代理服务器 IP地址
     public static String Baffle_IP_TEST = "10.3.6.241";
 
    
    //代理服务器端口号
     public static String Baffle_PORT_TEST = "8080";
 
  
 
    
    public final static boolean IS_YOUTH_VERSION           = false;
     public static String HYBRID_DOWURL_DEFAULT = "http://download.uat.qa.nt.tripservice.example/client/html5";//测试地址
     
     //存在后台线程状态 T：存在 F：不存在
     public static String IS_OPEN_THREAD_STATE = "T";
     
     /**是否使用新的推送*/
     public static  boolean IS_USE_NEW_PUSH = true;
     
     /**是否开启本地日志监测*/
     public static boolean IS_LOGGING_COMM_SERIAL_DATA = true;
     
     /**是否开启使用我的订单列表新接口(请求+解析)，true:使用新接口;false:使用旧接口**/
     public static boolean IS_FLIGHT_USE_SERVICE = true;
     /**是否使用H5填写页，true:使用h5;false:使用原生**/
     public static boolean IS_FLIGHT_USE_H5 = true;
     /**H5使用的环境，0是生产环境，1是FAT环境，2是UAT环境**/
     public static int H5_FLIGHT_ORDER_ENVIRO = 2;
     
     /** 登录用户信息获取接口的请求地址前缀**/
     public static String USER_INFO_URL_PREFIX = "http://m.tripservice.example/restapi/soa2/10397/";
	
	/**
	 * Returns true unconditionally, without reading IS_TEST or any other field.
	 */
	public static boolean isProductEnv(){
		return true;
	}
}
