/*
 * Encodes a byte array as a length prefix followed by the raw bytes. ByteArray and FixedLength use
 * a prefix of width 10 and VariableLength a prefix of width 4. Any other annotation type throws
 * SerializeException.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

public class ByteArrParser extends AbstractParser {

  public static ByteArrParser instance = new ByteArrParser();

  public ByteArrParser() {
  }

  @Override
  public byte[] deserialze(SerializeReader reader, FieldModel fieldInfo) {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    int readLength;
    switch (annotation.type) {
      // Both types share the width-10 prefix, so they are read the same way.
      case ByteArray:
      case FixedLength:
        readLength = reader.readInt(10);
        break;
      case VariableLength:
        readLength = reader.readInt(4);
        break;
      default:
        throw new SerializeException("Error SerializeType:" + annotation.type);
    }

    // A zero length yields null, so a null array and a zero-length array read back the same; a
    // negative length throws before any bytes are read.
    if (readLength == 0) {
      return null;
    } else if (readLength < 0) {
      throw new SerializeException("Error byte array length:" + readLength);
    } else {
      CommLogUtil.d("fieldName =" + fieldInfo.toString() + " field type ="
          + fieldInfo.getFieldClass().getName() + " field length =" + readLength + " value =");
      // 读取字段值
      return reader.readByteArr(readLength);
    }

  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    byte[] value = null;
    if (instance != null) {
      value = (byte[]) instance;
    }
    switch (annotation.type) {
      case ByteArray:
      case FixedLength:
        if (value != null) {
          writer.writeInt(value.length, 10);
          // 写入数据
          writer.write(value);
        } else {
          // For a null array the 10-wide prefix is skipped by the writer, while the VariableLength
          // branch below writes an explicit 0.
          writer.skip(10);
        }
        break;
      case VariableLength:
        if (value != null) {
          // For example, a 3-byte array is written as the value 3 at width 4, followed by the
          // three bytes.
          writer.writeInt(value.length, 4);
          writer.write(value);
        } else {
          writer.writeInt(0, 4);
        }
        break;
      default:
        throw new SerializeException("Error SerializeType:" + annotation.type);
    }
  }

}
