/*
 * Drives Business_a the way the page would. Device and package info answer at once. The contact
 * picker answers only when the activity receives the picker's result. The UBT log calls answer
 * with just the tag. Contact data comes from fake cursors registered on the activity's content
 * resolver for the picked contact URI and for the phone table, so both the answers and the query
 * arguments can be checked.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

/** Business_a: device and package info, the contact picker and its answer, and the log calls that answer empty. */
@RunWith(RobolectricTestRunner.class)
public class H5BusinessPluginTest {

    @Test
    public void answersDeviceInfoAndThePickedContactAndAcknowledgesLogs() throws Exception {
        // The device id is set on the telephony shadow before the page is built, and getDeviceInfo
        // is expected to report it as IMEI.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("861234567890123");
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");

        JSONObject device = page.call("Business_a", "getDeviceInfo", "{\"callback_tagname\":\"device\"}");
        assertEquals("device", device.getString("tagname"));
        assertEquals("861234567890123", device.getJSONObject("param").getString("IMEI"));
        assertEquals("安卓", device.getJSONObject("param").getString("OS"));
        JSONObject packageInfo = page.call("Business_a", "checkAppPackageInfo", "{\"callback_tagname\":\"pkg\"}");
        assertEquals("pkg", packageInfo.getString("tagname"));
        // The package check answers with its tag but carries no param object.
        assertFalse(packageInfo.has("param"));

        // This call answers nothing at once; it only starts the picker for a result, which the
        // next line reads back.
        page.call("Business_a", "chooseContactFromAddressbook", "{\"callback_tagname\":\"contact\"}");
        Intent picker = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("vnd.android.cursor.item/contact", picker.getType());
        Uri picked = Uri.withAppendedPath(Contacts.CONTENT_URI, "7");
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Arrays.asList(Contacts._ID, Contacts.DISPLAY_NAME));
        contact.setResults(new Object[][] {{"7", "张三"}});
        RoboCursor numbers = new RoboCursor();
        numbers.setColumnNames(Arrays.asList(Phone.NUMBER));
        numbers.setResults(new Object[][] {{"13812345678"}});
        // The first cursor answers the query on the picked contact URI (id 7) and the second
        // answers the phone table, so each of the plugin's two lookups sees one row.
        shadowOf(page.activity.getContentResolver()).setCursor(picked, contact);
        shadowOf(page.activity.getContentResolver()).setCursor(Phone.CONTENT_URI, numbers);
        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject chosen = page.answer();
        assertEquals("contact", chosen.getString("tagname"));
        assertEquals("张三", chosen.getJSONObject("param").getString("name"));
        assertEquals("13812345678", chosen.getJSONObject("param").getString("phone"));
        // The phone query must pass the contact id read from the first cursor, 7, as its only
        // selection argument.
        assertArrayEquals(new String[] {"7"}, numbers.selectionArgs);
        // A cancelled pick with no data answers with the error text instead. No idle is needed
        // before answer() because the answer is already loaded once the result is delivered.
        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("(-201)未选择联系人", page.answer().getString("error_code"));

        // Each log call echoes its callback_tagname; the tags, traceName and numValue only need to
        // be accepted.
        assertEquals("log", page.call("Business_a", "sendUBTLog", "{\"callback_tagname\":\"log\",\"tags\":{\"a\":\"1\"}}").getString("tagname"));
        assertEquals("trace", page.call("Business_a", "sendUBTTrace", "{\"callback_tagname\":\"trace\",\"traceName\":\"t\"}").getString("tagname"));
        assertEquals("metric", page.call("Business_a", "sendUBTMetrics", "{\"callback_tagname\":\"metric\",\"numValue\":2}").getString("tagname"));
    }
}
