/*
 * Reports an exception by printing its stack trace; the tag is ignored.
 */
package ctrip.business.privateClass;

/**
 * 异常处理类
 */
public class BusinessLogUtil {
	public static void d(String s,Throwable t){
		t.printStackTrace();
	}
}
