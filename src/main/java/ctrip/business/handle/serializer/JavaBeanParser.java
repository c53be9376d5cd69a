/*
 * Serializes a bean by walking the fields listed in its cached ClassModel and handing each one to
 * the parser that ParserConfig picks from the field's annotation and class. Reading creates the
 * bean through its default constructor and fills the fields in the same list order. Writer and
 * reader therefore stay aligned only while that order and each field's parser match on both sides.
 * NullableClass fields get a presence flag of width 4 ahead of their content, and any other bean
 * must not be null.
 */
package ctrip.business.handle.serializer;

import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.ClassModel;
import ctrip.business.handle.ClassModelCache;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.annotation.SerializeType;

import java.util.List;

public class JavaBeanParser extends AbstractParser {

  public static JavaBeanParser instance = new JavaBeanParser();

  public JavaBeanParser() {
  }

  @Override
  public Object deserialze(SerializeReader reader, FieldModel fieldInfo) {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    // 针对Nullable类型进行处理
    if (annotation != null && annotation.type == SerializeType.NullableClass) {
      // A flag of 0 means no content follows, so nothing else is read for this field.
      int presentFlag = reader.readInt(4);
      if (presentFlag == 0) {
        return null;
      }
    }

    ClassModel beanInfo = ClassModelCache.getClassModel(fieldInfo.getFieldClass());
    Object instance;
    try {
      instance = beanInfo.getDefaultConstructor().newInstance();

      // 设置CtripBusinessBean的编码方式
      CtripBusinessBean temp = (CtripBusinessBean) instance;
      temp.setCharsetName(reader.getCharsetName());

    } catch (Exception e) {
      throw new SerializeException("New Instance Fail!", e);
    }

    // 遍历所有字段
    List<FieldModel> fieldList = beanInfo.getFieldList();

    CommLogUtil.d("fieldName =" + fieldInfo.toString() + " field type =" + fieldInfo.getFieldClass().getName());

    for (FieldModel fieldTemp : fieldList) {
      Class<?> fieldClass = fieldTemp.getFieldClass();
      FieldAnnotationModel fieldTempAnnotation = fieldTemp.getFieldAnnotation();
      try {
        AbstractParser parser = ParserConfig.getGlobalInstance().getDeserializer(fieldTempAnnotation, fieldClass);


        Object obj = parser.deserialze(reader, fieldTemp);

        // A null result leaves the field at the value the default constructor gave it.
        if (obj != null) {
          // 设置accessible为true，如果是public可提高反射速度
          fieldTemp.setAccessible(true);
          // 设置值到实例中
          fieldTemp.set(instance, obj);
        }
      } catch (Exception e) {
        CommLogUtil.e("反序列化字段：" + fieldTemp.getName() + "出错！,CurrentIndex:" + reader.getCurrentIndex());
        // Any failure is rethrown as SerializeException, which aborts the whole bean.
        throw new SerializeException(e);
      }
    }
    return instance;
  }

  @Override
  public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {
    FieldAnnotationModel annotation = fieldInfo.getFieldAnnotation();
    // 针对Nullable类型进行处理
    if (annotation != null && annotation.type == SerializeType.NullableClass) {
      if (instance == null) {
        writer.writeString("0", 4);
        return;
      } else {
        writer.writeString("1", 4);
      }
    }

    // Past the NullableClass check, a null bean cannot be written, since there would be no field
    // values to read back.
    if (instance == null) {
      throw new SerializeException(fieldInfo.getName() + " can't be null!");
    }

    ClassModel beanInfo = ClassModelCache.getClassModel(fieldInfo.getFieldClass());
    // 遍历所有字段
    List<FieldModel> fieldList = beanInfo.getFieldList();
    for (FieldModel fieldTemp : fieldList) {
      Object value = null;
      try {
        // 设置accessible为true，如果是public可提高反射速度
        fieldTemp.setAccessible(true);
        // 获取field的值
        value = fieldTemp.get(instance);

          // Each value, even null, is passed to its parser, which decides how a null is encoded.
          AbstractParser parser = ParserConfig.getGlobalInstance().getDeserializer(fieldTemp.getFieldAnnotation(), fieldTemp.getFieldClass());
          parser.serialze(writer, fieldTemp, value);

      } catch (Exception e) {
        CommLogUtil.e("序列化字段：" + fieldTemp.getName() + "出错！,value:" + value);
        throw new SerializeException(e);
      }
    }
  }
}
