package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Business_a: device and package info, the contact picker, and the log calls that answer empty. */
@RunWith(RobolectricTestRunner.class)
public class H5BusinessPluginTest {

    @Test
    public void answersDeviceInfoOpensTheContactPickerAndAcknowledgesLogs() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");

        JSONObject device = page.call("Business_a", "getDeviceInfo", "{\"callback_tagname\":\"device\"}");
        assertEquals("device", device.getString("tagname"));
        assertEquals("861234567890123", device.getJSONObject("param").getString("IMEI"));
        assertEquals("安卓", device.getJSONObject("param").getString("OS"));
        JSONObject packageInfo = page.call("Business_a", "checkAppPackageInfo", "{\"callback_tagname\":\"pkg\"}");
        assertEquals("pkg", packageInfo.getString("tagname"));
        assertFalse(packageInfo.has("param"));

        page.call("Business_a", "chooseContactFromAddressbook", "{\"callback_tagname\":\"contact\"}");
        Intent picker = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("vnd.android.cursor.item/contact", picker.getType());

        assertEquals("log", page.call("Business_a", "sendUBTLog", "{\"callback_tagname\":\"log\",\"tags\":{\"a\":\"1\"}}").getString("tagname"));
        assertEquals("trace", page.call("Business_a", "sendUBTTrace", "{\"callback_tagname\":\"trace\",\"traceName\":\"t\"}").getString("tagname"));
        assertEquals("metric", page.call("Business_a", "sendUBTMetrics", "{\"callback_tagname\":\"metric\",\"numValue\":2}").getString("tagname"));
    }
}
