package ctrip.android.location;

/**
 * A located point: latitude and longitude in degrees, the provider that gave it and the time the
 * locating took.
 */
public class CTCoordinate2D
{
    public double latitude;
    public double longitude;
    public String provider;
    public long usingTime;

    public CTCoordinate2D()
    {
    }

    /**
     * Takes longitude first, then latitude, which is the reverse of the field order. Provider and
     * usingTime stay unset.
     */
    public CTCoordinate2D(double longitude, double latitude)
    {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String toString()
    {
        return "lat:" + latitude + " lng:" + longitude + " provider:" + provider;
    }
}
