package ctrip.business.orm;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Turns a whole cursor into a list. Subclasses map only the current row.
 */
public abstract class AbstractListHandler<T> implements ResultSetHandler<ArrayList<T>> {

    private static final String TAG = "AbstractListHandler";

    /**
     * 将结果集处理成列表
     */
    @Override
    public ArrayList<T> handleFromCursor(Cursor cursor, Class<?> cls,
            ClassInfo mapModelTable) throws SqliteException {
        ArrayList<T> resultRst = new ArrayList<T>();
        try {
            
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves the position at the count (0), so the
                // loop never runs and an empty list is returned.
                cursor.moveToFirst();
                final int resultSize = cursor.getCount();
                while (cursor.getPosition() != resultSize) {
                    resultRst.add(this.handleRow(cursor, cls, mapModelTable));
                    cursor.moveToNext();
                }
            }
        }
        catch (SqliteException mappingFailure) {
            mappingFailure.printStackTrace();
            // Only mapping failures are logged and wrapped. Runtime exceptions from handleRow
            // propagate as they are.
            throw new SqliteException(mappingFailure);
        }
        finally {
            // The cursor is always closed here, so callers must not use it afterwards.
            if (cursor != null)
                cursor.close();
        }

        return resultRst;
    }

    /**
     * Use the column mapping to construct a single bean from the current row.
     * 抽象方法，由子类实现
     * @param cursor The cursor positioned on the current row.
     * @return entity modlel for one table row.
     * @throws SqliteException if the row cannot be transformed into the required
     * type.
     */
    protected abstract T handleRow(Cursor cursor, Class<?> cls,
            ClassInfo mapModelTable) throws SqliteException;
}
