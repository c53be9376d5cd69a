/*
 * Writes an IEnum as its int value at width 4 and reads it back by looking that value up with
 * EnumUtil for the field's class.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.util.EnumUtil;

public class EnumParser extends AbstractParser {

  public static EnumParser instance = new EnumParser();

  @Override
  public Object deserialze(SerializeReader reader, FieldModel fieldInfo) {

    int value = reader.readInt(4);
    IEnum retEnum = EnumUtil.getEnumByValue(value, fieldInfo.getFieldClass());

    // The lookup may give null when no constant matches; the raw int then goes into the log text
    // and null is returned.
    if (retEnum == null) {
      CommLogUtil.d("fieldName =" + fieldInfo.toString() + " field type =" + fieldInfo.getFieldClass().getName()
        + " field length =4 value =" + value);
    } else {
      CommLogUtil.d("fieldName =" + fieldInfo.toString() + " field type =" + fieldInfo.getFieldClass().getName()
          + " field length =4 value =" + retEnum.getValue());
    }

    return retEnum;
  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {
    // A null enum is written as -1.
    int value = -1;
    if (instance != null) {
      value = ((IEnum) instance).getValue();
    }
    writer.writeInt(value, 4);
  }
}
