/*
 * Carries decimal fields as plain strings whose width is set by the annotation: Decimal uses the
 * annotation's length, Decimal6 uses 12, Decimal2 uses 10 and Decimal1 uses 6. No numeric parsing
 * or formatting happens here, so the caller supplies and receives the text as it is passed to the
 * writer and returned by the reader.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class DecimalParser extends AbstractParser {

  public static DecimalParser instance = new DecimalParser();

  public DecimalParser() {
  }

  @Override
  public String deserialze(SerializeReader reader, FieldModel fieldInfo) {

    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    int readLength;
    switch (annotation.type) {
      case Decimal:
        readLength = annotation.length;
        break;
      case Decimal6:
        readLength = 12;
        break;
      case Decimal2:
        readLength = 10;
        break;
      case Decimal1:
        readLength = 6;
        break;
      default:
        throw new SerializeException("Error SerializeType:" + annotation.type);
    }
    // 读取字符串
    String strValue = reader.readString(readLength);


    CommLogUtil.d("[fieldName =" + fieldInfo.getName() + " field type =" + fieldInfo.getFieldClass().getName()
        + " field length =" + readLength + " value =" + strValue + "]");

    // The value stays a String; a Decimal2 field, for example, hands back whatever text the reader
    // returns for its 10 positions.
    return strValue;
  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();

    // 字段实例值
    String value = "";
    // A null value is written as an empty string at the chosen width; any other instance must be a
    // String, or the cast throws ClassCastException.
    if (instance != null) {
      value = (String) instance;
    }

    int writeLength;
    switch (annotation.type) {
      case Decimal:
        writeLength = annotation.length;
        break;
      case Decimal6:
        writeLength = 12;
        break;
      case Decimal2:
        writeLength = 10;
        break;
      case Decimal1:
        writeLength = 6;
        break;
      default:
        throw new SerializeException("Error SerializeType:" + annotation.type);
    }
    writer.writeString(value, writeLength);
  }
}
