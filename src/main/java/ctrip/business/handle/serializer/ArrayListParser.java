/*
 * Reads and writes a list as a count of width 4 followed by its elements, each handled in turn by
 * JavaBeanParser. A null list is written as count 0, and count 0 reads back as null, so an empty
 * list also comes back as null rather than empty.
 */
package ctrip.business.handle.serializer;

import ctrip.business.comm.CommLogUtil;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;

import java.util.ArrayList;

public class ArrayListParser extends AbstractParser {

	public static ArrayListParser instance = new ArrayListParser();

	public ArrayListParser() {
	}

	@Override
	public ArrayList deserialze(SerializeReader reader, FieldModel fieldInfo) { 
		 int count=reader.readInt(4);
		if(count==0)
		{
			return  null;
		}
		else if(count<0)
		{
			// A negative count is rejected before anything else is read, since the loop below
			// takes count as the number of elements that follow.
			throw new SerializeException("Error list count:" + count);
		}
		else
		{
			ArrayList retlist=new ArrayList();
			//父类Bean
			AbstractParser parser = JavaBeanParser.instance;
			//获取泛型列表数组
			FieldModel fieldModelTemp = new FieldModel(fieldInfo.getFieldParmClass());
			for (int i = 0; i <count; i++) {
				retlist.add(parser.deserialze(reader, fieldModelTemp));
			}
			CommLogUtil
					.d("fieldName =" + fieldInfo.toString() + " field type =" + fieldInfo.getFieldClass().getName());
			return retlist;
		 
		}

 
		 
	}

	@Override
	public void serialze(SerializeWriter writer, FieldModel fieldInfo, Object instance) throws Exception {

		if(instance==null)
		{
			writer.writeInt(0,4);
		}
		else
		{
			ArrayList list=(ArrayList)instance;
			writer.writeInt(list.size(),4);
			//父类Bean
			AbstractParser parser = JavaBeanParser.instance;
			//获取泛型列表数组
			FieldModel fieldModelTemp = new FieldModel(fieldInfo.getFieldParmClass());
			for (Object object : list) {
				parser.serialze(writer,fieldModelTemp, object);
			}
		}
		
	}

}
