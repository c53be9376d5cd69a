/*
 * Maps a Boolean to the text "1" or "0" and back. The width comes from the field annotation:
 * FixedLength and Default use its length, Boolean always uses 1, and any other type throws
 * SerializeException in both directions.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class BooleanParser extends AbstractParser {

  public static BooleanParser instance = new BooleanParser();

  public BooleanParser() {
  }

  @Override
  public Boolean deserialze(SerializeReader reader, FieldModel fieldInfo) {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    int readLength;
    switch (annotation.type) {
      case FixedLength:
        readLength = annotation.length;
        break;
      case Default:
        readLength = annotation.length;
        break;
      case Boolean:
        readLength = 1;
        break;
      default:
        throw new SerializeException("Error SerializeType:" + annotation.type);
    }
    String valueStr = reader.readString(readLength);

    // 输出日志信息
    CommLogUtil.d("fieldName =" + fieldInfo.getName() + " field type =" + fieldInfo.getFieldClass().getName()
        + " field length =" + readLength + " value =" + valueStr);

    // Any text other than "1", including an empty read, gives false.
    return "1".equals(valueStr) ? true : false;
  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {

    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    // 字段实例值
    boolean value = false;
    // A null Boolean is written as "0", so it reads back as false rather than null.
    if (instance != null) {
      value = (Boolean) instance;
    }
    int writeLength;
    // This switch must match the one in deserialze, or the reader would consume a different width
    // than was written; for example, a Default field with length 2 writes "1" into 2 positions and
    // reads 2 back.
    switch (annotation.type) {
      case FixedLength:
        writeLength = annotation.length;
        break;
      case Default:
        writeLength = annotation.length;
        break;
      case Boolean:
        writeLength = 1;
        break;
      default:
        throw new SerializeException(
            "Field：" + fieldInfo.getName() + " Error SerializeType:" + annotation.type);
    }
    if (value) {
      writer.writeString("1", writeLength);
    } else {
      writer.writeString("0", writeLength);
    }
  }

}
