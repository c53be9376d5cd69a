/*
 * Keeps the candidate server IPs for main and payment traffic, picks one by a success weight, and
 * opens sockets with the configured timeouts. The singleton loads both candidate lists from
 * CommConfig and resets every weight to 0. It then starts a thread that resolves the two DNS host
 * names and puts each address found at the front of its list. getIP uses the weighted lists only
 * in the production environment; test and special environments read fixed IPs from CommConfig, and
 * getPort chooses ports the same way. Callers report each outcome through reportIP, which moves an
 * IP's weight by one step within -5 to 5.
 */
package ctrip.business.comm;

import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SocketFactory
 * 核心网络通讯类
 */
public class SocketFactory {
	
	/**
	 * Returned by getIPForMain and getIPForPayment only when their candidate list is empty.
	 */
	private static final String DEFAULT_MAIN_IP = "203.0.113.10";
    private static final String DEFAULT_PAYMENT_IP = "203.0.113.20"; //DNS解析异常或未解析出IP,默认使用的IP;
	/**
	 * reportIP clamps weights to this range; a candidate at the maximum is taken at once by the
	 * selection loops.
	 */
	private static final int MAX_IP_WIGHT = 5;
	private static final int MIN_IP_WIGHT = -5;
	private static SocketFactory socketFactory = null;
	private ArrayList<String> mainIPCandidates = new ArrayList<String>();
	private ArrayList<String> paymentIPCandidates = new ArrayList<String>();
	/**
	 * Every candidate IP needs an entry here, because the selection loops unbox its weight without
	 * a null check; clearIPWeight adds the entries each time candidates are added.
	 */
	private HashMap<String,Integer> mainIPWeight = new HashMap<String, Integer>();
	private HashMap<String,Integer> paymentIPWeight = new HashMap<String, Integer>();
	
	/**
	 * 获得单例对象
	 * @return
	 */
	public static SocketFactory getInstance() {
		if (socketFactory == null) {
			// The field is assigned before initIPCandidates runs because clearIPWeight and the DNS
			// thread lock on socketFactory, which must not be null then.
			socketFactory = new SocketFactory();
			socketFactory.initIPCandidates();
		}
		return socketFactory;
	}
	
	private SocketFactory() {
	}
	
