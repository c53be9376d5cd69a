/*
 * Packs an array of IEnum constants into one int of width 4 by OR-ing their values, and unpacks
 * that int through EnumUtil using the array's component type.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.enumclass.IEnum;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.util.EnumUtil;

public class EnumArrParser extends AbstractParser {

  public static EnumArrParser instance = new EnumArrParser();

  @Override
  public Object deserialze(SerializeReader reader, FieldModel fieldInfo) {

    fieldInfo.getFieldAnnotation();
    int value = reader.readInt(4);
    // getComponentType gives the enum class, because the field itself is declared as an array.
    IEnum[] retEnumArr = EnumUtil.getEnumArrByValue(value, fieldInfo.getFieldClass().getComponentType());

    CommLogUtil
        .d("[fieldName =" + fieldInfo.toString() + " field type =" + fieldInfo.getFieldClass().getName()
            + " field length =4 value =" + retEnumArr[0].getValue() + "]");

    return retEnumArr;
  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {
    fieldInfo.getFieldAnnotation();

    // Values are combined bitwise; for example, constants with values 1 and 4 give 5, and a null
    // array writes 0.
    int value = 0;
    if (instance != null) {
      IEnum[] enumArr = (IEnum[]) instance;
      int length = enumArr.length;
      for(int i=0;i<length;i++){
    	  IEnum iEnum=enumArr[i];
          value |= iEnum.getValue();
    	  
      }

    }

    writer.writeInt(value, 4);
  }
}
