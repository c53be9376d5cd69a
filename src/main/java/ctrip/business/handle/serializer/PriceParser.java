/*
 * Reads and writes PriceType values as decimal text, converting through
 * SerializerUtils.toDecimalInt and toDecimalString. Both directions pick a width from the
 * annotated type with the same table, except Dynamic: reading takes the value length from the
 * stream, while writing puts a byte-count prefix of width 4 before the value bytes. A null
 * PriceType is written as 0, and an empty read is decoded as 0.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.utils.SerializerUtils;

public class PriceParser extends AbstractParser {

    /**
     * Shared instance that ParserConfig hands out for PriceType fields and Price-annotated fields.
     */
    public static PriceParser instance = new PriceParser();

    @Override
    public PriceType deserialze(SerializeReader reader, FieldModel fieldModel) {
        FieldAnnotationModel fieldAnnotation = fieldModel.getFieldAnnotation();
        int fixedLength = 0;
        // Widths: Price, Decimal2 and Int10 are 10, Decimal6 is 12, Decimal1 is 6, Int4 is 4;
        // Default and Decimal take the length from the annotation. Any other type throws.
        switch (fieldAnnotation.type) {
            case Price:
                fixedLength = 10;
                break;
            case Default:
                fixedLength = fieldAnnotation.length;
                break;
            case Dynamic:
                // The length prefix is consumed here, before the value, so the reader is
                // positioned at the value text when readString runs.
                fixedLength = reader.readInt(4);
                break;
            case Decimal:
                fixedLength = fieldAnnotation.length;
                break;
            case Decimal6:
                fixedLength = 12;
                break;
            case Decimal2:
                fixedLength = 10;
                break;
            case Decimal1:
                fixedLength = 6;
                break;
            case Int4:
                fixedLength = 4;
                break;
            case Int10:
                fixedLength = 10;
                break;
            default:
                throw new SerializeException("Error SerializeType:" + fieldAnnotation.type);
        }
        String value = reader.readString(fixedLength);
        // An empty read becomes "0" so toDecimalInt always gets a number; a blank field therefore
        // decodes to the same PriceType as a written zero.
        if ("".equals(value)) {
            value = "0";
        }
        int priceValue = SerializerUtils.toDecimalInt(value);
        CommLogUtil.d("[fieldName =" + fieldModel.getName() + " field type =" + fieldModel.getFieldClass().getName() + " field length =" + fixedLength + " value =" + value + "]");
        return new PriceType(priceValue);
    }

    @Override
    public void serialze(SerializeWriter out, FieldModel fieldInfo, Object fieldValue) throws Exception {
        FieldAnnotationModel fieldAnnotation = fieldInfo.getFieldAnnotation();
        PriceType priceType = null;
        // A null value leaves priceType null, and the conversion below then writes the text for 0.
        if (fieldValue != null) {
            priceType = (PriceType) fieldValue;
        }

        int fixedLength = 0;
        switch (fieldAnnotation.type) {
            case Price:
                fixedLength = 10;
                break;
            case Default:
                fixedLength = fieldAnnotation.length;
                break;
            case Dynamic:
                // For Dynamic this is the width of the length prefix, not of the value, matching
                // readInt(4) in deserialze.
                fixedLength = 4;
                break;
            case Decimal:
                fixedLength = fieldAnnotation.length;
                break;
            case Decimal6:
                fixedLength = 12;
                break;
            case Decimal2:
                fixedLength = 10;
                break;
            case Decimal1:
                fixedLength = 6;
                break;
            case Int4:
                fixedLength = 4;
                break;
            case Int10:
                fixedLength = 10;
                break;
            default:
                throw new SerializeException("Field：" + fieldInfo.getName() + " Error SerializeType:" + fieldAnnotation.type);
        }
        String value = SerializerUtils.toDecimalString(priceType != null ? priceType.priceValue : 0);
        // Dynamic encodes the text in the writer's charset and writes its byte count before the
        // bytes, e.g. a 5-byte value gives writeInt(5, 4) and then those 5 bytes; all other types
        // write the text into the fixed width.
        if (fieldAnnotation.type == SerializeType.Dynamic) {
            byte[] valueBytes = SerializerUtils.getByteArrByStr(value, out.getCharsetName());
            out.writeInt(valueBytes.length, fixedLength);
            out.write(valueBytes);
        } else {
            out.writeString(value, fixedLength);
        }
    }
}
