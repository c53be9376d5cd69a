/*
 * Maps BasicItemSettingModel to and from org.json objects, and both methods share the two key
 * constants, so putData output reads back through newObject.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.login.util.json.SimpleConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicItemSettingModelConverter extends SimpleConverter<BasicItemSettingModel>{

	private static final String ITEM_TYPE = "itemType";
	private static final String ITEM_VALUE = "itemValue";

	@Override
	public void putData(JSONObject jsonObject, BasicItemSettingModel t) throws JSONException {
		
		jsonObject.put(ITEM_TYPE, t.itemType);
		jsonObject.put(ITEM_VALUE, t.itemValue);
	}

	@Override
	public BasicItemSettingModel newObject(JSONObject jsonObject) throws JSONException {
		
		BasicItemSettingModel model = new BasicItemSettingModel();
		// getInt and getString throw JSONException when a key is missing, so a partial object
		// fails instead of keeping the field defaults.
		model.itemType = jsonObject.getInt(ITEM_TYPE);
		model.itemValue = jsonObject.getString(ITEM_VALUE);
		
		return model;
	}
}
