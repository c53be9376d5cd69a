/*
 * Static pass-throughs to fastjson's JSON class, which turn an object into a JSON string or parse
 * a string into one object or a list.
 */
package ctrip.business.login.util.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtil {

	public static String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T toObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static <T> List<T> toList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
