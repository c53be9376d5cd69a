/*
 * Holds global settings for the persistent-connection layer and answers per-business-code
 * questions by scanning fixed string arrays: which read timeout to use, whether to gzip, whether a
 * request may be resent, which charset to use, and whether end-to-end encryption or protobuf
 * applies. It also lazily builds the port lists that callers try. Almost every field is public and
 * static, and most are mutable, so all callers share one state; the encryption answer also depends
 * on the useNewGZIPAndAESSwitch flag. The array scans use code.equals(businessCode), so a null
 * code matches nothing there, but getReadTimeOut and isNeedUtf8Encode call startsWith and need a
 * non-null code.
 */
package ctrip.business.comm;

import java.util.ArrayList;

public class KeepAliveConfig{

public static String BAFFLE_IP_TEST = "172.16.150.208";
public static int BAFFLE_PORT_TEST = 8001;
    
public static int keepAliveTime = 180;
public static int keepAliveRequestCount = 100;
public static int scanTimeInterval = 60;
public static boolean heartBeatFlag = true;

//连接池大小;
public static final int poolSize = 2;

//链路建立超时;
public static int CONNECT_TIMEOUT = 0;
//读取应答 超时设定值,（ms）
public static final int READ_TIMEOUT = 15000;	
//尝试读取应答 超时设定值,（ms）
public static final int TRY_READ_TIMEOUT = 5000;//升级为 多链尝试读时使用。
public static final int Http_CONNECT_TIMEOUT = 10000;
//根据业务代码，定义的超时;
public static int overtimeForSearch = 20000;
public static final int overtimeFor22004801 = 60000;
public static final int overtimeFor30200101 = 2000;
public static final int overtimeFor31000301 = 20000;
public static final int overtimeFor31000401 = 50000;
public static final int overtimeFor10001102 = 40000;
public static final int overtimeFor10401001 = 20000;
public static final int overtimeFor10001401 = 40000;
public static final int overtimeForSelfTravel = 20000;

public static boolean useNewPay2Switch = false;
//开关：为true时，对指定业务启用端对端加密。
public static boolean useNewGZIPAndAESSwitch = false;
/**
 * Both port lists start empty and are filled on first use by getMainPorts and getPaymentPorts.
 */
public static ArrayList<Integer> mainPorts = new ArrayList<Integer>();
public static ArrayList<Integer> paymentPorts = new ArrayList<Integer>(); 

//使用压缩的功能号列表;
public static String[] businessCodeArr = {"95000201", "10401001", "11000501", "15100901", "25100601", "20101001"};
//不允许自动重复发送的业务代码列表;
public static String[] NoReSenderBusinessCodeArr = {"10401002", "11000502", "25100601", "25100602", "10500201", "20101001",
													"23000901", "24000901","22004801", "30200101","10001401","31000401","17000301","15101701","30300201","30300202","30300302"};
//utf8编码的功能号列表;
public static String[] utf8EncodeBusinessCodeArr = {"17000701","15100201","17000101","15102001","15100001","15101301","15101801","15002701","90300101","90100101",
														"15101401", "15101301","15100102","15100202","30300101","30300201","30300302","30300401","30300402","30300403","22004701",};

public static String[]  ctripEncArr = {"11000102","11000801",	"10400102",	"10400202",	"15100102",	"15100202",	"15002902",	"17000101",	"24000101","24000301","24000501",
														"23000502",	"30100301",	"31000301", "90101102","31000701", "95007701", "95007801", "95007901", "95009201", "95008101",
														"95008201", "95008301", "95008401", "95008501", "95008601", "95008901", "95009101", "95009501", "95009601"};

public static String[] utf8_flightServices = {"10001002", "10001102", "10001202", "10001401", "10001501", "10001601", "10001701", "10001801", "10001901",
														"10200101", "10200201", "10200301", "10200401", "10200501", "10200601", "10200602", "10200701", "10200801",
														"10399701", "10399801", "10399901",	"10400001", "10400101", "10400201", "10400202", "10400501", "10400702",	"10400801",
														"10400902",	"10401001", "10401002",	"10401101",	"11000102", "11000301",	"11000302",	"11000502",
														"11000102",	"11000501",	"11000601",	"11000701",	"11000801",	"11000802", "11000901",	"11000902",
														"11001001",	"11001101",	"12200101",	"13001201",	"13001301",	"13001401",	"13001502",	"13001601",
														"13001701",	"10002001",	"13001901",	"10002102", "10400102"};

//Pay出口
public static String[] wpg_paymentServices = {"31000101","31000301","31000302","31000303","31000401", "31000501", "31000601", "31000701", "31000901", "31001001", "31001002","31001101",
	                                             "31001201","31001301","90101001","90101101","90101102","90200401","95004801","31001501","31001601","31001701","31001801","32009507","31002001","31002002","31001901"};



public static String[] ctripProtoBufBusinessArr = {"95000501"};
//业务接口使用Http协议
public static String[] USE_NEW_HTTP_SERVICE = { "25100101", "95007101", };

/**
 * The first matching branch picks a base timeout in ms; codes not named below get READ_TIMEOUT
 * (15000), and any code starting with "2400" gets 20000. For example, "22004801" outside the test
 * environment gives 60000, or 60000 - 5000 = 55000 when isSubtractTryRead is true.
 */
public static int getReadTimeOut(String businessCode, boolean isSubtractTryRead){
	int timeOut = READ_TIMEOUT;
	
	if("11000102".equals(businessCode)){
		timeOut = overtimeForSearch;
	}
	else if(businessCode.startsWith("2400")){
		timeOut = overtimeForSelfTravel;
	}
	else if("22004801".equals(businessCode)){
		timeOut = overtimeFor22004801;
	}
	else if("30200101".equals(businessCode)){
		timeOut = overtimeFor30200101;
	}
	else if("31000301".equals(businessCode)){
		timeOut = overtimeFor31000301;
	}
	else if("31000401".equals(businessCode)){
		timeOut = overtimeFor31000401;
	}
	else if("10001102".equals(businessCode)){
		timeOut = overtimeFor10001102;
	}
	else if("10401001".equals(businessCode)){
		timeOut = overtimeFor10401001;
	}
	else if("10001401".equals(businessCode)){
		timeOut = overtimeFor10001401;
	}
	
	
	// In the test environment this block replaces every value chosen above: three codes get 180000
	// and every other code, through the final else, gets 120000.
	if(CommConfig.getInstance().getCommConfigSource().getCurrentEnvType() == CommConfig.EnvTypeEnum.ENV_TYPE_TEST){
		if("31000101".equals(businessCode)){
			timeOut = 180000;
		}
		else if("31000301".equals(businessCode)){
			timeOut = 180000;
		}
		else if("30300101".equals(businessCode)){
			timeOut = 180000;
		}
		else if("11000501".equals(businessCode)){
			timeOut = 120000;
		}
		else if("11000302".equals(businessCode)){
			timeOut = 120000;
		}
		else{
			timeOut = 120000;
		}
	}
	
	// The connection spends TRY_READ_TIMEOUT on a first read attempt, so the caller asks for the
	// remainder here to keep the total wait near the per-code value.
	if(isSubtractTryRead){
		timeOut = timeOut - TRY_READ_TIMEOUT;
	}
	return timeOut;
}     

/**
 * Returns a fixed 5000 ms whatever CONNECT_TIMEOUT or Http_CONNECT_TIMEOUT hold.
 */
public static int getConnectTimeOut(){
  return 5000;
}
  
