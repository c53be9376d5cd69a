package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK's entry point (a device service that can't be had here). Its
 * fixes come from the device's own LocationManager: "lbs" is the network provider, plus GPS when
 * enabled. Each fix is handed on as an AMapLocation with the address the device's Geocoder gives.
 */
public class LocationManagerProxy {
    private final Context context;
    private final LocationManager locationManager;
    private final Map<AMapLocationListener, List<LocationListener>> registered = new HashMap<>();
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        List<LocationListener> deviceListeners = new ArrayList<>();
        deviceListeners.add(forward(listener));
        String deviceProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        locationManager.requestLocationUpdates(deviceProvider, minTime, minDistance, deviceListeners.get(0), Looper.getMainLooper());
        if (gpsEnable && !LocationManager.GPS_PROVIDER.equals(deviceProvider)) {
            deviceListeners.add(forward(listener));
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, deviceListeners.get(1), Looper.getMainLooper());
        }
        registered.put(listener, deviceListeners);
    }

    public void removeUpdates(AMapLocationListener listener) {
        List<LocationListener> deviceListeners = registered.remove(listener);
        if (deviceListeners != null) {
            for (LocationListener deviceListener : deviceListeners) {
                locationManager.removeUpdates(deviceListener);
            }
        }
    }

    private LocationListener forward(final AMapLocationListener listener) {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location, geocode(location)));
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
                listener.onStatusChanged(name, status, extras);
            }

            @Override
            public void onProviderEnabled(String name) {
                listener.onProviderEnabled(name);
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onProviderDisabled(name);
            }
        };
    }

    private Address geocode(Location location) {
        try {
            // If the device's Geocoder throws or finds nothing, the fix carries no province, city,
            // district or address, whereas the AMap SDK fills these from its own service.
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list != null && !list.isEmpty() ? list.get(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
