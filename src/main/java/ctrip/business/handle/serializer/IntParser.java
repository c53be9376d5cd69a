/*
 * Reads and writes an int field for the field-driven serializer, using a width taken from the
 * field's annotation. getLength maps Int4 to 4, Int10 to 10, and FixedLength or Default to the
 * annotation's own length. deserialze passes that width to the reader and logs the value. serialze
 * passes the same width to the writer. A null value is written as 0.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

/**
 * Shared through the static instance; it keeps no per-call state, so one object serves every
 * field.
 */
public class IntParser extends AbstractParser {

  public static IntParser instance = new IntParser();

  /**
   * Any other annotation type throws SerializeException naming the field, so a misdeclared field
   * fails at read or write time rather than using a guessed width.
   */
  private static int getLength(FieldModel fieldInfo) {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    switch (annotation.type) {
      case Int4:
        return 4;
      case Int10:
        return 10;
      case FixedLength:
      case Default:
        return annotation.length;
      default:
        throw new SerializeException("Field：" + fieldInfo.getName() + " Error SerializeType:" + annotation.type);
    }
  }

  @Override
  public Integer deserialze(SerializeReader reader, FieldModel fieldInfo) {
    int readLength = getLength(fieldInfo);
    int value = reader.readInt(readLength);
    CommLogUtil.d("fieldName =" + fieldInfo.getName() + " field type =" + fieldInfo.getFieldClass().getName()
        + " field length =" + readLength + " value =" + value);
    return value;
  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {
    // A null Integer field is written as 0 instead of failing on unboxing.
    int value = 0;
    if (instance != null) {
      value = (Integer) instance;
    }
    writer.writeInt(value, getLength(fieldInfo));
  }
}
