/*
 * Reads and writes date and time fields as raw text of fixed width: Date takes 8, Time 4 and
 * DateTime 14, and any other annotation type throws SerializeException. Values stay strings in
 * both directions; nothing is parsed into date objects.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class TimeParser extends AbstractParser {

    /**
     * Shared instance that ParserConfig returns for Date, Time and DateTime annotations.
     */
    public static TimeParser instance = new TimeParser();

    @Override
    public String deserialze(SerializeReader reader, FieldModel fieldInfo) {
        FieldAnnotationModel fieldAnnotation = fieldInfo.getFieldAnnotation();
        int fixedLength = 0;
        switch (fieldAnnotation.type) {
            case Date:
                fixedLength = 8;
                break;
            case Time:
                fixedLength = 4;
                break;
            case DateTime:
                fixedLength = 14;
                break;
            default:
                throw new SerializeException("Error SerializeType:" + fieldAnnotation.type);
        }
        // The text is returned as read and only logged, so its format is whatever the other side
        // wrote.
        String value = reader.readString(fixedLength);
        CommLogUtil.d("[fieldName =" + fieldInfo.getName() + " field type =" + fieldInfo.getFieldClass().getName() + " field length =" + fixedLength + " value =" + value + "]");
        return value;
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel fieldInfo, Object fieldValue) throws Exception {
        FieldAnnotationModel fieldAnnotation = fieldInfo.getFieldAnnotation();
        // A null field is written as an empty string, still taking the full width for its type.
        String value = "";
        if (fieldValue != null) {
            value = (String) fieldValue;
        }

        int fixedLength = 0;
        switch (fieldAnnotation.type) {
            case Date:
                fixedLength = 8;
                break;
            case Time:
                fixedLength = 4;
                break;
            case DateTime:
                fixedLength = 14;
                break;
            default:
                throw new SerializeException("Field：" + fieldInfo.getName() + " Error SerializeType:" + fieldAnnotation.type);
        }

        // The widths match those in deserialze, so a value written here reads back in the same
        // number of characters.
        out.writeString(value, fixedLength);

    }
}