	/**
	 * 检索包含的IP列表
	 */
	private synchronized void initIPCandidates(){
		// 主IP列表
		ArrayList<String> mainIPList = CommConfig.getInstance().getCommConfigSource().getMainIPList();
		for (String ip : mainIPList) {
			mainIPCandidates.add(ip);
		}
		// 支付IP列表
		ArrayList<String> paymentIPList = CommConfig.getInstance().getCommConfigSource().getPaymentIPList();
		for (String ip : paymentIPList) {
			paymentIPCandidates.add(ip);
		}
		// 清除剔除优先级
		clearIPWeight();
		// 启动一个线程检索维护DNS列表
		retrieveIPFromDNS();
	}
	/**
	 * 搜索域名地址
	 */
	private void retrieveIPFromDNS(){
    	// The lookups run off the calling thread, so the first selections can happen before
    	// resolved addresses reach the lists.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				String mainIPFromDNS = getIPbyHostName(CommConfig.getInstance().getCommConfigSource().getMainServerForDNS());
				String paymentIPFromDNS = getIPbyHostName(CommConfig.getInstance().getCommConfigSource().getPaymentServerForDNS());
				synchronized(socketFactory){
					// An empty string means the lookup failed and the list stays as it is. A
					// resolved address equal to a configured one appears twice but shares one
					// weight entry.
					if(mainIPFromDNS.length() > 0){
						mainIPCandidates.add(0, mainIPFromDNS);
					}
					if(paymentIPFromDNS.length() > 0){
						paymentIPCandidates.add(0, paymentIPFromDNS);
					}
					// All weights go back to 0, including any earned ones, so the new front entry
					// wins the next selection.
					clearIPWeight();
				}
			}
		}).start();
		
	}
	/**
	 * 重置所有候选IP权重
	 */
	private void clearIPWeight(){
		synchronized(socketFactory){
			for (String ip : mainIPCandidates) {
				mainIPWeight.put(ip, 0);
			}
			for (String ip : paymentIPCandidates) {
				paymentIPWeight.put(ip, 0);
			}
		}
	}
	
	/*
	 * 获取主要检索IP
	 * */
	private static String getIPForMain(){
		// Starting below every possible weight means the first candidate always wins the first
		// comparison, and strict > keeps the earliest of equal weights: [A:0, B:2, C:2] picks B.
		int maxIPWeight = Integer.MIN_VALUE;
		String ipCandidate = "";
		SocketFactory socketFactory = SocketFactory.getInstance();
		synchronized(socketFactory){
			for (String ip : socketFactory.mainIPCandidates) {
				int weight = socketFactory.mainIPWeight.get(ip).intValue();
				if(weight > maxIPWeight){
					maxIPWeight = weight;
					ipCandidate = ip;
					if(weight == MAX_IP_WIGHT){
						break;
					}
				}
			}
		}
		// An empty result means the list is empty or the chosen entry is itself an empty string.
		if(ipCandidate == null || ipCandidate.length() == 0){
			if (socketFactory.mainIPCandidates.size() == 0) {
				// The default address serves only this call.
				ipCandidate = DEFAULT_MAIN_IP;
				// 重新初始化IP列表并启动DNS检索线程
				SocketFactory.getInstance().initIPCandidates();
			}else{
				ipCandidate = socketFactory.mainIPCandidates.get(0);
			}
		}
		return ipCandidate;
	}
	/*
	 * 获取支付检索IP
	 * */
	private static String getIPForPayment(){
		int maxIPWeight = Integer.MIN_VALUE;
		String ipCandidate = "";
		SocketFactory socketFactory = SocketFactory.getInstance();
		synchronized(socketFactory){
			for (String ip : socketFactory.paymentIPCandidates) {
				int weight = socketFactory.paymentIPWeight.get(ip).intValue();
				if(weight > maxIPWeight){
					maxIPWeight = weight;
					ipCandidate = ip;
					if(weight == MAX_IP_WIGHT){
						break;
					}
				}
			}
		}
		if(ipCandidate == null || ipCandidate.length() == 0){
			if (socketFactory.paymentIPCandidates.size() == 0) {
				ipCandidate = DEFAULT_PAYMENT_IP;
				// initIPCandidates reloads both lists, not only the payment one.
				SocketFactory.getInstance().initIPCandidates();
			}else{
				ipCandidate = socketFactory.paymentIPCandidates.get(0);
			}
		}
		return ipCandidate;
	}
	
	/**
	 * 获取ip
	 * @param dns
	 * @return
	 */
	private static String getIPbyHostName (String dns){
		// An unresolvable name yields an empty string, which the DNS thread treats as no result.
		String serverip = "";
		try {
			InetAddress addr = InetAddress.getByName(dns);
			serverip = addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			CommLogUtil.writeCommTraceLog("DNS解析","解析失败",e);
		}
		CommLogUtil.writeCommTraceLog("DNS解析", "解释结果:" + serverip);
		return serverip;
	}
	
	/**
	 * 创建socket
	 * @param serverip
	 * @param port
	 * @return
	 * @throws IOException 
	 */
	public static Socket createSocket(String serverip,int port)throws IOException{
		Socket socket = null;
		long createTimestamp = System.currentTimeMillis();
		String networkInfo = NetworkStateUtil.getNetworkTypeForHybrid();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("networkInfo",networkInfo);
		try {
			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(serverip, port); 
			// A connect timeout surfaces as SocketTimeoutException, which ShortConnection.connect
			// answers by trying other ports.
			socket.connect(socketAddress, KeepAliveConfig.getConnectTimeOut()); 
			socket.setSoTimeout(KeepAliveConfig.READ_TIMEOUT);    //15秒没有读取数据超时
			socket.setTcpNoDelay(true);
			// With SO_LINGER off, close returns without waiting for unsent data.
			socket.setSoLinger(false, 0);
			CommLogUtil.logMetrics("o_connection_success", (System.currentTimeMillis()-createTimestamp)/(float)1000,params);

			return socket;
		} catch (IOException e) {
			// Failure time is logged too; then the half-built socket is closed and the original
			// exception is rethrown so the caller records the failure.
			CommLogUtil.logMetrics("o_connection_fail", (System.currentTimeMillis()-createTimestamp)/(float)1000,params);

			CommLogUtil.d("获取 连接失败：", e);
			if(socket != null){
				try {
					socket.close();
				} catch (IOException e1) {
					CommLogUtil.d("关闭 连接失败：", e1);
				}
			}
			throw e;
		}
		
	}
	
	/**
	 * 获取端口号
	 * @param isLongConn
	 * @param businessCode
	 * @return
	 */
	public static int getPort(boolean isLongConn,String businessCode){
		int port = 0;
		CommConfig.EnvTypeEnum envType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();
		// In production the payment check comes first, so payment business gets the payment hot
		// short port even for long connections. Test and special environments ignore isLongConn,
		// and any other environment returns 0.
		if(envType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT){
			if (KeepAliveConfig.isPaymentServices(businessCode)) {
                port = CommConfig.getInstance().getCommConfigSource().getPaymentHotShortPort();
            } else {
				if (isLongConn) {
                    port = CommConfig.getInstance().getCommConfigSource().getLongPort();
				} else {
					port = CommConfig.getInstance().getCommConfigSource().getMainHotShortPort();
				}
			}
		}else if(envType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST){
			if (KeepAliveConfig.isPaymentServices(businessCode)) {
				port = CommConfig.getInstance().getCommConfigSource().getTestPaymentPort();
			} else {
				port = CommConfig.getInstance().getCommConfigSource().getTestMainPort();
			}
		}else if(envType == CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL){
			if (KeepAliveConfig.isPaymentServices(businessCode)) {
				port = CommConfig.getInstance().getCommConfigSource().getSpecialPaymentPort();
			} else {
				port = CommConfig.getInstance().getCommConfigSource().getSpecialMainPort();
			}
		}
		return port;
	}
	
	/**
	 * 获取ip
	 * @param businessCode
	 * @return
	 */
	public static String getIP(String businessCode){
		String ip = "";
		CommConfig.EnvTypeEnum envType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();
		// Only production selects by weight; test and special return a fixed configured IP, and
		// any other environment returns an empty string.
		if(envType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT){
			if (KeepAliveConfig.isPaymentServices(businessCode)) {
				ip = getIPForPayment();
			} else {
				ip = getIPForMain();
			}
		}else if(envType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST){
			if (KeepAliveConfig.isPaymentServices(businessCode)) {
				ip = CommConfig.getInstance().getCommConfigSource().getTestPaymentIP();
			} else {
				ip = CommConfig.getInstance().getCommConfigSource().getTestMainIP();
			}
			
		}else if(envType == CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL){
			if (KeepAliveConfig.isPaymentServices(businessCode)) {
				ip = CommConfig.getInstance().getCommConfigSource().getSpecialPaymentIP();
			} else {
				ip = CommConfig.getInstance().getCommConfigSource().getSpeciallMainIP();
			}
		}
		return ip;
	}
	/**
	 * 上报IP状态
	 * @param ip
	 * @param isSuccess
	 */
	public static void reportIP(String ip,Boolean isSuccess){
		int adjustedWeight ;
		if(isSuccess){
			adjustedWeight = 1;
		}else{
			adjustedWeight = -1;
		}
		
		SocketFactory socketFactory = SocketFactory.getInstance();
		synchronized(socketFactory){
			// 检查主IP优先级并调整
			if(socketFactory.mainIPWeight.containsKey(ip)){
				int weight = socketFactory.mainIPWeight.get(ip).intValue();
				// Example: weight 5 with success stays 5, weight -4 with failure becomes -5, and a
				// further failure keeps -5.
				if(!((weight == MAX_IP_WIGHT && adjustedWeight == 1)||(weight == MIN_IP_WIGHT && adjustedWeight == -1))){
					weight = Math.max(Math.min(weight+adjustedWeight, MAX_IP_WIGHT), MIN_IP_WIGHT);
					socketFactory.mainIPWeight.put(ip, weight);
				}
			}
			// 检查支付IP优先级并调整
			if(socketFactory.paymentIPWeight.containsKey(ip)){
				int weight = socketFactory.paymentIPWeight.get(ip).intValue();
				if(!((weight == MAX_IP_WIGHT && adjustedWeight == 1) || (weight == MIN_IP_WIGHT && adjustedWeight == -1))){
					weight = Math.max(Math.min(weight+adjustedWeight, MAX_IP_WIGHT), MIN_IP_WIGHT);
					socketFactory.paymentIPWeight.put(ip, weight);
				}
			}
		}
	}
}
