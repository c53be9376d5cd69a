/*
 * Parses the JSON argument of a bridge call once and gives access to the parsed object and its
 * callback tag.
 */
package ctrip.android.view.h5.plugin;

import org.json.JSONObject;

public class H5URLCommand {
	private JSONObject argumentsDict;
	private final String kTagNameKey = "callback_tagname";
	private String callbackTagName;

	public H5URLCommand(String jsonStr) {
		// For null, empty or unparsable input both fields stay null; valid JSON without the tag
		// key gives an empty tag.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				argumentsDict = new JSONObject(jsonStr);
				callbackTagName = argumentsDict.optString(kTagNameKey, "");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getCallbackTagName() {
		return callbackTagName;
	}

	public JSONObject getArgumentsDict() {
		return argumentsDict;
	}
}
