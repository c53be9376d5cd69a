/*
 * Builds debug log lines for the communication layer and writes them to Android's Log under three
 * tags (result, data and trace), and forwards traces and metrics by reflection to an analytics
 * agent. Each public write method returns at once in the production environment; otherwise it
 * fills a LogModel from a request entity, a KeepAliveTask or a bare token, records the calling
 * frame, and passes the model to the private writer of the same family, which formats it into one
 * Log.d line. The task-based result writer also sends that model to the trace tag. logTrace and
 * logMetrics are not gated by environment, and they print any exception instead of throwing it.
 */
package ctrip.business.comm;

import android.util.Log;

import ctrip.business.BusinessRequestEntity;
import ctrip.foundation.util.ExceptionUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommLogUtil {

	private static final String SplitSymbol = " ";
	/**
	 * These three constants are used as the Log tags, one per log family.
	 */
	private static final String comm_data_log_file_name="comm_data";
	private static final String comm_result_log_file_name="comm_result";
	private static final String comm_trace_log_file_name="comm_trace";

	/*****************记录[请求参数+业务服务执行结果]信息***********************************/
	public static void writeCommResultLog(BusinessRequestEntity requestEntity,String msg,Exception e){

		//product版，不打印日志
		if(isProduct()){
			return;
		}

		// The LogModel constructor already stamps the time and the current thread id, and
		// occurTime is stamped again here.
		LogModel logModel=new LogModel();
		logModel.businessCode=requestEntity.getRequestBean().getRealServiceCode();
		logModel.occurTime=getCurrentTime();
		logModel.token=requestEntity.getToken();
		logModel.msg=msg;
		if(e!=null){
			// At most 5 detail entries are requested, and the list's toString is appended to the
			// message.
			List<String> details=ExceptionUtil.getExceptionDetailInfor(e, 5);
			logModel.msg+="信息："+details.toString();
		}
		// Index 2 skips getCallerInfor and this method, so the recorded frame is whoever called
		// writeCommResultLog.
		logModel.callerInfor = getCallerInfor(2);
		writeCommResultLog(logModel);
	}

	public static void writeCommResultLog(KeepAliveTask task){
		//product版，不打印日志
		if(isProduct()){
			return;
		}
		LogModel logModel=new LogModel();
		logModel.businessCode=task.getBusinessCode();
		logModel.occurTime=getCurrentTime();
		logModel.token=task.getToken();
		logModel.callerInfor = getCallerInfor(2);
		// Cancellation is checked before success. A task that is neither logs its fail type plus
		// up to 5 exception details, or an empty detail string if no exception was stored.
		if(task.isCanceled()){
			logModel.msg="服务已取消!";
		}else if(task.isSuccess()){
			logModel.msg="通信成功!";
		}else{
			String exceptionInfor="";
			if(task.getException()!=null){
				List<String> details=ExceptionUtil.getExceptionDetailInfor(task.getException(), 5);
				exceptionInfor = details.toString();
			}
			logModel.msg=" 通信失败类型："+task.getFailType()+"|通信失败信息："+exceptionInfor;
		}
		writeCommResultLog(logModel);
		// The same model also goes to the trace tag, so a finished task appears in both result and
		// trace output.
		writeCommTraceLog(logModel);
	}

	private static void writeCommResultLog(LogModel logModel){

		//product版，不打印日志
		if(isProduct()){
			return;
		}


		StringBuilder logMsg=new StringBuilder();

		//拼接日志各字段，以空格分隔
		logMsg.append("" + getCurrentTime() + SplitSymbol);
		logMsg.append(logModel.occurTime + SplitSymbol);
		logMsg.append(logModel.threadId + SplitSymbol);
		logMsg.append(logModel.token + SplitSymbol);
		logMsg.append(logModel.businessCode + SplitSymbol);
		logMsg.append(logModel.conn + SplitSymbol);
		logMsg.append(logModel.msg + SplitSymbol);
		logMsg.append(logModel.callerInfor + SplitSymbol);


		// The Log.d output is this bracketed string, for example threadId:[12];token:[t1];
		// businessCode:[abc]; msg:[...]; #:[caller].
		String msg=String.format("threadId:[%s];token:[%s]; businessCode:[%s]; msg:[%s]; #:[%s]",logModel.threadId,logModel.token,logModel.businessCode,logModel.msg,logModel.callerInfor);

			Log.d(comm_result_log_file_name, msg);
	}

	/***********记录通信数据日志*****************************/
	public static void writeCommDataLog(KeepAliveTask task,String msg){

		//product版，不打印日志
		if(isProduct()){
			return;
		}

		LogModel logModel=new LogModel();
		logModel.businessCode=task.getBusinessCode();
		logModel.occurTime=getCurrentTime();
		logModel.token=task.getToken();
		logModel.callerInfor = getCallerInfor(2);
		logModel.msg=msg;
		writeCommDataLog(logModel);
	}

	private static void writeCommDataLog(LogModel logModel){

		//product版，不打印日志
		if(isProduct()){
			return;
		}


		StringBuilder logMsg=new StringBuilder();

		//拼接日志各字段，以空格分隔
		logMsg.append("" + getCurrentTime() + SplitSymbol);
		logMsg.append(logModel.occurTime + SplitSymbol);
		logMsg.append(logModel.threadId + SplitSymbol);
		logMsg.append(logModel.token + SplitSymbol);
		logMsg.append(logModel.businessCode + SplitSymbol);
		logMsg.append(logModel.msg + SplitSymbol);
		logMsg.append(logModel.callerInfor + SplitSymbol);


		String msg=String.format("threadId:[%s];token:[%s];businessCode:[%s];msg:[%s];#:[%s]",logModel.threadId,logModel.token,logModel.businessCode,logModel.msg,logModel.callerInfor);

			Log.d(comm_data_log_file_name, msg);
	}

	/***********记录与通信流程相关的跟踪日志**************************************/
	public static void writeCommTraceLog(KeepAliveTask task,String msg){

		//product版，不打印日志
		if(isProduct()){
			return;
		}

		LogModel logModel=new LogModel();
		logModel.businessCode=task.getBusinessCode();
		logModel.occurTime=getCurrentTime();
		logModel.token=task.getToken();
		// Concatenating with "" turns getConn() into text, so a null connection becomes the string
		// "null".
		logModel.conn=task.getConn()+"";
		logModel.callerInfor = getCallerInfor(2);
		logModel.msg=msg;
		writeCommTraceLog(logModel);
	}

	public static void writeCommTraceLog(String token,String msg){

		//product版，不打印日志
		if(isProduct()){
			return;
		}

		LogModel logModel=new LogModel();
		// Token-only traces carry an empty business code and a null conn.
		logModel.businessCode="";
		logModel.occurTime=getCurrentTime();
		logModel.token=token;
		logModel.conn=null;
		logModel.callerInfor = getCallerInfor(2);
		logModel.msg=msg;
		writeCommTraceLog(logModel);
	}

	public static void writeCommTraceLog(String token,String msg,Exception e){

		//product版，不打印日志
		if(isProduct()){
			return;
		}

		LogModel logModel=new LogModel();
		logModel.businessCode="";
		logModel.occurTime=getCurrentTime();
		logModel.token=token;
		logModel.conn=null;
		logModel.callerInfor = getCallerInfor(2);

		String exceptionInfor="";
		if(e!=null){
			List<String> details=ExceptionUtil.getExceptionDetailInfor(e, 5);
			exceptionInfor = details.toString();
		}
		// The separator is appended even when e is null, so the message then ends with an empty
		// exception part.
		logModel.msg=msg+"，异常信息："+exceptionInfor;
		writeCommTraceLog(logModel);
	}

	private static void writeCommTraceLog(LogModel logModel){

		//product版，不打印日志
		if(isProduct()){
			return;
		}

		StringBuilder logMsg=new StringBuilder();

		//拼接日志各字段，以空格分隔
		logMsg.append("" + getCurrentTime() + SplitSymbol);
		logMsg.append(logModel.occurTime + SplitSymbol);
		logMsg.append(logModel.threadId + SplitSymbol);
		logMsg.append(logModel.token + SplitSymbol);
		logMsg.append(logModel.businessCode + SplitSymbol);
		logMsg.append(logModel.conn + SplitSymbol);
		logMsg.append(logModel.msg + SplitSymbol);
		logMsg.append(logModel.callerInfor + SplitSymbol);
		logMsg.append(logModel.isCtripEnc + SplitSymbol);


		// Trace lines also report the isCtripEnc flag. No builder in this class sets it, so it
		// prints false unless a caller changes the model.
		String msg=String.format("threadId[%s];token:[%s];businessCode:[%s];msg:[%s];#:[%s];isEncode[%s]",logModel.threadId,logModel.token,logModel.businessCode,logModel.msg,logModel.callerInfor,logModel.isCtripEnc+"");

			Log.d( comm_trace_log_file_name, msg);
	}

	public static void d(String msg){
	}

	public static void e(String msg){
	}

	public static void d(String msg,Exception e){
	}

	public static void e(String msg,Exception e){
	}

	/***********判断是否是product版**********************************************/
	private static boolean isProduct() {
		// The environment is read from CommConfig on every call, so an environment change takes
		// effect at the next log call.
		return CommConfig.getInstance().getCommConfigSource().getCurrentEnvType() == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT;
	}

	private static String getCurrentTime() {
		Date now = new Date();
		// Each call creates its own formatter, so no SimpleDateFormat, which keeps mutable state,
		// is shared between threads. Output has millisecond precision.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return formatter.format(now);
	}

	private static String getCallerInfor(int stackIndex){
		// Frame 0 is getCallerInfor and frame 1 is the public write method. For example,
		// ConnPool.getObject calling writeCommTraceLog(task, msg) yields
		// "#ctrip.business.comm.ConnPool.getObject()|:" followed by the caller's source line.
		StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[stackIndex];
		return "#"+caller.getClassName()+"."+caller.getMethodName()+"()|:"+caller.getLineNumber();
	}

	/**
	 * Holds one log entry's fields. They are all non-null strings by default, so the formatting
	 * never prints "null" for fields left unset.
	 */
	public static class  LogModel{
		public String  occurTime="";
		public String  threadId="";
		public String  token="";
		public String  businessCode="";
		public String  conn="";
		public String  msg="";
		public String  callerInfor="";
		public boolean isCtripEnc=false;

		public LogModel(){
			occurTime=CommLogUtil.getCurrentTime();
			// threadId is the id of the thread that builds the model, which is the thread making
			// the log call.
			threadId=Thread.currentThread().getId()+"";
		}
	}

	public static void logTrace(String trace, Object description){
		try {
			//通过反射来获取UBT实例
			Class<?> cls=Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = cls.getMethod("getInstance");
			// Passing cls as the receiver works only if getInstance is static, because
			// Method.invoke ignores the receiver for static methods.
			Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);
			Method logTraceMethod = cls.getMethod("trace",String.class,Object.class);
			logTraceMethod.invoke(UBTMobileAgentObj, trace,description);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logMetrics(String name,Number value , Map<String,String> tags){
		try {
			//通过反射来获取UBT实例
			Class<?> cls=Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
			Method getInstanceMethod = cls.getMethod("getInstance");
			Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);
			// tags may be null, as ConnPool passes. The Number is boxed, so a double or a Double
			// works.
			Method sendMetricMethod = cls.getMethod("sendMetric",String.class,Number.class,Map.class);
			sendMetricMethod.invoke(UBTMobileAgentObj,name,value,tags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
