/*
 * Lazily builds one ClassModel per bean class and keeps it in a static concurrent map, so later
 * lookups return the stored model.
 */
package ctrip.business.handle;

import ctrip.business.CtripBusinessBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassModelCache {
	
	private final static int initialCapacity = 500;
	
	private static Map<Class<?>, ClassModel> cache = new ConcurrentHashMap<Class<?>, ClassModel>(initialCapacity);
	
	public static ClassModel getClassModel(Class<?> clazz)
	{
		ClassModel model = null;
		// Only direct subclasses pass: a class extending a subclass of CtripBusinessBean is
		// rejected too.
		if(clazz.getSuperclass() != CtripBusinessBean.class)
		{
			throw new SerializeException(clazz.getName() + " must extends CtripBusinessBean!");
		}
		if(cache.containsKey(clazz))
		{
			model = cache.get(clazz);
		}
		else
		{
			synchronized (clazz) {
				// Checked again under the class lock, so a thread that waited reuses a model
				// another thread just stored.
				if(cache.containsKey(clazz))
				{
					model = cache.get(clazz);
				}
				else
				{
					model = ClassModel.computeSetters(clazz);
					cache.put(model.getClazz(), model);
				}
			}
		}
		return model;
	}
	
}
