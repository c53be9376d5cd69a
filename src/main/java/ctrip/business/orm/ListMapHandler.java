/*
 * Row handler whose handleRow turns the cursor's current row into a new map from column name to
 * string value via DbModelUtil.loadOneMap, rethrowing reflection exceptions as SqliteException.
 */
package ctrip.business.orm;

import android.database.Cursor;

import java.util.Map;

public class ListMapHandler extends AbstractListHandler<Map<String, Object>> {

	@Override
	protected Map<String, Object> handleRow(Cursor cursor, Class<?> type,
			ClassInfo classinfo) throws SqliteException {
		
		try {
			return DbModelUtil.loadOneMap(type, classinfo, cursor);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		}
	}

}
