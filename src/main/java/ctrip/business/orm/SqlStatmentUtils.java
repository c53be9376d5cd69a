package ctrip.business.orm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * sql组装
 */
public class SqlStatmentUtils {
	private static final String TAG = "SqlStatmentUtils";
	/**
	 * sql 参数化标记
	 */
	private static final String PARAM_FALG = "#"; 
	/**
	 * sql 不加单引用标记
	 */
	private static final String NOQOTE_FALG = "|";
	/**
	 * sql 条件标志: where
	 */
	public static final String WHERE = "where";
	/**
	 * sql 条件: like
	 */
	public static final String LIKE = "like";
	/**
	 * sql 中的参数标志正则
	 */
	private static final String SQL_PARA_MARK_PARAM = PARAM_FALG + "([^\\" + PARAM_FALG + "]+)" + PARAM_FALG;
	/**
	 * sql 中不加引用标志正则
	 */
	private static final String SQL_PARA_MARK_NOQUOTE = "\\" + NOQOTE_FALG + "([^\\" + NOQOTE_FALG + "]+)" + "\\" + NOQOTE_FALG;
	
	/**
	 * 将 map中value替换sql中key标志的占位符,如sql:select * from tablename where name = #name# ,将name 的value替换sql中#name#
	 * 特殊处理sql:xxx like xxx 当value为String时按like标志处理
	 * @param sql sql statment
	 * @param mapColumnValue 参数map
	 * @return 组装后的sql
	 * @throws SqliteException 
	 */
	public static String replaceSelectionArgsFromSql(String sql, Map<String, Object> mapColumnValue) throws SqliteException{
		// An empty or null map returns sql as it is, even when sql is null or empty. The empty-sql
		// check only applies once there are values to substitute.
		if(mapColumnValue == null || mapColumnValue.isEmpty()){
			return sql;
		}
		if(TextUtils.isEmpty(sql) ){
			Log.d(TAG, "参数sql,或param map为null或empty");
			throw new SqliteException("参数sql,或param map为null或empty");
		}
		
		// This is worked out once for the whole statement. It is a case-sensitive substring test,
		// and when it is true every String value goes through replaceLike.
		boolean isLike = hasLike(sql);
		// Both maps are built from the unmodified sql. A placeholder whose name is absent from
		// mapColumnValue is still collected, with a null value.
		Map<String, Object> mapReplace = sqlMatcherReplaceMap(sql,SQL_PARA_MARK_PARAM,mapColumnValue);
		Map<String, Object> mapReplaceNoQuote = sqlMatcherReplaceMap(sql,SQL_PARA_MARK_NOQUOTE,mapColumnValue);
		
		if(mapReplace != null && !mapReplace.isEmpty()){
			Iterator<String> lit=mapReplace.keySet().iterator();
			Object value;
			String param;
			while(lit.hasNext()){
				param = lit.next();
				
				value = mapReplace.get(param);
				
				// Only the bare name is tested here. If the name is not in sql, an exception is
				// thrown and no further values are substituted.
				if(sql.contains(param)){
					if(value instanceof String){
						if(isLike){
							sql = replaceLike(sql,param,escapeValue(value));//sql replaceall 有bug，当#param# 和#param#_情况下无法分辨,故采用此方式
						}else{
							sql = sql.replace(PARAM_FALG+param+PARAM_FALG, "'"+escapeValue(value)+"'");
						}
					}else if(value == null){
						sql = sql.replace(PARAM_FALG+param+PARAM_FALG, "''");
					}else{
						// Non-String values go in unquoted through toString(). For example, 18
						// gives 18 and true gives true.
						sql = sql.replace(PARAM_FALG+param+PARAM_FALG, value.toString());
					}
				}else{
					throw new SqliteException("参数param["+param+"]不在sql["+sql+"]中，或以替换！");
				}
			}
		}
		//对于不需要加单引号的参数进行处理
		if(mapReplaceNoQuote != null && !mapReplaceNoQuote.isEmpty()){
			Iterator<String> lit=mapReplaceNoQuote.keySet().iterator();
			Object value;
			String param;
			while(lit.hasNext()){
				param = lit.next();
				value = mapReplaceNoQuote.get(param);
				
				if(sql.contains(param)){
					// The value goes in with no quotes and no escaping. For example, |limit| with
					// 10 gives 10, and a null value gives the text null.
					sql = sql.replace(NOQOTE_FALG+param+NOQOTE_FALG, ""+value);
				}else{
					throw new SqliteException("参数param["+param+"]不在sql["+sql+"]中，或以替换！");
				}
			}
		}
		return sql;
	}
	
