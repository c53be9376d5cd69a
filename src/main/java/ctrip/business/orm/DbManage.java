/*
 * Process-wide registry that hands out one DB per DBType, created on first request and kept in a
 * static map. Both getInstance variants are synchronized. The single-argument one relies on a
 * context stored earlier by setContext or by the two-argument getInstance, and returns null if
 * none exists. closeAllDB closes every cached DB but leaves it in the map.
 */
package ctrip.business.orm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理器
 * 
 * 
 */
public class DbManage {

	// 数据库类型
	public enum DBType {
		ctripBusiness,
		ctripUserInfo,
		ctripTrainInfo
	}

	private static final String VER = "1.0.0";

	private static Context context;

	/**
	 * DB 映射记录
	 */
	public static Map<DBType, DB> dbMap = new HashMap<DBType, DB>();

	/**
	 * 获得数据库 注意，使用完毕后需通过close()释放资源
	 * 
	 * @return
	 */
	public synchronized static DB getInstance(Context context, DBType dbType) {
		// Only the first context ever supplied is kept, as its application context; the new DB
		// gets the context passed in.
		if (DbManage.context == null) {
			DbManage.context = context.getApplicationContext();
		}
		DB db = dbMap.get(dbType);
		if (db == null) {
			db = new DB(context, dbType);
			dbMap.put(dbType, db);
		}
		return db;
	}

	/**
	 * 获得数据库 注意，使用完毕后需通过close()释放资源
	 * 
	 * @return
	 */
	public synchronized static DB getInstance(DBType dbType) {
		if (context == null) {
			try {
				throw new Exception(
						"Need to call setContext(Context) before using this API.");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		DB db = dbMap.get(dbType);
		if (db == null) {
			db = new DB(context, dbType);
			dbMap.put(dbType, db);
		}
		return db;
	}

	/**
	 * 设置 全局 context
	 * 
	 * @param appContext
	 */
	public synchronized static void setContext(Context appContext) {
		// Later calls are ignored once a context has been set.
		if (context == null) {
			context = appContext.getApplicationContext();
		}
	}

	/**
	 * 关闭所有打开的DB
	 */
	public static void closeAllDB() {
		for (DBType dbType : dbMap.keySet()) {
			DB db = dbMap.get(dbType);
			if (db != null)
				db.close();
		}
	}

	public static String getVersion() {
		return VER;
	}

}
