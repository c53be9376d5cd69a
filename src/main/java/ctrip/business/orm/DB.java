/*
 * Maps annotated model classes onto rows of one SQLite database, chosen by DbManage.DBType. Writes
 * go through doInOneTx, which opens a transaction, runs an IDoInTx callback and marks success only
 * if the callback returns normally. Each XxxInTx method wraps the matching XxxNoTx, so callers can
 * group several NoTx calls in one transaction. Reads build SQL either from the class's table name
 * or from a named statement fetched by SqlStatmentUtils, run it as a raw query and turn the cursor
 * into a list through a ResultSetHandler. ClassInfo objects are cached in a static map shared by
 * all DB instances.
 */
package ctrip.business.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库表操作
 * 
 */
public class DB {
	private static final String TAG = "DbManage";
	private DBHelper dbHelper = null;
	/**
	 * Static, so each new DB replaces the context that every instance uses for named-statement
	 * lookups.
	 */
	private static Context context = null;

	/**
	 * Filled lazily by getClassInfo and shared across all database types.
	 */
	private static Map<Class<?>, ClassInfo> mapSqlModel = new HashMap<Class<?>, ClassInfo>();
	/**
	 * Each of the three DBType values maps to its own file, all at version 1.
	 */
	private static Map<DbManage.DBType, DBProp> dbPropMap = new HashMap<DbManage.DBType, DBProp>() {

		{
			put(DbManage.DBType.ctripBusiness, new DBProp("ctrip.db", 1));
			put(DbManage.DBType.ctripUserInfo, new DBProp(
					"ctrip_userinfo.db", 1));
			put(DbManage.DBType.ctripTrainInfo, new DBProp(
					"ctrip_traininfo.db", 1));
		}
	};

	private DB(Context pContext, DBProp prop) {
		context = pContext;

		dbHelper = DBHelper.getInstant(context, prop);
	}

	public DB(Context context, DbManage.DBType dbType) {
		this(context, dbPropMap.get(dbType));

	}