	/**
	 * 正则匹配后将sql中标志的param key用param map 替换(如:sql中标记为:#key#，则param中存在key对应的value，将sql中#key#用value替换)
	 * @param sql 待处理
	 * @param sqlParaMark 标志为
	 * @param mapColumnValue 参数map
	 * @return sql处理后，返回统计的参数map
	 */
	private static Map<String, Object> sqlMatcherReplaceMap(String sql,String sqlParaMark,Map<String, Object> mapColumnValue){
		Matcher matcher;
		Map<String, Object> mapReplace = new HashMap<String, Object>();
		Pattern p = Pattern.compile(sqlParaMark);
		matcher = p.matcher(sql);
		String param;
		Object value;
		// Placeholder names are trimmed, and a name found more than once keeps a single map entry.
		// The pattern forbids the delimiter inside a name, so "##" is never a match.
		while (matcher.find()) {
			 param = matcher.group(1).trim();
			 
			 value = mapColumnValue.get(param);
			 
			 mapReplace.put(param, value);
		}
		return mapReplace;
	}
	
	/**
	 * 处理sql中like的语句，或则每个like特殊字符('/', '%', '_'),这里统一忽略错误类型'/'
	 * @param sql sql
	 * @param param 参数
	 * @param value value
	 * @return sql
	 */
	private static String replaceLike(String sql,String param,Object value){
		// The "/" pass runs first and writes "%" in place of the slashes, so /#name#/ with ab
		// becomes '%ab%'.
		sql = replaceLikeParams(sql, "/", "%", param, value);
		String[] likeFalg = {"%","_"};
		// Order matters. When no % form is found, the % pass falls back to quoting a bare #param#,
		// so the _ pass only sees placeholders it did not consume. For example, #name#_ with ab
		// becomes 'ab_'.
		for(String flag:likeFalg){
			sql = replaceLikeParams(sql,flag,param,value);
		}
		return sql;
	}
	/**
	 * 处理like 中特殊字符
	 * @param sql statment
	 * @param flag like标志
	 * @param target 替换值
	 * @param param 参数
	 * @param value value
	 * @return
	 */
	private static String replaceLikeParams(String sql,String flag,String target,String param,Object value){
		// Only the first form that matches is replaced, checked in the order both sides, left,
		// right. If none match, sql is returned unchanged.
		String like = flag+"#"+param+"#"+flag;
		String like2 = flag+"#"+param+"#";
		String like3 = "#"+param+"#"+flag;
		if(sql.contains(like)){
			sql = sql.replace(like, "'"+target+value+target+"'");
		}else if (sql.contains(like2)){
			sql = sql.replace(like2, "'"+target+value+"'");
		}else if(sql.contains(like3)){
			sql = sql.replace(like3, "'"+value+target+"'");
		}
		return sql;
	}
	/**
	 * 处理like 中特殊字符
	 * @param sql statment
	 * @param flag like标志
	 * @param param 参数
	 * @param value value
	 * @return
	 */
	private static String replaceLikeParams(String sql,String flag,String param,Object value){
		String like = flag+"#"+param+"#"+flag;
		String like2 = flag+"#"+param+"#";
		String like3 = "#"+param+"#"+flag;
		if(sql.contains(like)){
			sql = sql.replace(like, "'"+flag+value+flag+"'");
		}else if (sql.contains(like2)){
			sql = sql.replace(like2, "'"+flag+value+"'");
		}else if(sql.contains(like3)){
			sql = sql.replace(like3, "'"+value+flag+"'");
		}else{
			// This is the fallback for a placeholder with no like character next to it: #name#
			// with ab becomes 'ab'.
			sql = sql.replace(PARAM_FALG+param+PARAM_FALG, "'"+value+"'");
		}
		return sql;
	}
	/**
	 * 判断 sql中是否有like this
	 * @param sql statment
	 * @return true if have.or else
	 */
	private static boolean hasLike(String sql){
		boolean bLike = sql.contains(LIKE);
		
		// Only all-lowercase like or all-uppercase LIKE is detected. Mixed case such as Like is
		// not.
		bLike = bLike ? bLike : sql.contains(LIKE.toUpperCase());

		return bLike;
	}
	/**
	 * 转义sql字符串中的单引号
	 * @param value value
	 * @return 转义后的字符串
	 */
	private static String escapeValue(Object value){
		// Single quotes are doubled, so O'Neil becomes O''Neil. A null value becomes the text
		// null.
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * 按Sql名称获取String.xml中的sql语句
	 * @param context context
	 * @param sqlName sql name
	 * @return String.xml中的sql语句
	 * @throws SqliteException 根据名称找不到相应的sql语句
	 */
	public static String getSqlByName(Context context, String sqlName) throws SqliteException{
		if(context == null || TextUtils.isEmpty(sqlName)){
			Log.d(TAG, "参数context或sql name为null或empty!");
			throw new SqliteException("参数context或sql name为null或empty!");
		}
		String sql = "";
		// getIdentifier returns 0 when no string resource has this name.
		int sqlId = context.getResources().getIdentifier(sqlName, "string", context.getPackageName());
		if(sqlId == 0){
			Log.e(TAG, "参数sqlname["+sqlName+"]不存在!");
			throw new SqliteException("参数sqlname["+sqlName+"]不存在!");
		}
		sql = context.getString(sqlId);
		
		return sql;
	}
	
	/**
	 * 拼接where UpdateSText,where后面跟限制条件
	 * 例:sql:update user set column = ? , age = ? ,map的key为column,age
	 * 拼接成sql:"update user set column = ? , age = ? where column= ? and age = ?"
	 * @param sql sql url
	 * @param mapSelection map selection
	 * @throws SqliteException sql exception
	 */
	public static String appendWhereStatment(StringBuffer sql,Map<String, Object> mapSelection) throws SqliteException{
		if(sql == null ){
			throw new SqliteException("参数sql为null!");
		}
		if(mapSelection == null || mapSelection.isEmpty()){
			throw new SqliteException("参数map params为null或empty!");
		}
		String strSql = "";
		int mapKeySize = mapSelection.keySet().size();
		if(mapKeySize > 0){
			// The clause is appended to the caller's buffer, so that buffer is changed as well as
			// returned.
			sql.append(" where ");
			Iterator<String> lit=mapSelection.keySet().iterator();
			Object value;
			String column;
			while(lit.hasNext()){
				column = lit.next();
				value = mapSelection.get(column);
				
				if(value instanceof String){
					sql.append(column+" = '"+escapeValue(value)+"' and ");
				}else if(value == null){
					sql.append(column+" = '' and ");
				}else{
					sql.append(column+" = "+value+" and ");
				}
			}
			// This strips the last "and" left by the loop: "a = 1 and " becomes "a = 1 ".
			strSql = sql.toString().replaceAll("and $", "");
		}
		return strSql;
	}
	
	/**
	 * 将sql(必须有null or 空的where 存在)中的where语句中的null统计组装sql,除process statment外query,update,delete均可使用此接口方法，
	 * 如 select为select * from table where name=#name# and age =#age# 将#name# 和 #age#赋值成view条件下的值,比如,text为空，那么#name#就为null/''
	 * 依据selection的key value 会组装成 name = 'value' and age = value
	 * @param sql sql statment
	 * @param mapSelection selectionMap
	 * @return 组装后的sql
	 * @throws SqliteException 
	 */
	public static String getWhereStatment(String sql,Map<String, Object> mapSelection) throws SqliteException{
		
		// Both checks are case-sensitive. When the statement holds both WHERE and where, it is
		// split on WHERE.
		boolean hasLowerWhere = sql.contains(WHERE);
		
		boolean hasUpperWhere = sql.contains(WHERE.toUpperCase());
		
		if(!(hasUpperWhere || hasLowerWhere)){
			return sql;
		}
		
		String[] sqlWhere = hasUpperWhere ? sql.split(WHERE.toUpperCase()) : sql.split(WHERE);
		
		// split drops trailing empty strings. A statement that ends in where therefore gives one
		// element and is returned unchanged.
		if(sqlWhere.length > 1){
			String whereClause = sqlWhere[1];
			sql = sqlWhere[0] + appendWhereStatment(new StringBuffer(whereClause),mapSelection);
		}
		return sql;
	}
	
	/**
	 *  create insert statment
	 * @param propMap value map
	 * @return sql statment
	 */
	public static String createInsertStatment(String mTableName,Map<String,Object> propMap){
		// Column names and values are appended in the same loop, so they stay aligned whatever the
		// map order. For example, {id=1, name="a"} gives insert into 't' (id,name) values (1,'a').
		StringBuffer sql = new StringBuffer("insert into '"+mTableName+"' (");
		StringBuffer values = new StringBuffer(" values (");
		Iterator<String> it = propMap.keySet().iterator();
		Object value;
		String colName;
		while(it.hasNext()){
			colName = it.next();
			sql.append(colName+",");
			
			value = propMap.get(colName);
			if(value instanceof String){
				values.append("'"+escapeValue(value)+"',");
			}else if(value == null){
				values.append("'',");
			}else{
				values.append(value+",");
			}
		}
		// The trailing comma of each list is replaced by the closing parenthesis.
		String sqlInsert = sql.toString().replaceAll(",$", ")");
		sqlInsert += values.toString().replaceAll(",$", ")");
		
		return sqlInsert;
	}
    
	/**
	 *  create update statment
	 * @param propMap value map
	 * @return sql statment
	 */
	public static String createUpdateStatment(String mTableName,Map<String,Object> propMap){
		// No where clause is added here. For example, {age=3} gives update  't' set age = 3.
		StringBuffer sql = new StringBuffer("update  '"+mTableName+"' set ");
		Iterator<String> it = propMap.keySet().iterator();
		Object value;
		String colName;
		while(it.hasNext()){
			colName = it.next();
			
			value = propMap.get(colName);
			if(value instanceof String){
				sql.append(colName+" = '"+escapeValue(value)+"',");
			}else if(value == null){
				sql.append(colName+" = '',");
			}else{
				sql.append(colName+" = "+value+",");
			}
		}
		String sqlUpdate = sql.toString().replaceAll(",$", "");
		
		return sqlUpdate;
	}
}
