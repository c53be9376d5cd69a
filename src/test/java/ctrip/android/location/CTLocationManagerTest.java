/*
 * Drives CTLocationManager through Robolectric's LocationManager shadow and a shadowed Geocoder,
 * recording every listener callback in order. A startLocating request reports a coordinate from a
 * simulated device location, then an address from the geocoder. When its last argument is true, it
 * also reports a city looked up through CTLocationManager.CTRIP_CITY_URL. The tests cover cached
 * answers, timeouts, location being off, cancelling and mock coordinates. setUp clears the
 * manager's singleton each time so no cached result carries over between tests.
 */
package ctrip.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import ctrip.android.location.CTLocation.CTLocationFailType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.CityService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CTLocationManagerTest.DeviceGeocoder.class)
public class CTLocationManagerTest {

    /** The device's geocoder: answers every point with the address the test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * This is static, so tests can swap it before a location arrives; every Geocoder instance
         * shares it.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored, so the address depends only on what
            // setAddress or a test last stored.
            return addresses;
        }
    }

    /** Records what reaches the listener, in order. */
    static class Recorder extends CTLocationListener {
        /**
         * Holds coordinates, addresses, cities and failure types in arrival order, so tests read
         * them by index and cast.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        public void onLocationFail(CTLocationFailType failedType) {
            events.add(failedType);
        }

        @Override
        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
            events.add(coordinate);
        }

        @Override
        public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
            events.add(addressLocation);
        }

        @Override
        public void onLocationCtripCity(CTCtripCity ctripCity) {
            events.add(ctripCity);
        }
    }

    private Context context;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // The manager keeps itself in a private static "instance"; setting it to null by
        // reflection makes getInstance build a fresh one.
        java.lang.reflect.Field instance = CTLocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        CTLocationManager.CTRIP_CITY_URL = CityService.install();
        // The default address for tests that set none.
        setAddress("上海市", "上海市", "黄浦区");
    }

    private static void setAddress(String province, String city, String district) {
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setCountryCode("CN");
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setAddressLine(0, province + district + "南京东路1号");
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    private void deviceFix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy of 0 or less leaves the location without accuracy (hasAccuracy() false); the
        // timeout test relies on the manager not accepting such a reading.
        if (accuracy > 0) {
            location.setAccuracy(accuracy);
        }
        // Stamped with the current time so the reading counts as recent.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        // Runs callbacks the simulated location posted to the main looper before the test checks
        // events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the listener has n events (the city request answers from its own thread). */
    private static void awaitEvents(Recorder recorder, int n) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about 5 s, then returns quietly; a later get(index)
        // fails if too few events came.
        for (int i = 0; i < 250 && recorder.events.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void locatesCoordinateThenAddressAndAnswersFromFreshCache() {
        Recorder recorder = new Recorder();
        // A request that starts locating returns a CTLocationClientTeam as its handle.
        Object handle = CTLocationManager.getInstance(context).startLocating(15000, false, recorder, false);
        assertTrue(handle instanceof CTLocationClientTeam);
        deviceFix(31.2304, 121.4737, 30f);

        // The coordinate and address both arrive during deviceFix's idle, coordinate first.
        assertEquals(2, recorder.events.size());
        CTCoordinate2D coordinate = (CTCoordinate2D) recorder.events.get(0);
        assertEquals(31.2304, coordinate.latitude, 1e-9);
        assertEquals(121.4737, coordinate.longitude, 1e-9);
        CTGeoAddress address = (CTGeoAddress) recorder.events.get(1);
        assertEquals("中国", address.country);
        assertEquals("上海市", address.city);
        assertEquals("黄浦区", address.district);
        // The address carries the very coordinate object reported first.
        assertSame(coordinate, address.coordinate);
        // After the address is delivered, the manager unregisters from LocationManager.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        Recorder cached = new Recorder();
        // With the second argument true and a recent result cached, the call returns null and
        // answers both events synchronously, reusing the same address object.
        assertNull(CTLocationManager.getInstance(context).startLocating(15000, true, cached, false));
        assertEquals(2, cached.events.size());
        assertSame(address, cached.events.get(1));
    }

    @Test
    public void locatesCompanyCityAndCachesResultsForOtherModules() throws Exception {
        Recorder recorder = new Recorder();
        // A last argument of true adds the city lookup, reported as the third event.
        CTLocationManager.getInstance(context).startLocating(15000, false, recorder, true);
        deviceFix(31.2304, 121.4737, 30f);
        awaitEvents(recorder, 3);

        CTCtripCity city = (CTCtripCity) recorder.events.get(2);
        assertEquals("上海", city.CityEntities.get(0).CityName);
        // The city and the first coordinate are cached in CTLocationUtil as the same objects.
        assertSame(city, CTLocationUtil.getCachedCtripCity());
        assertSame(recorder.events.get(0), CTLocationUtil.getCachedCoordinate());

        setAddress("北京市", "北京市", "东城区");
        CTLocationManager.getInstance(context).startLocating(15000, false, new Recorder(), false);
        // A plain request replaces the cached coordinate and address with the second reading.
        deviceFix(39.9042, 116.4074, 30f);
        Recorder cached = new Recorder();
        CTLocationManager.getInstance(context).startLocating(15000, true, cached, true);
        awaitEvents(cached, 3);
        // The cached request with city lookup gives "北京" for the newer reading, so the city is
        // looked up again rather than reused.
        assertEquals("北京", ((CTCtripCity) cached.events.get(2)).CityEntities.get(0).CityName);
    }

    @Test
    public void overseaFixIsAddressedByTheDeviceGeocoder() {
        Address tokyo = new Address(Locale.JAPAN);
        tokyo.setCountryName("日本");
        tokyo.setCountryCode("JP");
        tokyo.setAdminArea("东京都");
        tokyo.setLocality("东京");
        DeviceGeocoder.addresses = Collections.singletonList(tokyo);
        Recorder recorder = new Recorder();
        CTLocationManager.getInstance(context).startLocating(15000, false, recorder, false);
        deviceFix(35.6895, 139.6917, 30f);
        // The extra 200 ms runs any delayed callbacks, and the address is read from the last
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        CTGeoAddress address = (CTGeoAddress) recorder.events.get(recorder.events.size() - 1);
        assertEquals("日本", address.country);
        // countryShortName comes from the address's country code.
        assertEquals("JP", address.countryShortName);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void failsWhenLocationIsOff() {
        shadowOf(locationManager).setLocationEnabled(false);
        Recorder recorder = new Recorder();
        // Fails at once, without idling: a null handle and exactly one NotEnabled failure.
        assertNull(CTLocationManager.getInstance(context).startLocating(15000, true, recorder, true));
        assertEquals(Collections.singletonList(CTLocationFailType.CTLocationFailTypeNotEnabled), recorder.events);
    }

    @Test
    public void timesOutWhenNoUsableFixArrives() {
        Recorder recorder = new Recorder();
        CTLocationManager.getInstance(context).startLocating(1000, false, recorder, false);
        deviceFix(31.2304, 121.4737, 0f);
        // Although 1000 ms is passed, nothing arrives by 4900 ms, and the timeout failure has
        // arrived by 5100 ms, so this request times out at about 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(recorder.events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList(CTLocationFailType.CTLocationFailTypeTimeout), recorder.events);
    }

    @Test
    public void failsCityLookupForPlaceOutsideTheCityTable() throws Exception {
        setAddress("西藏自治区", "拉萨市", "城关区");
        Recorder recorder = new Recorder();
        CTLocationManager.getInstance(context).startLocating(15000, false, recorder, true);
        deviceFix(29.65, 91.13, 30f);
        awaitEvents(recorder, 3);
        // When the city lookup cannot match the place, a city failure comes third, after the
        // coordinate and address.
        assertEquals(CTLocationFailType.CTLocationFailTypeCtripCity, recorder.events.get(2));
        // The failed lookup leaves no city cached.
        assertNull(CTLocationUtil.getCachedCtripCity());
    }

    @Test
    public void cancelStopsTheRequest() {
        Recorder recorder = new Recorder();
        CTLocationManager manager = CTLocationManager.getInstance(context);
        // cancelLocating takes the handle returned by startLocating and removes the location
        // listener at once.
        manager.cancelLocating(manager.startLocating(15000, false, recorder, false));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        deviceFix(31.2304, 121.4737, 30f);
        // Twenty seconds passes the 15 s timeout, yet neither the location nor a timeout reaches
        // the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void mockCoordinateAndSystemMockAnswerTheNextRequest() {
        CTLocationManager manager = CTLocationManager.getInstance(context);
        // CTCoordinate2D takes longitude first, so this mock has latitude 39.9042 and longitude
        // 116.4074, as the asserts read back.
        manager.setMockCoordinate(new CTCoordinate2D(116.4074, 39.9042));
        Recorder recorder = new Recorder();
        manager.startLocating(15000, true, recorder, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The mock answers without any device location; its address is the second event and keeps
        // the provider "internal_mock".
        CTGeoAddress address = (CTGeoAddress) recorder.events.get(1);
        assertEquals(39.9042, address.coordinate.latitude, 1e-9);
        assertEquals("internal_mock", address.coordinate.provider);

        manager.setMockCoordinate(null);
        // With the mock cleared and system mock enabled, the last known GPS location answers the
        // next request, marked "sys_mock".
        manager.setSysMockEnable(true);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(22.5431);
        gps.setLongitude(114.0579);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        Recorder sysMock = new Recorder();
        manager.startLocating(15000, true, sysMock, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        CTCoordinate2D coordinate = (CTCoordinate2D) sysMock.events.get(0);
        assertEquals(114.0579, coordinate.longitude, 1e-9);
        assertEquals("sys_mock", coordinate.provider);
    }
}
