/*
 * Turns a URI's query, with any fragment appended after '#', into a map from decoded parameter
 * names to values. Names are cut out by scanning for '&' and '='. Values come from
 * Uri.getQueryParameter when there is no fragment, and from the raw text otherwise.
 */
package ctrip.foundation.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class CtripURLUtil {
    public static HashMap<String, String> getValueMap(Uri uri) {
        String parameterStrs;
        HashMap<String, String> values = new HashMap();
        if (uri != null) {
            parameterStrs = uri.getEncodedQuery();
            String fragmentStrs = uri.getEncodedFragment();
            // A literal "null" query or fragment counts as absent, so it never becomes a
            // parameter.
            if (StringUtil.emptyOrNull(parameterStrs) || parameterStrs.equals("null")) {
                parameterStrs = "";
            }
            if (StringUtil.emptyOrNull(fragmentStrs) || fragmentStrs.equals("null")) {
                fragmentStrs = "";
            }
            if (!StringUtil.emptyOrNull(fragmentStrs)) {
                parameterStrs = String.valueOf(parameterStrs) + "#" + fragmentStrs;
            }
            if (!StringUtil.emptyOrNull(parameterStrs)) {
                Set<String> names = new LinkedHashSet();
                int start = 0;
                do {
                    int tmpIndex;
                    int next = parameterStrs.indexOf('&', start);
                    if (next == -1) {
                        next = parameterStrs.length();
                    }
                    int end = parameterStrs.indexOf('=', start);
                    if (end > next || end == -1) {
                        end = next;
                    }
                    String name = parameterStrs.substring(start, end);
                    names.add(Uri.decode(name));
                    // With a fragment, values are cut as raw encoded text up to the next '&', so
                    // the fragment stays on the last value: "a=1&b=2#x" gives a=1 and b=2#x.
                    if (parameterStrs.contains("#")) {
                        tmpIndex = parameterStrs.indexOf('&', end);
                        if (tmpIndex == -1) {
                            tmpIndex = parameterStrs.length();
                        }
                        String value = "";
                        // A name with no '=' leaves end on the '&' or the string end, so this
                        // check fails and the value stays empty.
                        if (end + 1 <= tmpIndex) {
                            value = parameterStrs.substring(end + 1, tmpIndex);
                        }
                        values.put(Uri.decode(name), value);
                    } else {
                        // The still-encoded name is looked up here, which gives the decoded first
                        // value, or null.
                        values.put(Uri.decode(name), uri.getQueryParameter(name));
                    }
                    start = next + 1;
                } while (start < parameterStrs.length());
            }
        }
        return values;
    }
}