	/**
	 * 保存数据
	 */
	public void saveInTx(final Object model) throws SqliteException {
		doInOneTx(new IDoInTx() {

			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				saveNoTx(db, model);
			}
		});
	}

	/**
	 * Whether a row is inserted or updated is decided inside DbModelUtil.saveOrUpdate. updateNoTx
	 * makes the same call, so both methods behave alike.
	 */
	public void saveNoTx(SQLiteDatabase db, Object model)
			throws SqliteException {
		Class<?> type = model.getClass();
		ClassInfo mapModelTab = getClassInfo(type);
		DbModelUtil.saveOrUpdate(db, mapModelTab, model);
	}

	/**
	 * 更新数据
	 * 
	 * @param model
	 */
	public void updateInTx(final Object model) throws SqliteException {

		doInOneTx(new IDoInTx() {

			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				updateNoTx(db, model);
			}
		});

	}

	public void updateNoTx(SQLiteDatabase db, Object model)
			throws SqliteException {
		Class<?> type = model.getClass();
		ClassInfo mapModelTab = getClassInfo(type);
		DbModelUtil.saveOrUpdate(db, mapModelTab, model);
	}

	/**
	 * 删除数据
	 * 
	 * @param model
	 */
	public void deleteInTx(final Object model) throws SqliteException {

		doInOneTx(new IDoInTx() {

			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				deleteNoTx(db, model);
			}
		});

	}

	public int deleteNoTx(SQLiteDatabase db, Object model)
			throws SqliteException {

		if (model == null) {
			Log.d(TAG, "the model or id is null");
			throw new SqliteException("输入参数model为null");

		}
		Class<?> type = model.getClass();
		ClassInfo mapModelTab = getClassInfo(type);
		// Returns whatever deleteById reports; deleteInTx discards that value.
		return DbModelUtil.deleteById(db, mapModelTab, model);
	}

	/**
	 * 查询所有
	 * 
	 * @param cls
	 */
	public <T> ArrayList<T> selectAll(Class<T> cls) throws SqliteException {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ClassInfo mapModelTab = getClassInfo(cls);
		// A class without a TABLE annotation has no table name, so no full-table select can be
		// built for it.
		if (TextUtils.isEmpty(mapModelTab.mTableName)) {
			throw new SqliteException("此类(" + cls.getName() + ")对应的表名为空！");
		}
		final String strSql = "select * from " + mapModelTab.mTableName;
		Cursor cursor = rawQuery(db, strSql, null);
		return loadResultSetByHandle(cursor, cls, mapModelTab,
				new ListBeanHandler<T>());
	}

	/**
	 * 查询所有符合条件的记录,自动获取非默认值属性及它们的值与where绑定
	 * 
	 * @param whereBean
	 *            where语句封装bean
	 * @return 相关记录
	 */
	public <T> ArrayList<T> selectListByBean(T whereBean)
			throws SqliteException {
		if (whereBean == null) {
			Log.d(TAG, "the bean is null");
			throw new SqliteException("参数bean为null");
		}
		Class<?> type = whereBean.getClass();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ClassInfo mapModelTab = getClassInfo(type);

		if (TextUtils.isEmpty(mapModelTab.mTableName)) {
			throw new SqliteException("此类(" + type.getName() + ")对应的表名为空！");
		}
		// Per the class comment, only properties holding non-default values become WHERE
		// conditions.
		Map<String, Object> mapSelection = DbModelUtil.getPropMapFilterDefalut(
				mapModelTab, whereBean);
		StringBuffer strSql = new StringBuffer("select * from "
				+ mapModelTab.mTableName);
		String whereSql = SqlStatmentUtils.appendWhereStatment(strSql, mapSelection);
		Cursor cursor = rawQuery(db, whereSql, null);
		return loadResultSetByHandle(cursor, type, mapModelTab,
				new ListBeanHandler<T>());

	}

	/**
	 * 通过sql id及绑定参数查找数据，查询结果被转换成实体类bean或map
	 * 
	 * @param id
	 * @param clsModel
	 * @param whereVals
	 * @return List<T>
	 */
	public <T> ArrayList<T> selectListByBindsParams(String id, Class<T> clsModel,
			Map<String, Object> whereVals) throws SqliteException {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The SQL text is looked up by name through the static context. Bound values are
		// substituted into the text itself, which is why rawQuery gets no selection args.
		String strSql = SqlStatmentUtils.getSqlByName(context, id);

		if (whereVals != null && !whereVals.isEmpty()) {
			strSql = SqlStatmentUtils.replaceSelectionArgsFromSql(strSql,
					whereVals);
		}
		Cursor cursor = rawQuery(db, strSql, null);
		ArrayList<T> comlist = null;
		// A Map target class turns each row into a map through ListMapHandler, which needs no
		// ClassInfo; any other class maps rows onto bean fields.
		if (ReflectionUtils.isSubclassOf(clsModel, AbstractMap.class)) {
			comlist = loadResultSetByHandle(cursor, clsModel, null,
					new ListMapHandler());
		} else {
			ClassInfo tableInfo = getClassInfo(clsModel);
			comlist = loadResultSetByHandle(cursor, clsModel, tableInfo,
					new ListBeanHandler<T>());
		}

		return comlist;
	}

	/**
	 * 通过sql id查询，参数取自bean的属性值
	 * 
	 * @param id
	 *            sqlid
	 * @param whereBean
	 *            sql 绑定参数的bean
	 * @param cls
	 * @return List<T>
	 */
	public <T> ArrayList<T> selectListBySqlAndBean(String id, Class<T> cls,
			Object whereBean) throws SqliteException {
		if (whereBean == null) {
			Log.d(TAG, "the bean is null");
			throw new SqliteException("参数bean为null");
		}
		// Parameters come from the bean's own class mapping, which may differ from the result
		// class cls.
		ClassInfo tableInfo = getClassInfo(whereBean.getClass());
		Map<String, Object> mapColumnValue = DbModelUtil.getPropMap(tableInfo,
				whereBean);
		return selectListByBindsParams(id, cls, mapColumnValue);
	}

	public boolean excuteBySqlAndMapInTx(final String strId,
			final Map<String, Object> mapParam) throws SqliteException {
		doInOneTx(new IDoInTx() {

			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				excuteBySqlAndMapNoTx(db, strId, mapParam);
			}
		});

		// Returns true whenever no exception escapes; failures surface as SqliteException from
		// doInOneTx.
		return true;
	}

	public boolean excuteBySqlAndMapNoTx(SQLiteDatabase db, String strId,
			Map<String, Object> mapParam) throws SqliteException {
		String strSql = SqlStatmentUtils.getSqlByName(context, strId);
		strSql = SqlStatmentUtils.replaceSelectionArgsFromSql(strSql, mapParam);
		db.execSQL(strSql);
		return true;
	}

	/**
	 * 执行sql语句,支持参数绑定
	 * 
	 * @param strId
	 * @param paramBean
	 */
	public boolean excuteBySqlAndBeanInTx(final String strId,
			final Object paramBean) throws SqliteException {

		doInOneTx(new IDoInTx() {

			@Override
			public void doInTx(SQLiteDatabase db) throws SqliteException {
				excuteBySqlAndBeanNoTx(db, strId, paramBean);
			}
		});

		return true;
	}

	public boolean excuteBySqlAndBeanNoTx(SQLiteDatabase db, String strId,
			Object paramBean) throws SqliteException {
		if (null == paramBean) {
			Log.d(TAG, "the bean is null ");
		}
		String strSql = SqlStatmentUtils.getSqlByName(context, strId);
		ClassInfo tableInfo = getClassInfo(paramBean.getClass());
		// Uses getPropMap rather than the default-filtering variant that selectListByBean uses.
		Map<String, Object> param = DbModelUtil.getPropMap(tableInfo, paramBean);
		strSql = SqlStatmentUtils.replaceSelectionArgsFromSql(strSql,
				param);
		db.execSQL(strSql);
		return true;
	}

	/**
	 * 获取tableinfo
	 * 
	 * @param type
	 * @return
	 */
	public ClassInfo getClassInfo(Class<?> type) {
		// The first lookup for a class builds its ClassInfo, which throws if a TABLE class has no
		// PK. Later lookups reuse the cached object.
		ClassInfo dbtable = mapSqlModel.get(type);
		if (dbtable == null) {
			dbtable = new ClassInfo(type);
			mapSqlModel.put(type, dbtable);
		}
		return dbtable;

	}

	/***
	 * 根据id获取一个对象,如果对象不存在抛出异常
	 * 
	 * @param classtype
	 * @param id
	 * @return
	 */
	public <T> T getBeanById(Class<T> classtype, long id)
			throws SqliteException {
		try {
			// Builds a probe bean whose first mapped field holds id. For example, id 42 gives a
			// bean with that field set to 42, which selectListByBean then uses as a WHERE
			// condition. With several matches, the first row returned wins.
			T t = createBeanSetId(classtype, id);
			List<T> listBeans = selectListByBean(t);
			if (listBeans.size() > 0) {
				return listBeans.get(0);
			}
			else {
				throw new SqliteException("此id[" + id + "]没有查询到结果");
			}

		}
		catch (InstantiationException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		}
	}

	/***
	 * 根据传递的ids获取一个对象,如果对象不存在抛出异常
	 * 
	 * @param id
	 * @param classtype
	 * @param vals
	 * @return
	 * @throws SqliteException
	 */
	public <T> T getBeanByIds(String id, Class<T> classtype,
			Map<String, Object> vals) throws SqliteException {
		try {
			List<T> listBeans = selectListByBindsParams(id, classtype, vals);
			if (listBeans.size() > 0) {
				return listBeans.get(0);
			}
			else {
				// This exception is caught just below and wrapped again, so callers see it nested
				// inside another SqliteException.
				throw new SqliteException("此ids集合[" + vals.toString() + "]没有查询到结果");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SqliteException(e);
		}
	}

	/**
	 * 创建对象，并且设置id属性
	 * 
	 * @param classtype
	 * @param id
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private <T> T createBeanSetId(Class<T> classtype, long id)
			throws InstantiationException, IllegalAccessException {
		T t = classtype.newInstance();

		// id属性必须放在第一位
		ClassInfo tableInfo = getClassInfo(classtype);
		// Relies on ClassInfo putting the PK first. setLong accepts a long, float or double field;
		// an int field is rejected with IllegalArgumentException.
		FieldInfo fieldInfo = tableInfo.getIdField();
		fieldInfo.field.setAccessible(true);
		fieldInfo.field.setLong(t, id);
		return t;
	}

	/**
	 * 查询记录条数,使用sqlid
	 * 
	 * @param sqlid
	 * @param whereVals
	 * @return
	 * @throws SqliteException
	 */
	public int countByBindsParams(String sqlid, Map<String, Object> whereVals)
			throws SqliteException {
		int res = 0;
		// The named statement must yield a column that maps onto Count.count; with no rows the
		// result stays 0.
		ArrayList<Count> counts = selectListByBindsParams(sqlid,
				Count.class, whereVals);
		if (counts != null && !counts.isEmpty()) {
			res = counts.get(0).count;
		}
		return res;
	}

	/**
	 * 在一个事务中执行所有DB操作
	 * 
	 * @param doInTx
	 */
	public synchronized void doInOneTx(IDoInTx doInTx) throws SqliteException {
		SQLiteDatabase db = dbHelper.getSQLiteDatabase();
		db.beginTransaction();
		try {
			doInTx.doInTx(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new SqliteException(e);
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise every
			// change made in the callback is rolled back.
			db.endTransaction();
		}
	}

	/**
	 * resultsetHandler
	 * 
	 * @param cursor
	 * @param modelClass
	 * @param mapModelTable
	 * @param handler
	 * @return
	 * @throws SqliteException
	 */
	private <T> T loadResultSetByHandle(Cursor cursor, Class<?> modelClass,
			ClassInfo mapModelTable, ResultSetHandler<T> handler)
			throws SqliteException {
		if (cursor == null)
			throw new SqliteException("参数cursor为null");
		// Map handlers ignore the ClassInfo, while bean handlers need it to map columns onto
		// fields.
		if (!(handler instanceof ListMapHandler)) {
			// 执行map时，mapModelTable无意义
			if (mapModelTable == null) {
				throw new SqliteException("参数tableInfo为null");
			}
		}

		return handler.handleFromCursor(cursor, modelClass, mapModelTable);
	}

	/**
	 * 
	 * @param db
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	private Cursor rawQuery(SQLiteDatabase db, String sql,
			String[] selectionArgs) {
		Cursor cursor = null;
		// Closing is left to the result handler; AbstractListHandler closes the cursor in its
		// finally block.
		cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}

	/**
	 * DB使用完毕之后必须关闭，close中关闭了数据库连接
	 */
	public void close() {
		// Closes the helper shared through DBHelper.getInstant, so this instance must not be used
		// afterwards.
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * 事务回调函数
	 * 
	 */
	public interface IDoInTx {
		void doInTx(SQLiteDatabase db) throws SqliteException;
	}
}
