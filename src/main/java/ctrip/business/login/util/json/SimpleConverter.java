package ctrip.business.login.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a model to and from a JSON object.
 */
public abstract class SimpleConverter<T> {

	/**
	 * Fills the given jsonObject in place and returns nothing.
	 */
	public abstract void putData(JSONObject jsonObject, T t) throws JSONException;

	public abstract T newObject(JSONObject jsonObject) throws JSONException;
}
