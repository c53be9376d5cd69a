/*
 * A checked exception for this ORM layer. One constructor carries a message; the other attaches
 * the given throwable as its cause and, if attaching fails, only logs both errors.
 */
package ctrip.business.orm;

import android.util.Log;

/**
 * SqliteException
 */
public class SqliteException extends Exception{
	
	private static final String TAG = "SqliteException";
	private static final long serialVersionUID = -3510932147765370352L;
	/**
	 * constructor
	 * @param error
	 */
	public SqliteException(String error){
		 super(error);
	 }
	/**
	 * constructor
	 * @param throwable throwable
	 */
	public SqliteException(Throwable throwable){
		try{
			// 通过initCause设置原因，失败时只记录日志
			this.initCause(throwable);
		}catch(Throwable e) {
			Log.e(TAG, "the initCause error["+e+"]");
			Log.e(TAG, "the throwable error["+throwable+"]");
		}
	 }
}
