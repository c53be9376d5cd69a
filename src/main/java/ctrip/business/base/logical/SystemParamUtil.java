/*
 * Holds the string keys of system parameters and a timeout accessor. The keys are public static
 * but not final, so any code can reassign them.
 */
package ctrip.business.base.logical;

public class SystemParamUtil {
	public static String KEY_SYS_PARAM_MSG_TIMEOUT = "MessageTotalTimeout";
	/**
	 * The external data source keys come as a timeout and a weight pair; only their names are kept
	 * here.
	 */
	public static String KEY_PARAMDIC_EXSOURCETIMEOUT = "ExSourceTimeout";// 外挂数据源超时值
	public static String KEY_PARAMDIC_EXTSOURCEDATAMODEL = "ExtSourceDataModel";// 外挂数据源权重值
	public static String KEY_SYS_ANDROIDPUSHDOWNLOAD = "AndroidPushDownload";// 消息推送唤起后下载参数值
	public static String KEY_INTLFLIGHTBUYINSURANCE = "IntlFlightBuyInsurance";//国际机票购买保险的币种参数值
	public static String KEY_FLIGHTBUYINSURANCE = "FlightBuyInsurance";//国内机票购买保险的币种参数值
	public static String KEY_FLIGHTYWXINSURANCE = "FlightYWXInsurance";// 意外险链接
	public static String KEY_FLIGHTPROMISES_SMALLPIC = "FlightPromisesSmallPic";// 国内机票下单承诺片小的图片
	public static String KEY_FLIGHTPROMISES_BIGPIC = "FlightPromisesBigPic";// 国内机票下单承诺片大的图片
	public static String KEY_INTFLIGHTSEARCHDATE = "IntelFlightSearchDate";// 国际机票默认飞行时间间隔
	public static String KEY_FLIGHTSEARCHDATE = "FlightSearchDate";// 国内机票默认飞行时间间隔
	/**
	 * The iOS promise-image keys come as a small and big pair, and the Android ones repeat that
	 * pair for 480p, 720p and 1080p.
	 */
	public static String KEY_IOS_FLIGHTPROMISES_SMALL_PIC = "IOSFlightPromiseSmallPic";// IOS国内机票下单承诺船小图片
	public static String KEY_IOS_FLIGHTPROMISES_BIG_PIC = "IOSFlightPromiseBigPic";// IOS国内机票下单承诺船大图片
	public static String KEY_ANDROID_FLIGHTPROMISES_480P_SMALL_PIC = "Android480PromiseSmallPic";//安卓手机国内机票小图480p
	public static String KEY_ANDROID_FLIGHTPROMISES_480P_BIG_PIC = "Android480PromiseBigPic";//安卓手机国内机票大图480p
	public static String KEY_ANDROID_FLIGHTPROMISES_720P_SMALL_PIC = "Android720PromiseSmallPic";//安卓手机国内机票小图720p
	public static String KEY_ANDROID_FLIGHTPROMISES_720P_BIG_PIC = "Android720PromiseBigPic";//安卓手机国内机票大图720p
	public static String KEY_ANDROID_FLIGHTPROMISES_1080P_SMALL_PIC = "Android1080PromiseSmallPic";//安卓手机国内机票小图1080p
	public static String KEY_ANDROID_FLIGHTPROMISES_1080P_BIG_PIC = "Android1080PromiseBigPic";//安卓手机国内机票大图1080p
	public static String KEY_FIRSTORDER_REDUCE_SWITCH = "FirstOrderReduceSwitch";//移动客户端机票首单优惠开关
	/**
	 * Detail-overlay image keys follow the same small and big, per-resolution pattern as the
	 * promise images above.
	 */
	public static String KEY_IOS_FLIGHTPROMISES_DETAIL_BIGPIC = "IOSDetailBigPic";//IOS机票详情浮层大图
	public static String KEY_IOS_FLIGHTPROMISES_DETAIL_SMALLPIC = "IOSDetailSmallPic";//IOS机票详情浮层小图 
	public static String KEY_ANDROID_FLIGHTPROMISES_DETAIL_480P_SMALL_PIC = "Android480DetailSmallPic";//安卓手机国内机票详情浮层小图480p
	public static String KEY_ANDROID_FLIGHTPROMISES_DETAIL_480P_BIG_PIC = "Android480DetailBigPic";//安卓手机国内机票详情浮层大图480p
	public static String KEY_ANDROID_FLIGHTPROMISES_DETAIL_720P_SMALL_PIC = "Android720DetailSmallPic";//安卓手机国内机票详情浮层小图720p
	public static String KEY_ANDROID_FLIGHTPROMISES_DETAIL_720P_BIG_PIC = "Android720DetailBigPic";//安卓手机国内机票详情浮层大图720p
	public static String KEY_ANDROID_FLIGHTPROMISES_DETAIL_1080P_SMALL_PIC = "Android1080DetailSmallPic";//安卓手机国内机票详情浮层小图1080p
	public static String KEY_ANDROID_FLIGHTPROMISES_DETAIL_1080P_BIG_PIC = "Android1080DetailBigPic";//安卓手机国内机票详情浮层大图1080p

	/**
	 * Returns 0, which SenderTimeOutSingleton treats as no value and replaces with its default of
	 * 30.
	 */
	public static int getMessageTotalTimeout() {
		return 0;
	}
}
