package ctrip.android.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.Map;

/**
 * Static helpers of the location module: the device's location switch, the cached results for
 * other modules, and the checks on where a coordinate lies.
 */
public class CTLocationUtil
{
    private static final String SDK_VERSION = "1.0";

    /** The mainland's bounding box in degrees; points inside it are domestic. */
    private static final double DOMESTIC_MIN_LAT = 3.86, DOMESTIC_MAX_LAT = 53.55;
    private static final double DOMESTIC_MIN_LNG = 73.66, DOMESTIC_MAX_LNG = 135.05;

    public static String getSdkVersion()
    {
        return SDK_VERSION;
    }

    /**
     * True when the device's location service has its network or GPS provider switched on.
     */
    public static boolean isLocationFeatureEnabled(Context context)
    {
        // The system service is cast without a null check.
        LocationManager locMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so network-only location still reports enabled.
        return locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static CTCtripCity getCachedCtripCity()
    {
        CTLocationManager manager = CTLocationManager.getInstance();
        // When no manager instance exists, this returns null rather than throwing.
        return manager != null ? manager.getCachedCtripCity() : null;
    }

    public static CTCoordinate2D getCachedCoordinate()
    {
        CTLocationManager manager = CTLocationManager.getInstance();
        return manager != null ? manager.getCachedCoordinate() : null;
    }

    /**
     * A coordinate within the ranges of latitude and longitude, and not the empty point 0,0.
     */
    public static boolean isRightLocation(CTCoordinate2D coordinate)
    {
        // Bounds are inclusive. The point 0,0 lies within range but still counts as no fix.
        return coordinate != null
                && coordinate.latitude >= -90 && coordinate.latitude <= 90
                && coordinate.longitude >= -180 && coordinate.longitude <= 180
                && !(coordinate.latitude == 0 && coordinate.longitude == 0);
    }

    public static boolean isDemosticLocation(CTCoordinate2D coordinate)
    {
        // There is no null check, so a null coordinate throws here. Bounds are inclusive on all
        // four sides.
        return coordinate.latitude >= DOMESTIC_MIN_LAT && coordinate.latitude <= DOMESTIC_MAX_LAT
                && coordinate.longitude >= DOMESTIC_MIN_LNG && coordinate.longitude <= DOMESTIC_MAX_LNG;
    }

    public static boolean isOverseaLocation(CTCoordinate2D coordinate)
    {
        // Any point outside the box is oversea, even an out-of-range one.
        // isNeedGoogleReverseAddress checks validity first.
        return !isDemosticLocation(coordinate);
    }

    /**
     * The map service addresses only domestic points; an oversea point is addressed again by the
     * device's geocoder.
     */
    public static boolean isNeedGoogleReverseAddress(CTCoordinate2D coordinate)
    {
        return isRightLocation(coordinate) && isOverseaLocation(coordinate);
    }

    /**
     * Sends the seconds passed since startTime (ms) as the metric name.
     */
    public static void logIntervalMetrics(String name, double startTime, Map<String, String> tags)
    {
        // startTime is a millisecond timestamp. For example, starting 2500 ms ago sends 2.5.
        LocLog.logMetrics(name, (System.currentTimeMillis() - startTime) / 1000.0, tags);
    }
}
