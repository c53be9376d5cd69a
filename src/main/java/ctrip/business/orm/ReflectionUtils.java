/*
 * Reflection helpers: isSubclassOf walks up the superclass chain and compares each ancestor to the
 * target, so a class never counts as its own subclass, and getFields gathers the declared fields
 * of a class and its ancestors below Object, subclass fields first.
 */
package ctrip.business.orm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectionUtils 
{
	
	public static boolean isSubclassOf(Class<?> c , Class<?> superClass)
	{
		if(c.getSuperclass() != null)
		{
			if(c.getSuperclass().equals(superClass))
			{
				return true;
			}
			else
			{
				return isSubclassOf(c.getSuperclass(),superClass);
			}
		}
		else
		{
			return false;
		}
	}
	
	public static List<Field> getFields(Class<?> clazz)
	{
		List<Field> fields = new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields()));
		if(!clazz.getSuperclass().equals(Object.class))
		{
			List<Field> parentsClassFields = getFields(clazz.getSuperclass());
			fields.addAll(parentsClassFields);
		}
		return fields;
	}

}
