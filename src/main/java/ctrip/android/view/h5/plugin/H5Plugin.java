/*
 * Base class for the bridge plugins. It keeps the owning fragment and that fragment's activity,
 * and routes every reply through callBackToH5, which first checks the tag name for a default
 * action.
 */
package ctrip.android.view.h5.plugin;

import android.support.v4.app.FragmentActivity;

import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class H5Plugin {
	protected H5Fragment h5Fragment;
	protected FragmentActivity h5Activity;

	public H5Plugin() {

	}

	public H5Plugin(H5Fragment h5Fragment) {
		this.h5Fragment = h5Fragment;
		// The activity is captured once, at construction, so the fragment must already be attached
		// to it.
		this.h5Activity = h5Fragment.getActivity();
	}

	public void writeLog(String log) {
	}

	/**
	 * Does nothing here; subclasses override it to release what they registered.
	 */
	public void clear() {

	}

	protected static final String kHomeTagName = "home";
	protected static final String kMoreHomeTagName = "more_home";
	protected static final String kCallTagName = "call";
	protected static final String kSearchTagName = "search";

	public void callBackToH5(String tagname, JSONObject param) {
		if (!handleDefaultActionForTagName(tagname)) {
			h5Fragment.callBackToH5(tagname, param);
		}
	}

	public void callBackToH5(String tagname, String erroCode, JSONObject param) {
		if (!handleDefaultActionForTagName(tagname)) {
			h5Fragment.callBackToH5(tagname, erroCode, param);
		}
	}

	/**
	 * Returns true when the reply is consumed: an empty tag sends nothing, and "home" or
	 * "more_home" in any case finishes the activity instead of calling back.
	 */
	private boolean handleDefaultActionForTagName(String tagName) {
		boolean result = false;
		if (StringUtil.emptyOrNull(tagName))
			result = true;
		else if (tagName.equalsIgnoreCase(kHomeTagName) || tagName.equalsIgnoreCase(kMoreHomeTagName)) {
			h5Activity.finish();
			result = true;
		}
		return result;
	}
}
