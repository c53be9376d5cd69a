/*
 * Maps model objects to and from SQLite rows by reflection, driven by a ClassInfo that lists each
 * persisted field with its column name and type. Writes go through getPropMap, which turns field
 * values into a column-to-value map, and then through saveOrUpdate or deleteById, which read the
 * id field to choose between insert and update or to pick the row to delete. Reads go the other
 * way: setValue converts each cursor column to the field's Java type and hands it to an ISetValue
 * callback, which loadBeanFromCursor uses to fill a bean, while loadMapFromCursor copies columns
 * as strings instead. The cursor must already be positioned on the row to read.
 */
package ctrip.business.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DbModelUtil {
	private static final String TAG="DBModelUtil";
	
	/**
	 * ID为0时新增，否则根据ID进行更新
	 * @param db
	 * @param tableInfo
	 * @param model
	 * @throws SqliteException
	 */
	protected static void saveOrUpdate(SQLiteDatabase db, ClassInfo tableInfo,
			Object model) throws SqliteException {
		if(tableInfo==null||db==null||tableInfo.fieldInfoList==null)
		{
			Log.d(TAG, "参数tableInfo或者sqlitedb为null");
			throw new SqliteException("参数tableInfo或者sqlitedb为null");
		}
		
		if(TextUtils.isEmpty(tableInfo.mTableName))
		{
			throw new SqliteException("no table map to this class("+tableInfo.mModelType.getName()+")");
		}
		
		if(model==null)
		{
			Log.d(TAG, "参数db model为null");
			throw new SqliteException("参数db model为null");
		}
		
		// Null fields are left out of this map and zero values are kept, so the statement is built
		// from the non-null fields only.
		Map<String, Object> values= getPropMap(tableInfo, model);
		FieldInfo fieldInfo=tableInfo.getIdField();
		Long id;
		try 
		{
			// Field.getLong reads primitive long, int, short, byte or char id fields; a boxed Long
			// id field makes it throw, and that is rethrown as SqliteException.
			id = getModelId(model, fieldInfo);
		} catch (Exception e) 
		{
			e.printStackTrace();
			throw new SqliteException(e);
		}
		
		String sql;
		// An empty map means there is nothing to write: the method returns without error and runs
		// no SQL.
		if(values==null||values.isEmpty())
		{
			Log.d(TAG, "get ContentValue from bean为null");
			return;
		}
		
		// Zero marks a new row, so the id column is removed and the insert does not write it; any
		// other id, e.g. 42, yields an update ending in where idColumn=42.
		if (id == 0) 
		{
			values.remove(fieldInfo.columnName);
			sql= SqlStatmentUtils.createInsertStatment(tableInfo.mTableName, values);
		}
		else 
		{
			sql=SqlStatmentUtils.createUpdateStatment(tableInfo.mTableName, values)+" where "+fieldInfo.columnName+"="+id;
		}
		db.execSQL(sql);
	}
	
	

	/**
	 * Older ContentValues form of getPropMap: a null field becomes an explicit SQL NULL instead of
	 * being dropped, a field type not listed below adds nothing, and any reflection failure makes
	 * the whole result null.
	 */
	@Deprecated
	public static ContentValues getContentValue(ClassInfo tableInfo, Object model) {
		if(tableInfo==null||tableInfo.fieldInfoList==null)
		{
			Log.d(TAG, "参数tableInfo 为null");
		}
		
		
		if(model==null)
		{
			Log.d(TAG, "参数db model为null");
		}
		
		ContentValues contentValues = new ContentValues();
		for (FieldInfo fieldInfo : tableInfo.fieldInfoList) {
			
			String columnName = fieldInfo.columnName;
			Class<?> classType = fieldInfo.fieldType;
			// setAccessible lets private model fields be read.
			fieldInfo.field.setAccessible(true);
			try {
				Object value = fieldInfo.field.get(model);
				
				if (value == null) {
					contentValues.putNull(columnName);
				}
				else if (classType.equals(Byte.class)||classType.equals(byte.class)) {
					contentValues.put(columnName, (Byte) value);
				}

				else if (classType.equals(Short.class)||classType.equals(short.class)) {
					contentValues.put(columnName, (Short) value);
				}

				else if (classType.equals(Integer.class)||classType.equals(int.class)) {
					contentValues.put(columnName, (Integer) value);
				}

				else if (classType.equals(Long.class)||classType.equals(long.class)) {
					contentValues.put(columnName, (Long) value);
				}

				else if (classType.equals(Float.class)||classType.equals(float.class)) {
					contentValues.put(columnName, (Float) value);
				}

				else if (classType.equals(Double.class)||classType.equals(double.class)) {
					contentValues.put(columnName, (Double) value);
				}

				else if (classType.equals(Boolean.class)||classType.equals(boolean.class)) 
				{
					contentValues.put(columnName, (Boolean)value);
				}

				else if (classType.equals(Character.class)||classType.equals(char.class)) {
					contentValues.put(columnName, value.toString());
				}

				else if (classType.equals(String.class)) {
					contentValues.put(columnName, value.toString());
				}
				else if (classType.equals(Byte[].class)||classType.equals(byte[].class)) {
					contentValues.put(columnName, (byte[]) value);
				}
				
				Log.d(TAG, "contentValues at insert ["+contentValues.toString()+"]");
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
				contentValues=null;	
				break;
			}
		}
		
		return contentValues;
	}

	

	/**
	 * Keeps zero numbers and empty strings; only null fields are dropped.
	 */
	public static Map<String, Object> getPropMap(ClassInfo tableInfo,
			Object model) throws SqliteException {
		return getPropMap(tableInfo,model,false);
	}
	
	/**
	 * Also drops int, long, float and double fields equal to zero and empty strings, leaving only
	 * values that differ from those defaults.
	 */
	public static Map<String, Object> getPropMapFilterDefalut(ClassInfo tableInfo,
			Object model) throws SqliteException {
		return getPropMap(tableInfo,model,true);
	}
	
	/**
	 * Finds the ClassInfo by asking each registered DB for the model's class and taking the first
	 * non-null answer; if no DB knows the class, the lookup stays null and the private getPropMap
	 * throws SqliteException.
	 */
	public static Map<String, Object> getPropMapFilterDefalut(Object model) throws SqliteException {
		if(model==null){
			throw new SqliteException(" 参数modle为null");
		}
		ClassInfo tableInfo=null;
		for (DB db: DbManage.dbMap.values()) {
			tableInfo=db.getClassInfo(model.getClass());
			if(tableInfo!=null){
				break;
			}
		}
		return getPropMap(tableInfo,model,true);
	}
	
	/**
	 * Same lookup as the filtering overload above, but without filtering.
	 */
	public static Map<String, Object> getPropMap(Object model) throws SqliteException {
		if(model==null){
			throw new SqliteException(" 参数modle为null");
		}
		ClassInfo tableInfo=null;
		for (DB db: DbManage.dbMap.values()) {
			tableInfo=db.getClassInfo(model.getClass());
			if(tableInfo!=null){
				break;
			}
		}
		return getPropMap(tableInfo,model,false);
	}
	
	/**
	 * Builds the column-to-value map from each listed field; byte, short, boolean, char and
	 * byte-array values are kept in both modes, and chars are stored as one-character strings.
	 */
	private static Map<String, Object> getPropMap(ClassInfo tableInfo,
			Object model,boolean isFilterDefalut) throws SqliteException {
		if(tableInfo==null||tableInfo.fieldInfoList==null)
		{
			Log.d(TAG, "参数tableInfo为null");
			throw new SqliteException("参数tableInfo为null");
		}
		
		
		if(model==null)
		{
			Log.d(TAG, "参数db model为null");
			throw new SqliteException("参数db model为null");
		}
		
		Map<String, Object> mapValues = new HashMap<String, Object>();
		for (FieldInfo fieldInfo : tableInfo.fieldInfoList) {
			
			String columnName = fieldInfo.columnName;
			Class<?> classType = fieldInfo.fieldType;
			fieldInfo.field.setAccessible(true);
			try {
				Object value = fieldInfo.field.get(model);
				
				if (value == null) {
					// Null fields are never put in the map, in either mode.
					continue;
				}
				if (classType.equals(Byte.class)||classType.equals(byte.class)) {
					mapValues.put(columnName, (Byte) value);
					continue;
				}

				if (classType.equals(Short.class)||classType.equals(short.class)) {
					mapValues.put(columnName, (Short) value);
					continue;
				}

				if (classType.equals(Integer.class)||classType.equals(int.class)) {
					// Boxed equals compares type as well as value, so each check uses a literal of
					// the field's own type: Integer against 0, Long against 0L. With filtering on,
					// an int field holding 0 gives isSet false and is left out, while one holding
					// 7 is put.
					setMapValue(isFilterDefalut, !value.equals(0), mapValues, columnName, (Integer) value);
					continue;
				}

				if (classType.equals(Long.class)||classType.equals(long.class)) {
					setMapValue(isFilterDefalut, !value.equals(0L), mapValues, columnName, (Long) value);
					continue;
				}

				if (classType.equals(Float.class)||classType.equals(float.class)) {
					setMapValue(isFilterDefalut, !value.equals(0.0f), mapValues, columnName, (Float) value);
					continue;
				}

				if (classType.equals(Double.class)||classType.equals(double.class)) {
					setMapValue(isFilterDefalut, !value.equals(0.0), mapValues, columnName, (Double) value);
					continue;
				}

				if (classType.equals(Boolean.class)||classType.equals(boolean.class)) {
					mapValues.put(columnName, (Boolean)value);
					continue;
				}

				if (classType.equals(Character.class)||classType.equals(char.class)) {
					mapValues.put(columnName, value.toString());
					continue;
				}

				if (classType.equals(String.class)) {
					// An empty string is left out only in filtering mode.
					if(isFilterDefalut){
						if(!TextUtils.isEmpty(value.toString())){
							mapValues.put(columnName, value.toString());
						}
					}
					else{
						mapValues.put(columnName, value.toString());
					}
					continue;
				}
				if (classType.equals(Byte[].class)||classType.equals(byte[].class)) {
					mapValues.put(columnName, (byte[]) value);
					continue;
				}
				
			} catch (Exception e) {
				// A field whose read fails is logged and skipped, and the remaining fields are
				// still collected.
				Log.e(TAG,e.getMessage());
			}
			
		}
		
		return mapValues;
	}
	
	/**
	 * Puts the value unless filtering is on and isSet reports that the value equals its type's
	 * zero.
	 */
	private static void setMapValue(boolean isFilterDefalut,boolean isSet,Map<String, Object> mapValues , String columnName,Object value)
	{
		if(isFilterDefalut){
			if(isSet){
				mapValues.put(columnName, value);
			}
		}
		else{
			mapValues.put(columnName, value);
		}
	}

	/**
	 * Reads the id as saveOrUpdate does and returns the row count reported by
	 * SQLiteDatabase.delete; an id of 0 is used as is, matching rows whose key column is 0.
	 */
	protected static int deleteById(SQLiteDatabase db, ClassInfo tableInfo,
			Object model) throws SqliteException {
		if(tableInfo==null||db==null||tableInfo.fieldInfoList==null)
		{
			Log.d(TAG, "参数tableInfo或者sqlitedb为null");
			throw new SqliteException("参数tableInfo或者sqlitedb为null");
		}
		
		if(model==null){
			Log.d(TAG, "参数db model为null");
			throw new SqliteException("参数db model为null");
		}
		
		if(TextUtils.isEmpty(tableInfo.mTableName)){
			throw new SqliteException("此类("+tableInfo.mModelType.getName()+")对应的表名为空！");
		}
		FieldInfo pkField= tableInfo.getIdField();
		Long id;
		try 
		{
			id=getModelId(model, pkField);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SqliteException(e);
		}
		return db.delete(tableInfo.mTableName,pkField.columnName+"="+id, null);
	}
	
	/**
	 * Fills the given model from the cursor's current row; the anonymous ISetValue writes each
	 * converted value straight into the model's field, so fields with no matching column or a NULL
	 * value keep whatever they held.
	 */
	public static <T> void loadBeanFromCursor(Cursor cursor,
			ClassInfo tableInfo, final T model) throws SqliteException {

		if(cursor==null||tableInfo==null||tableInfo.fieldInfoList==null)
		{
			Log.d(TAG, "参数tableInfo或者sqlitedb为null");
			throw new SqliteException("参数tableInfo或者sqlitedb为null");
		}
		
		if(model==null)
		{
			Log.d(TAG, "参数db model为null");
			throw new SqliteException("参数db model为null");
		}
		
		setValue(cursor, tableInfo, new ISetValue() {
			
			@Override
			public void setValue(FieldInfo fieldInfo, Object value) throws IllegalArgumentException, IllegalAccessException {
				fieldInfo.field.set(model, value);
			}
		});
	}
	
	
	
	/**
	 * Copies every column of the current row into the map, keyed by column name, reading each one
	 * with getString whatever its SQL type, so numbers come back in text form; a key that is
	 * already present is overwritten.
	 */
	public static <T> void loadMapFromCursor(Cursor cursor,ClassInfo tableInfo,Map<String, Object> map) throws SqliteException
	{
		if(cursor==null)
		{
			Log.d(TAG, "参数sqlitedb为null");
			throw new SqliteException("参数sqlitedb为null");
		}
		
		if(map==null)
		{
			Log.d(TAG, "参数db model为null");
			throw new SqliteException("参数db model为null");
		}
		
		String[] names=cursor.getColumnNames();
		
		for (String name : names) {
			int index=cursor.getColumnIndex(name);
			map.put(name, cursor.getString(index));
		}
		
		
		
	}

	
	/**
	 * Returns a fresh map holding only the current row.
	 */
	public static  Map<String, Object> loadOneMap(Class<?> type,ClassInfo tableInfo, Cursor cursor)
	throws InstantiationException, IllegalAccessException,SqliteException
	{
		Map<String, Object> obj=new HashMap<String, Object>();
		loadMapFromCursor(cursor, tableInfo, obj);
		return obj;
	}
	
	/**
	 * Class.newInstance needs an accessible no-argument constructor, and its failures surface as
	 * InstantiationException or IllegalAccessException; the cast to T is unchecked, so a
	 * mismatched type fails only where the caller uses the result.
	 */
	public static <T> T loadOneModel(Class<?> type,ClassInfo tableInfo, Cursor cursor)
	throws InstantiationException, IllegalAccessException,SqliteException
	{
		@SuppressWarnings("unchecked")
		T obj=(T) type.newInstance();
		loadBeanFromCursor(cursor, tableInfo, obj);
		return obj;
	}
	
	
	/**
	 * Converts each mapped column of the current row to its field's declared type and passes it to
	 * the callback. Columns absent from the cursor and SQL NULLs are skipped, and so is a field
	 * whose type is not listed, since its value stays null. Unlike getPropMap, any exception
	 * aborts the whole load as a SqliteException.
	 */
	private static void setValue(Cursor cursor, ClassInfo tableInfo,ISetValue setValue) throws SqliteException
	{
		for (FieldInfo fieldInfo : tableInfo.fieldInfoList) {
			String columnName=fieldInfo.columnName;
			Class<?> classType=fieldInfo.fieldType;
			int columnIndex=cursor.getColumnIndex(columnName);
			if(columnIndex<0)continue;
			fieldInfo.field.setAccessible(true);
			try {
				
				Object value=null;
				
				if (cursor.isNull(columnIndex)) {
					continue;
				}
				
				// 按字段类型读取列值
				if (classType.equals(Byte.class)||classType.equals(byte.class)) {
					// Bytes are read as int and narrowed, keeping the low eight bits: 300 becomes
					// 44.
					value=(byte) cursor.getInt(columnIndex);
				}

				else if (classType.equals(Short.class)||classType.equals(short.class)) {
					value=cursor.getShort(columnIndex);
				}

				else if (classType.equals(Integer.class)||classType.equals(int.class)) {
					value=(Integer) cursor.getInt(columnIndex);
				}

				else if (classType.equals(Long.class)||classType.equals(long.class)) {
					value=cursor.getLong(columnIndex);
				}

				else if (classType.equals(Float.class)||classType.equals(float.class)) {
					value=cursor.getFloat(columnIndex);
				}

				else if (classType.equals(Double.class)||classType.equals(double.class)) {
					value=cursor.getDouble(columnIndex);
				}

				else if (classType.equals(Boolean.class)||classType.equals(boolean.class)) {
					// Booleans are stored as integers, and any non-zero value reads as true.
					value=(Boolean) (cursor.getInt(columnIndex)!=0);
				}

				else if (classType.equals(Character.class)||classType.equals(char.class)) {
					// Only the first character is kept; an empty string throws here and the whole
					// load fails.
					value=cursor.getString(columnIndex).charAt(0);
				}

				else if (classType.equals(String.class)) {
					value=cursor.getString(columnIndex);
				}
				else if (classType.equals(Byte[].class)||classType.equals(byte[].class)) {
					value=cursor.getBlob(columnIndex);
				}
				if(value!=null)
				{
					setValue.setValue(fieldInfo, value);
				}
			} catch (Exception e) {
				throw new SqliteException(e);
			}
		}
		
	}
	
	
	
	/**
	 * Widens the primitive id to long and boxes it for the callers' zero test and where clause.
	 */
	private static Long getModelId(Object entity, FieldInfo pkField) throws Exception
	{
		Long pkValue = pkField.field.getLong(entity);
		return pkValue;
	}

	
	/**
	 * Callback that stores one converted column value; loadBeanFromCursor's version sets the
	 * model's field.
	 */
	interface ISetValue
	{
		public void setValue(FieldInfo fieldInfo,Object value) throws IllegalArgumentException, IllegalAccessException;
	}
}
