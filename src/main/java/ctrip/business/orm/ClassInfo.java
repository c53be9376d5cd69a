/*
 * Builds and holds the reflective mapping for one model class: the table name from its TABLE
 * annotation and a FieldInfo for every field not marked NO_PERSISTENCE. For a class with a table,
 * the PK field is placed at index 0, so getIdField can just return the first entry. DB caches one
 * instance per class and relies on that order when it sets ids.
 */
package ctrip.business.orm;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存解析对象类信息
 */
public class ClassInfo {
    private static final String TAG = "TableInfo";
    public List<FieldInfo> fieldInfoList = null;
    public String mTableName = null;
    public Class<?> mModelType = null;

    public ClassInfo(Class<?> type) {
        if (type == null) {
            Log.e(TAG, "the class type is null!");
        }
        mModelType = type;
        boolean hasTableName = false;
        TABLE annoTable = type.getAnnotation(TABLE.class);
        if (annoTable != null) {
            hasTableName = true;
            mTableName = annoTable.name();
        }
        // In a freshly built object fieldInfoList is still null here, so the list is always built.
        if (fieldInfoList == null) {
            fieldInfoList = new ArrayList<FieldInfo>();

            FieldInfo fieldInfoIdField = null;

            List<Field> fields = ReflectionUtils.getFields(type);
            for (Field field : fields) {

                NO_PERSISTENCE excludeColumn = field.getAnnotation(NO_PERSISTENCE.class);
                // 此属性不持久化
                if (excludeColumn != null) {
                    continue;
                }
                PK pkColumn = field.getAnnotation(PK.class);
                // id字段必须放在第一位
                // 主键
                if (pkColumn != null) {
                    // If several fields carry PK, only the last one seen is kept and the others
                    // are dropped from the mapping.
                    fieldInfoIdField = new FieldInfo(field);
                }
                else {
                    fieldInfoList.add(new FieldInfo(field));
                }
            }
            //和表相关时，主键是必须的
            if(hasTableName){
                if(fieldInfoIdField==null){
                    // A TABLE-annotated class with no PK field fails here, the first time DB looks
                    // it up.
                    throw new RuntimeException("no id field in "+type.getName());
                }
                fieldInfoList.add(0, fieldInfoIdField);
            }


        }
    }

    /***
     * 获取缓存对象中属性映射到数据库的第一个字段名——id字段
     * @return 字段名
     */
    public FieldInfo getIdField() {
        // For a class without TABLE, index 0 is just the first persisted field and not a key.
        if (fieldInfoList != null && !fieldInfoList.isEmpty()) {
            return fieldInfoList.get(0);
        }
        else {
            Log.d(TAG, "don't have the id field !");
            return null;
        }

    }

}
