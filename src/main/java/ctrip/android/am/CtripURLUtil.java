/*
 * Turns a Uri's encoded query, with any fragment appended after '#', into a map from decoded
 * parameter names to values.
 */
package ctrip.android.am;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class CtripURLUtil {

	public static HashMap<String, String> getValueMap(Uri uriObj) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (uriObj != null) {
			String parameterStrs = uriObj.getEncodedQuery();

			String extra = uriObj.getEncodedFragment();
			// The literal text null counts as absent.
			if (emptyOrNull(parameterStrs) || parameterStrs.equals("null")) {
				parameterStrs = "";
			}
			if (emptyOrNull(extra) || extra.equals("null")) {
				extra = "";
			}
			if (!emptyOrNull(extra)) {
				parameterStrs = parameterStrs + '#' + extra;
			}
			if (!emptyOrNull(parameterStrs)) {
				Set<String> names = new LinkedHashSet<String>();
				final int length = parameterStrs.length();
				int start = 0;
				do {
					int nextAmpersand = parameterStrs.indexOf('&', start);
					int end = nextAmpersand != -1 ? nextAmpersand : length;

					// With no '=' before the next '&', the whole segment becomes the name and the
					// value is empty.
					int separator = parameterStrs.indexOf('=', start);
					if (separator > end || separator == -1) {
						separator = end;
					}

					String name = parameterStrs.substring(start, separator);
					names.add(Uri.decode(name));
					// With a '#' present, values are sliced from the raw text and stay encoded;
					// for example, query a=1&b=2 with fragment c gives a=1 and b=2#c.
					if (parameterStrs.contains("#")) {

						int l_nextAmpersand = parameterStrs.indexOf('&', separator);
						int l_end = l_nextAmpersand != -1 ? l_nextAmpersand : length;
						String value = "";
						if (separator + 1 <= l_end) {
							value = parameterStrs.substring(separator + 1, l_end);
						}
						hashMap.put(Uri.decode(name), value);
					} else {
						hashMap.put(Uri.decode(name), uriObj.getQueryParameter(name));
					}
					// A trailing '&' adds no entry, because start then equals length and the loop
					// ends.
					start = end + 1;
				} while (start < length);

			}
		}
		return hashMap;
	}

	public static boolean emptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

}
