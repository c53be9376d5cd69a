/*
 * Tests Locate_a with a WebView shadow that records every bridge answer, since one locate call
 * answers several times, and with the geocoder shadow from CTLocationManagerTest. A forced locate
 * gets a simulated network fix and then answers geo, address and city in that order, and the city
 * is read back from the cache. Later phases check that an unforced locate answers at once, that
 * stopLocate silences a pending locate, that disabled location fails, and that the map intents are
 * started.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationManagerTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.CityService;

/** Locate_a: one locate answers geo, address and company city under the page's tag; stop, cache, map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CTLocationManagerTest.DeviceGeocoder.class, H5LocatePluginTest.PageWebView.class})
public class H5LocatePluginTest {

    /** The page's WebView, keeping every answer loaded into it, since one call answers several times. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static, so the list is shared by every shadow instance and kept across calls; each phase
         * of the test clears it first.
         */
        static final List<JSONObject> answers = new ArrayList<JSONObject>();

        @Implementation
        protected void loadUrl(String url) {
            // super runs first so the last loaded URL stays readable through the harness's
            // answer().
            super.loadUrl(url);
            try {
                // Pulls out the base64 argument of __bridge_callback. A URL without it is left
                // whole and is kept only if it still decodes to a JSON object.
                String b64 = url.replaceFirst("(?s).*__bridge_callback\\('([^']*)'.*", "$1");
                answers.add(new JSONObject(new String(Base64.decode(b64, Base64.NO_WRAP), "UTF-8")));
            } catch (Exception e) {
                // not an answer
            }
        }
    }

    private final LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    // Sends one network fix at a fixed point, stamped with the current time, and idles the main
    // looper so listeners receive it.
    private void fix(H5BridgeHarness page) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        shadowOf(device).simulateLocation(location);
        page.idle();
    }

    // Checks that every recorded answer carries the loc tag and returns their param types in
    // order.
    private static List<String> types() throws Exception {
        List<String> types = new ArrayList<String>();
        for (JSONObject answer : PageWebView.answers) {
            assertEquals("loc", answer.getString("tagname"));
            types.add(answer.getJSONObject("param").getString("type"));
        }
        return types;
    }

    @Test
    public void locateAnswersEachStageAndHonoursForceStopAndFailure() throws Exception {
        // Clears the manager's singleton so the city URL and geocoder set here are used instead of
        // an instance left by another test.
        ReflectionHelpers.setStaticField(CTLocationManager.class, "instance", null);
        CTLocationManager.CTRIP_CITY_URL = CityService.install();
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        ReflectionHelpers.setStaticField(CTLocationManagerTest.DeviceGeocoder.class, "addresses", Collections.singletonList(address));
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");
        // Common locate arguments; each call completes the JSON with its isForceLocate value.
        String locate = "{\"callback_tagname\":\"loc\",\"timeout\":10,\"sequenceId\":\"s1\",\"isNeedCtripCity\":true,\"isForceLocate\":";

        PageWebView.answers.clear();
        page.call("Locate_a", "locate", locate + "true}");
        fix(page);
        // Polls at most 250 times at 20 ms, about 5 s, until three answers have arrived, idling
        // each time so posted work runs.
        for (int i = 0; i < 250 && PageWebView.answers.size() < 3; i++) {
            Thread.sleep(20);
            page.idle();
        }
        assertEquals(java.util.Arrays.asList("geo", "address", "CtripCity"), types());
        assertEquals("31.2304", PageWebView.answers.get(0).getJSONObject("param").getJSONObject("value").getString("lat"));
        assertEquals("上海市", PageWebView.answers.get(1).getJSONObject("param").getJSONObject("value").getString("city"));
        JSONObject city = PageWebView.answers.get(2).getJSONObject("param").getJSONObject("value");
        assertEquals("上海", city.getJSONArray("CityEntities").getJSONObject(0).getString("CityName"));
        // The cached city must equal the value of the last answer exactly.
        assertEquals(city.toString(), page.call("Locate_a", "getCachedCtripCity", "{\"callback_tagname\":\"c\"}").getJSONObject("param").toString());

        PageWebView.answers.clear();
        // An unforced locate answers during the call itself without waiting for a new fix, so the
        // types can be read straight away.
        page.call("Locate_a", "locate", locate + "false}");
        assertEquals("address", types().get(1));
        PageWebView.answers.clear();
        // A forced locate answers nothing until a fix arrives. Stopping sequence s1 means the next
        // fix gives no answer either.
        page.call("Locate_a", "locate", locate + "true}");
        assertTrue(PageWebView.answers.isEmpty());
        assertEquals("stop", page.call("Locate_a", "stopLocate", "{\"callback_tagname\":\"stop\",\"sequenceId\":\"s1\"}").getString("tagname"));
        PageWebView.answers.clear();
        fix(page);
        assertTrue(PageWebView.answers.isEmpty());

        // With location turned off, locate answers at once with the error and no param.
        shadowOf(device).setLocationEnabled(false);
        JSONObject failed = page.call("Locate_a", "locate", locate + "true}");
        assertEquals("(-201)定位未开启", failed.getString("error_code"));
        assertFalse(failed.has("param"));

        assertEquals("map", page.call("Locate_a", "showMap", "{\"callback_tagname\":\"map\",\"lat\":31.2,\"lng\":121.5,\"name\":\"外滩\"}").getString("tagname"));
        Uri map = shadowOf(page.activity).getNextStartedActivity().getData();
        assertEquals("geo", map.getScheme());
        // The geo URI holds lat,lng followed by a query that repeats them with the place name in
        // parentheses.
        assertEquals("31.2,121.5?q=31.2,121.5(外滩)", map.getSchemeSpecificPart());
        assertEquals("NO POI List", page.call("Locate_a", "showMapWithPOIList", "{\"callback_tagname\":\"pois\",\"poiList\":[]}").getString("error_code"));
    }
}