  //是否需要Gzip压缩传输方式；
  public static boolean isNeedCompress(String businessCode, int requestTotelLength){
		// Codes in businessCodeArr are compressed at any size; other requests are compressed only
		// when longer than 512, so a length of 512 gives false and 513 gives true.
		boolean result = true;
		for(String code : businessCodeArr){
			if(code.equals(businessCode)){
				return result;
			}
		}
		
		if(requestTotelLength <= 512){
			result = false;
		}
		return result;
	}
	
  //业务代码表中定义的不允许自动重复发送的业务;
  public static boolean isNoReSenderBusinessCode(String businessCode){
		// KeepAliveConnection.receive uses this answer to skip its parallel short-connection
		// fallback for the listed codes.
		boolean result = false;
		for(String code : NoReSenderBusinessCodeArr){
			if(code.equals(businessCode)){
				result = true;
				break;
			}
		}
		return result;
	}

  
  //获取GB2312字符串时，是否需要用UTF-8重新编码；
  public static boolean isNeedUtf8Encode(String businessCode){
		// Any code starting with "21" or "22" is UTF-8 before either list is scanned; a code found
		// in neither list falls through to false.
		boolean result = true;
		if(businessCode.startsWith("21") || businessCode.startsWith("22")){
			return result;
		}
		
		for(String code : utf8EncodeBusinessCodeArr){
			if(code.equals(businessCode)){
				return result;
			}
		}
		
		//航班服务的业务代码段
		for(String code : utf8_flightServices){
			if(code.equals(businessCode)){
				return result;
			}
		}
		
		
		
		result = false;
		return result;
	}
	
