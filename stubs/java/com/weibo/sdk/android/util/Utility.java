/*
 * encodeUrl joins Uri-encoded pairs with '&' in added order; parseUrl reads query then fragment,
 * so a repeated key keeps its last value.
 */
package com.weibo.sdk.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.weibo.sdk.android.WeiboParameters;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): URL parameter helpers and an alert. */
public class Utility {
    public static String encodeUrl(WeiboParameters parameters) {
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < parameters.size(); i++) {
            if (i > 0) {
                url.append('&');
            }
            url.append(Uri.encode(parameters.getKey(i))).append('=').append(Uri.encode(parameters.getValue(i)));
        }
        return url.toString();
    }

    /** The parameters of a URL's query and fragment. */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        Uri uri = Uri.parse(url);
        for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
            if (part == null) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return values;
    }

    public static void showAlert(Context context, String title, String text) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).create().show();
    }
}
