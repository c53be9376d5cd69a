/*
 * Exposes location and map functions to JavaScript in an H5 page. Each @JavascriptInterface method
 * parses its args into an H5URLCommand, posts its work through runOnUiThread, and answers through
 * callBackToH5 with the command's callback tag. locate starts a CTLocationManager request whose
 * listener routes coordinate, address, city or failure results through locateCallBack, which
 * builds a typed JSON payload. Pending requests are tracked in locationHistoryMap by sequenceId so
 * that stopLocate and clear can cancel them. The map methods hand POI arrays to the H5 adapter,
 * and getCachedCtripCity returns the cached city without starting a request.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.activity.H5AdapterManager;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5LocatePlugin extends H5Plugin {
    public static String TAG = "Locate_a";
    /**
     * Maps each caller-supplied sequenceId to the handle returned by startLocating, which is what
     * cancelLocating takes; entries are added only for non-empty ids and removed when a request
     * ends with a city or a failure.
     */
    public HashMap<String, Object> locationHistoryMap = new HashMap<>();

    public H5LocatePlugin(H5Fragment fragment) {
        super(fragment);
    }

    @Override
    public void clear() {
        super.clear();
        // Every tracked request is cancelled before the map is emptied, so pending requests are
        // stopped rather than just forgotten.
        Iterator<Object> it = this.locationHistoryMap.values().iterator();
        while (it.hasNext()) {
            CTLocationManager.getInstance(h5Activity).cancelLocating(it.next());
        }
        this.locationHistoryMap.clear();
    }

    /**
     * Builds the payload in priority order: a city gives type "CtripCity" with the city's own
     * JSON; otherwise lat/lng come from the point, with type "address" and the address fields when
     * geoAddress is present, else type "geo". msg carries any error text and is passed through
     * unchanged.
     */
    private void locateCallBack(CTGeoAddress geoAddress, CTCoordinate2D point, CTCtripCity city, String msg, String callBackName) {
        JSONObject jsonObject = null;
        // An address's own coordinate replaces the point that was passed in.
        if (geoAddress != null) {
            point = geoAddress.coordinate;
        }
        try {
            try {
                jsonObject = new JSONObject();
                String type = "geo";
                JSONObject value = null;
                if (city != null) {
                    value = city.toJSONObject();
                    type = "CtripCity";
                } else {
                    value = new JSONObject();
                    // Coordinates are sent as strings, e.g. a latitude of 31.2 becomes "31.2".
                    value.put("lat", point.latitude + "");
                    value.put("lng", point.longitude + "");
                    if (geoAddress != null) {
                        type = "address";
                        value.put("country", geoAddress.country);
                        value.put("countryShortName", geoAddress.countryShortName);
                        value.put("province", geoAddress.province);
                        // The city name is written under both "ctyName" and "city".
                        value.put("ctyName", geoAddress.city);
                        value.put("city", geoAddress.city);
                        value.put("district", geoAddress.district);
                        value.put("addrs", geoAddress.formattedAddress);
                    }
                }
                jsonObject.put("type", type);
                jsonObject.put("value", value);
            } catch (Exception e) {
                // On the failure path city, address and point are all null, so reading
                // point.latitude throws and the payload ends up null.
                e.printStackTrace();
                // on failure the H5 side gets an empty result
                jsonObject = null;
            }
        } finally {
            // Runs in finally so the H5 side always gets a callback, carrying msg even when no
            // payload was built.
            callBackToH5(callBackName, msg, jsonObject);
        }
    }

    @JavascriptInterface
    public void locate(String args) {
        writeLog(args);
        final H5URLCommand cmd = new H5URLCommand(args);
        // JavaScript bridge calls arrive off the main thread, so the work is posted with
        // runOnUiThread.
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int timeOut;
                try {
                    JSONObject arguments = cmd.getArgumentsDict();
                    int requestedTimeOut = arguments.optInt("timeout", 0);
                    // A missing key reads as false, i.e. no forced locate.
                    boolean fresh = arguments.optBoolean("isForceLocate");
                    final String sessionId = arguments.optString("sequenceId", null);
                    // timeout is given in seconds; out-of-range values fall back to 15s
                    if (requestedTimeOut > 1 && requestedTimeOut < 60) {
                        // For example, 10 becomes 10000 ms, while 1, 60 or a missing value (0) all
                        // give 15000 ms.
                        timeOut = requestedTimeOut * 1000;
                    } else {
                        timeOut = 15000;
                    }
                    boolean isNeedCtripCity = arguments.optBoolean("isNeedCtripCity", false);
                    // Passes the negation of isForceLocate and keeps the returned handle for
                    // cancellation. Each listener method reports to the same callback tag, so one
                    // locate call can produce several H5 callbacks.
                    Object locationHistory = CTLocationManager.getInstance(H5LocatePlugin.this.h5Activity).startLocating(timeOut, !fresh, new CTLocationListener() {
                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
                            H5LocatePlugin.this.locateCallBack(null, coordinate2D, null, null, cmd.getCallbackTagName());
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress address) {
                            H5LocatePlugin.this.locateCallBack(address, address.coordinate, null, null, cmd.getCallbackTagName());
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity city) {
                            H5LocatePlugin.this.locateCallBack(null, null, city, null, cmd.getCallbackTagName());
                            // Only the city and failure callbacks drop the map entry; coordinate
                            // and address results leave it for stopLocate or clear.
                            H5LocatePlugin.this.locationHistoryMap.remove(sessionId);
                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            // Each known fail type maps to a message prefixed with a code from
                            // -201 to -205; any other type leaves msg empty.
                            String msg = "";
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                    msg = "(-201)定位未开启";
                                    break;
                                case CTLocationFailTypeCoordinate:
                                    msg = "(-202)获取经纬度失败";
                                    break;
                                case CTLocationFailTypeTimeout:
                                    msg = "(-203)定位超时";
                                    break;
                                case CTLocationFailTypeGeoAddress:
                                    msg = "(-204)逆地址解析失败";
                                    break;
                                case CTLocationFailTypeCtripCity:
                                    msg = "(-205)获取Ctrip城市信息失败";
                                    break;
                            }
                            // With all inputs null, locateCallBack sends msg with a null payload.
                            H5LocatePlugin.this.locateCallBack(null, null, null, msg, cmd.getCallbackTagName());
                            H5LocatePlugin.this.locationHistoryMap.remove(sessionId);
                        }
                    }, isNeedCtripCity);
                    // The handle is stored only when a sequenceId was given, because stopLocate
                    // looks requests up by that id.
                    if (!StringUtil.emptyOrNull(sessionId) && locationHistory != null) {
                        H5LocatePlugin.this.locationHistoryMap.put(sessionId, locationHistory);
                    }
                } catch (Exception e) {
                    // A failure while reading the arguments or starting location is only printed,
                    // and no callback reaches H5 on this path.
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void showMap(String args) {
        writeLog(args);
        final H5URLCommand cmd = new H5URLCommand(args);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole arguments dictionary is treated as one POI and wrapped in a
                // one-element array.
                JSONObject pointDic = cmd.getArgumentsDict();
                JSONArray poiArray = new JSONArray();
                poiArray.put(pointDic);
                H5LocatePlugin.this.startMapActivityWithPOIList(poiArray);
                // Success is reported right after the map is started, with no payload.
                H5LocatePlugin.this.callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    private void startMapActivityWithPOIList(JSONArray poiArray) {
        H5AdapterManager.getH5Adapter().startMapActivityWithPOIList(this.h5Activity, poiArray);
    }

    @JavascriptInterface
    public void showMapWithPOIList(String args) {
        writeLog(args);
        final H5URLCommand cmd = new H5URLCommand(args);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONArray poiArray = null;
                JSONObject argument = cmd.getArgumentsDict();
                if (argument != null && argument.length() > 0) {
                    try {
                        // Throws JSONException when "poiList" is missing or not an array; it is
                        // caught and poiArray stays null.
                        poiArray = argument.getJSONArray("poiList");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An absent or empty list returns the error "NO POI List", and no map is opened.
                if (poiArray == null || poiArray.length() == 0) {
                    H5LocatePlugin.this.callBackToH5(cmd.getCallbackTagName(), "NO POI List", null);
                    return;
                }
                H5LocatePlugin.this.startMapActivityWithPOIList(poiArray);
                H5LocatePlugin.this.callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void getCachedCtripCity(String args) {
        writeLog(args);
        final H5URLCommand cmd = new H5URLCommand(args);
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads only the cache and starts no location request; a null city sends a null
                // payload.
                CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
                JSONObject jsonObject = null;
                if (cachedCtripCity != null) {
                    jsonObject = cachedCtripCity.toJSONObject();
                }
                H5LocatePlugin.this.callBackToH5(cmd.getCallbackTagName(), jsonObject);
            }
        });
    }

    @JavascriptInterface
    public void stopLocate(String args) {
        writeLog(args);
        final H5URLCommand cmd = new H5URLCommand(args);
        // Read on the calling thread before posting. A missing id becomes "", which never matches
        // because only non-empty ids are stored.
        final String sequenceId = cmd.getArgumentsDict().optString("sequenceId", "");
        h5Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Object locationHistory = H5LocatePlugin.this.locationHistoryMap.get(sequenceId);
                if (locationHistory != null) {
                    CTLocationManager.getInstance(H5LocatePlugin.this.h5Activity).cancelLocating(locationHistory);
                }
                // The callback is sent whether or not a matching request was found.
                H5LocatePlugin.this.callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }
}
