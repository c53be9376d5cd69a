package ctrip.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import ctrip.android.location.CTLocation.CTLocationFailType;

import java.util.List;

/**
 * One source of fixes within a CTLocationClientTeam. A client reports its coordinate, then its
 * address, or a failure, through the team's LocationCallback; a request that takes longer than its
 * timeout fails with CTLocationFailTypeTimeout.
 */
abstract class CTBaseLocationClient
{
    /** Fixes whose accuracy radius is unknown or wider than this (m) are not used. */
    private static final float MAX_ACCURACY_METERS = 2000;

    protected Context mContext;
    protected String mProvider;
    /**
     * Posts to the main looper, so the timeout and the callbacks it posts run on the UI thread
     * whatever thread startLocate runs on.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected LocationCallback mLocalLocationCallback;
    protected CTCoordinate2D mCoordinate;
    /** Set by the team: 0 released, 1 has a coordinate, 2 has an address, 15 failed. */
    int state;

    CTBaseLocationClient(Context context, String provider)
    {
        mContext = context;
        mProvider = provider;
    }

    public abstract void startLocate(int timeoutMs, LocationCallback callback);

    public abstract void releaseLocation();

    /**
     * A client that gets a fix in time must clear this with cleanAllTimeoutMsg, or the timeout
     * failure still fires later.
     */
    protected void setStartTimeout(int timeoutMs)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LocLog.i("CTBaseLocationClient timeout provider:" + mProvider);
                locateFailed(CTLocationFailType.CTLocationFailTypeTimeout);
            }
        }, timeoutMs);
    }

    /**
     * Drops everything this client has posted: the timeout and any pending report.
     */
    protected void cleanAllTimeoutMsg()
    {
        // A null token removes every callback and message. Each client has its own Handler, so
        // other clients keep theirs.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void locateFailed(CTLocationFailType failType)
    {
        // Clears first, so a pending timeout cannot report a second failure after this one.
        cleanAllTimeoutMsg();
        if (mLocalLocationCallback != null)
        {
            mLocalLocationCallback.onLocationFailed(this, failType);
        }
    }

    protected boolean isAvailableLocation(float accuracy)
    {
        // 0 or less means the accuracy is unknown and is rejected. E.g. 50 passes and 2500 fails.
        return accuracy > 0 && accuracy <= MAX_ACCURACY_METERS;
    }

    protected void onLocCoordinate(AMapLocation location)
    {
        // The constructor takes longitude first, then latitude.
        mCoordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude());
        mCoordinate.provider = mProvider;
        if (mLocalLocationCallback != null)
        {
            mLocalLocationCallback.onLocationCoordinate(this, mCoordinate);
        }
    }

    /**
     * Reports the coordinate, then the address the device's geocoder gives for it. A mock
     * coordinate keeps the provider it was tagged with.
     */
    protected void processGpsLocation(CTCoordinate2D coordinate, boolean isMock)
    {
        // A mock coordinate keeps its own provider tag, so it can still be told apart from real
        // fixes.
        if (!isMock)
        {
            coordinate.provider = mProvider;
        }
        mCoordinate = coordinate;
        if (mLocalLocationCallback != null)
        {
            mLocalLocationCallback.onLocationCoordinate(this, coordinate);
        }

        Address address = null;
        try
        {
            // getFromLocation blocks the calling thread until the lookup returns, and asks for at
            // most one result.
            List<Address> list = new Geocoder(mContext).getFromLocation(coordinate.latitude, coordinate.longitude, 1);
            if (list != null && list.size() > 0)
            {
                address = list.get(0);
            }
        }
        catch (Exception e)
        {
            // A failed lookup, e.g. with no network, leaves address null and ends in the
            // GeoAddress failure below.
            LocLog.i("CTBaseLocationClient processGpsLocation exception:" + e);
        }
        if (address == null)
        {
            // The coordinate has already been reported, so the team sees a coordinate and then
            // this failure.
            locateFailed(CTLocationFailType.CTLocationFailTypeGeoAddress);
            return;
        }

        CTGeoAddress geoAddr = new CTGeoAddress();
        geoAddr.coordinate = coordinate;
        geoAddr.country = address.getCountryName();
        geoAddr.countryShortName = address.getCountryCode();
        geoAddr.province = address.getAdminArea();
        // Uses the sub-admin area as the city when the locality is missing.
        geoAddr.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        geoAddr.district = address.getSubLocality();
        // getMaxAddressLineIndex is -1 when the address has no lines.
        geoAddr.formattedAddress = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        // Called after every field is set, since it builds from them.
        geoAddr.formatAddress();
        if (mLocalLocationCallback != null)
        {
            mLocalLocationCallback.onLocationAddr(this, geoAddr);
        }
    }

    /**
     * Each call passes the client, so the team can tell which of its clients reported.
     */
    interface LocationCallback
    {
        void onLocationAddr(CTBaseLocationClient client, CTGeoAddress addr);

        void onLocationCoordinate(CTBaseLocationClient client, CTCoordinate2D coordinate);

        void onLocationFailed(CTBaseLocationClient client, CTLocationFailType failedType);
    }
}
