/*
 * Carries a long as decimal text of width 20, the only width allowed: any annotation type other
 * than Int20 throws SerializeException in both directions.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class LongParser extends AbstractParser {

  public static LongParser instance = new LongParser();

  @Override
  public Long deserialze(SerializeReader reader, FieldModel fieldInfo) {

    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    int readLength;
    switch (annotation.type) {
      case Int20:
        readLength = 20;
        break;
      default:
        throw new SerializeException("Error SerializeType:" + annotation.type);
    }
    // 根据类型获取Int的值
    String valueStr = reader.readString(readLength);
    Long l;
    // An empty field gives 0 for both primitive long and a Long object.
    if ("".equals(valueStr)) {
      l = 0L;
    } else {
      // 输出日志信息
      CommLogUtil.d("fieldName =" + fieldInfo.getName() + " field type =" + fieldInfo.getFieldClass().getName()
          + " field length =" + readLength + " value =" + valueStr);

      // Long.parseLong throws NumberFormatException for text that is not an optional sign followed
      // by digits, such as "12a", and that exception propagates to the caller.
      l = Long.parseLong(valueStr);
    }
    return l;
  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    // 字段实例值
    long value = 0;
    if (instance != null) {
      // A null Long is written as "0", and an empty read also gives 0, so null does not survive a
      // round trip.
      value = (Long) instance;
    }
    // For example, 12345 becomes the text "12345", which is then written into 20 positions.
    String valueStr = value + "";

    int writeLength;
    switch (annotation.type) {
      case Int20:
        writeLength = 20;
        break;
      default:
        throw new SerializeException(
            "Field：" + fieldInfo.getName() + " Error SerializeType:" + annotation.type);
    }
    switch (annotation.type) {
      case Int20:
        writer.writeString(valueStr, writeLength);
        return;
      default:
        throw new SerializeException(
            "Field：" + fieldInfo.getName() + " Error SerializeType:" + annotation.type);
    }
  }

}
