/*
 * Reads and writes String fields either in a fixed width or with a length prefix. FixedLength and
 * Default derive their width from the annotation and the stream's charset name, Code2 through
 * Code8 use their own fixed widths, and VariableLength, Dynamic and Dynamic10 carry a length
 * prefix of width 4, 4 and 10. Writing first picks the width, then a second switch chooses between
 * a padded fixed-width write and prefix-plus-bytes. A null value is written as an empty string.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.utils.SerializerUtils;

public class StringParser extends AbstractParser {

    /**
     * Shared instance that ParserConfig uses for String fields and string-like annotation types.
     */
    public static StringParser instance = new StringParser();

    @Override
    public String deserialze(SerializeReader reader, FieldModel fieldInfo) {
        FieldAnnotationModel fieldAnnotation = fieldInfo.getFieldAnnotation();
        int fixedLength = 0;
        switch (fieldAnnotation.type) {
            case FixedLength:
                // Width comes from SerializerUtils.adjustFixedLength, which is passed the reader's
                // charset name, so the reader and writer must use the same charset to agree on the
                // width.
                fixedLength = SerializerUtils.adjustFixedLength(fieldAnnotation, reader.getCharsetName());
                break;
            case VariableLength:
                // The length is read from a 4-wide prefix before the value; Dynamic below does the
                // same, and Dynamic10 uses a 10-wide prefix.
                fixedLength = reader.readInt(4);
                break;
            case Default:
                fixedLength = SerializerUtils.adjustFixedLength(fieldAnnotation, reader.getCharsetName());
                break;
            case Code2:
                fixedLength = 2;
                break;
            case Code3:
                fixedLength = 3;
                break;
            case Code4:
                fixedLength = 4;
                break;
            case Code8:
                fixedLength = 8;
                break;
            case Dynamic:
                fixedLength = reader.readInt(4);
                break;
            case Dynamic10:
                fixedLength = reader.readInt(10);
                break;
            default:
                throw new SerializeException("Error SerializeType:" + fieldAnnotation.type);
        }
        // For prefixed types fixedLength now holds the length just read from the stream, so this
        // reads exactly the value that follows the prefix.
        String value = reader.readString(fixedLength);
        CommLogUtil.d("[fieldName =" + fieldInfo.getName() + " field type =" + fieldInfo.getFieldClass().getName() + " field length =" + fixedLength + " value =" + value + "]");
        return value;
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel fieldInfo, Object fieldValue) throws Exception {
        FieldAnnotationModel fieldAnnotation = fieldInfo.getFieldAnnotation();
        // A null field is written as an empty string, so a fixed-width field still takes its full
        // width and a prefixed field gets a zero length.
        String value = "";
        if (fieldValue != null) {
            value = (String) fieldValue;
        }

        int fixedLength = 0;
        switch (fieldAnnotation.type) {
            case FixedLength:
                fixedLength = SerializerUtils.adjustFixedLength(fieldAnnotation, out.getCharsetName());
                break;
            case VariableLength:
                // For the prefixed types this width is the size of the length prefix, matching the
                // readInt widths in deserialze.
                fixedLength = 4;
                break;
            case Default:
                fixedLength = SerializerUtils.adjustFixedLength(fieldAnnotation, out.getCharsetName());
                break;
            case Code2:
                fixedLength = 2;
                break;
            case Code3:
                fixedLength = 3;
                break;
            case Code4:
                fixedLength = 4;
                break;
            case Code8:
                fixedLength = 8;
                break;
            case Dynamic:
                fixedLength = 4;
                break;
            case Dynamic10:
                fixedLength = 10;
                break;
            default:
                throw new SerializeException("Field：" + fieldInfo.getName() + " Error SerializeType:" + fieldAnnotation.type);
        }
        // The first switch only sets the width; this one chooses the layout, and both must list
        // the same types.
        switch (fieldAnnotation.type) {
            case FixedLength:
            case Default:
            case Code2:
            case Code3:
            case Code4:
            case Code8:
                out.writeString(value, fixedLength);
                break;
            case VariableLength:
            case Dynamic:
            case Dynamic10:
                // The byte count, not the character count, goes in the prefix, e.g. writing "ab"
                // for Dynamic10 puts writeInt(2, 10) before its two bytes, assuming a charset
                // where each ASCII letter takes one byte.
                byte[] valueBytes = SerializerUtils.getByteArrByStr(value, out.getCharsetName());
                out.writeInt(valueBytes.length, fixedLength);
                out.write(valueBytes);
                break;
            default:
                throw new SerializeException("Field：" + fieldInfo.getName() + " Error SerializeType:" + fieldAnnotation.type);
        }
    }
}
