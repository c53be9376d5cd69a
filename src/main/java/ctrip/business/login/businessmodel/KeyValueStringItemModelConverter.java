/*
 * Converts KeyValueStringItemModel to and from a JSON object with "key" and "value" members.
 * putData writes both fields, and newObject builds a fresh model from them.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.login.util.json.SimpleConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueStringItemModelConverter extends SimpleConverter<KeyValueStringItemModel>{

	private static final String ITEM_KEY = "key";
	private static final String ITEM_VALUE = "value";
	
	@Override
	public void putData(JSONObject jsonObject, KeyValueStringItemModel t)
			throws JSONException {
		jsonObject.put(ITEM_KEY, t.key);
		jsonObject.put(ITEM_VALUE, t.value);
	}

	@Override
	public KeyValueStringItemModel newObject(JSONObject jsonObject)
			throws JSONException {
		KeyValueStringItemModel itemModel = new KeyValueStringItemModel();
		// org.json getString throws JSONException when a member is absent, so input without both
		// members fails instead of keeping the empty defaults.
		itemModel.key = jsonObject.getString(ITEM_KEY);
		itemModel.value = jsonObject.getString(ITEM_VALUE);
		return itemModel;
	}

}
