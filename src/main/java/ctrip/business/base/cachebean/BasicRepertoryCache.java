/*
 * Keeps a generic key-to-object map in which every read and write synchronizes on the map itself,
 * so calls from different threads run one at a time. Values come back as Object, so callers cast
 * them.
 */
package ctrip.business.base.cachebean;

import java.util.HashMap;

/**
 * BasicRepertoryCache 基础数据缓存，缓存键值对应关系
 * 
 * @param <K> 键的类型
 */
public class BasicRepertoryCache<K> extends CacheBean {

	private HashMap<K, Object> attributeMap;
	
	public BasicRepertoryCache(){
		attributeMap = new HashMap<K, Object>(16);
	}
	
	public void put(K key,Object value){
		synchronized(attributeMap){
			attributeMap.put(key, value);
		}
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object get(K key){
		synchronized(attributeMap){
			if(attributeMap.containsKey(key)){
				return attributeMap.get(key);
			}
			return null;
		}
	}
	
	public void clear(){
		synchronized(attributeMap){
			attributeMap.clear();
		}
	}
	
	public boolean contains(K key){
		synchronized(attributeMap){
			return attributeMap.containsKey(key);
		}
	}
	
	public void remove(K key){
		synchronized(attributeMap){
			if(attributeMap.containsKey(key)){
				attributeMap.remove(key);
			}
		}
	}
}
