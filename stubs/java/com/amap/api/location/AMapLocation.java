package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix: the device's fix with the address fields the device's
 * geocoder gave for it.
 */
public class AMapLocation extends Location {
    /**
     * Always code 0 in this stub, unlike the AMap SDK, which sets a nonzero code when a fix fails.
     */
    private AMapException exception = new AMapException(0);
    private String province;
    private String city;
    private String district;
    private String address;

    public AMapLocation(Location location, Address geocoded) {
        super(location);
        if (geocoded != null) {
            province = geocoded.getAdminArea();
            city = geocoded.getLocality() != null ? geocoded.getLocality() : geocoded.getSubAdminArea();
            district = geocoded.getSubLocality();
            address = geocoded.getMaxAddressLineIndex() >= 0 ? geocoded.getAddressLine(0) : null;
        }
    }

    public AMapException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