	public static String getCharsetByBusinessCode(String businessCode){
		String retCharset;
		// For example, "22004701" matches the "22" prefix and gets UTF-8, while a code on neither
		// list and with neither prefix gets GBK.
		if(isNeedUtf8Encode(businessCode)){
			retCharset = "UTF-8";
		}else{
			retCharset = "GBK";
		}
		 return retCharset; 
	}
  //是否需要端对端加密
	public static boolean isNeedCtripEnc(String businessCode){
		// With the switch off, no code is encrypted. With it on, a code qualifies if it appears in
		// the first encryption array or in wpg_paymentServices, so every payment service is also
		// encrypted.
		boolean result = true;
		if( useNewGZIPAndAESSwitch== false){
			return false;
		}
		for(String code : ctripEncArr){
			if(code.equals(businessCode)){
				return result;
			}
		}
		
		for(String code : wpg_paymentServices){
			if(code.equals(businessCode)){
				return result;
			}
		}
		return false;
	}
	
	//是否Pay出口服务
	public static boolean isPaymentServices(String businessCode){
		// Checks the same wpg_paymentServices list that isNeedCtripEnc uses for encryption.
		boolean result = false;
		for(String code : wpg_paymentServices){
			if(code.equals(businessCode)){
				result = true;
				break;
			}
		}
		return result;
	}  
	
	
	/**
	 * Synchronized so that two first callers cannot both fill the list. The first call on an empty
	 * list adds three ports in this order; later calls return the same shared list object.
	 */
	public static synchronized ArrayList<Integer> getMainPorts() {
		if (mainPorts.isEmpty()) {
			mainPorts.add(Integer.valueOf(995));
			mainPorts.add(Integer.valueOf(8080));
			mainPorts.add(Integer.valueOf(28749));
		}
		return mainPorts;
	}

	/**
	 * Fills its list in the same lazy way as getMainPorts, with its own three ports in this order.
	 */
	public static synchronized ArrayList<Integer> getPaymentPorts() {
		if (paymentPorts.isEmpty()) {
			paymentPorts.add(Integer.valueOf(80));
			paymentPorts.add(Integer.valueOf(995));
			paymentPorts.add(Integer.valueOf(28749));
		}
		return paymentPorts;
	}
  
	
	//是否是pb通信
	public static boolean isProtoBufBusiness(String businessCode){
		// True only for codes listed in ctripProtoBufBusinessArr.
		boolean result = false;
		for(String code : ctripProtoBufBusinessArr){
			if(code.equals(businessCode)){
				result = true;
				break;
			}
		}
		return result;
	}
}
