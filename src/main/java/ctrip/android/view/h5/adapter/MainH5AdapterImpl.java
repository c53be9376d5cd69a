package ctrip.android.view.h5.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.view.h5.activity.CtripH5Manager;
import ctrip.android.view.h5.activity.DefaultH5AdapterImpl;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.common.BusinessCommonParameter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's adapter, which H5AdapterManager loads: it keeps the stack of open pages in CtripH5Manager,
 * where Page_a.backToPage looks for them, gives the client ID, dials, opens the map and hands what the
 * H5 layer records to the analytics agent; the other hooks are those of the default adapter.
 */
public class MainH5AdapterImpl extends DefaultH5AdapterImpl {

    @Override
    public void pushH5PageToList(String pageName, H5Fragment container) {
        CtripH5Manager.pushH5PageToList(pageName, container);
    }

    @Override
    public void popH5PageFromList(H5Fragment container) {
        CtripH5Manager.popH5PageFromList(container);
    }

    @Override
    public String getClientId() {
        return BusinessCommonParameter.CLIENT_ID;
    }

    @Override
    public void makeCall(Activity activity, String phone, String bizType, String pageCode) {
        // ACTION_DIAL only fills in the dialer, and the user still places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Opens the device's map on the first point of the list, with its name as the label. */
    @Override
    public void startMapActivityWithPOIList(Activity activity, JSONArray POIList) {
        // The list must hold at least one object. Only the first point is shown.
        JSONObject poi = POIList.optJSONObject(0);
        // optDouble gives NaN for a missing key. For example, lat 31.2 and lng 121.4 give
        // "geo:31.2,121.4?q=31.2,121.4(name)".
        String point = poi.optDouble("lat") + "," + poi.optDouble("lng");
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(poi.optString("name")) + ")")));
    }

    @Override
    public void logTrace(String action, Object value) {
        UBTMobileAgent.getInstance().trace(action, value);
    }

    @Override
    public void logMetrics(String name, Double value, Map<String, String> map) {
        UBTMobileAgent.getInstance().sendMetric(name, value, map);
    }

    @Override
    public void logCode(String code, Map<String, Object> map) {
        // Codes go out as traces, with the whole map as the value.
        UBTMobileAgent.getInstance().trace(code, map);
    }
}
