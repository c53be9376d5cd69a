/*
 * Row handler whose handleRow builds a new instance of the given type from the cursor's current
 * row via DbModelUtil.loadOneModel, rethrowing reflection failures as SqliteException.
 */
package ctrip.business.orm;

import android.database.Cursor;

public class ListBeanHandler<T> extends AbstractListHandler<T> {


	@Override
	protected T handleRow(Cursor cursor,Class<?> type,ClassInfo classinfo) throws SqliteException {
		try {
			return DbModelUtil.loadOneModel(type,classinfo, cursor);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new SqliteException(e);
		}
		
	}
}
