/*
 * Runs a network-only AMap location request and relays its outcome to the caller's
 * LocationCallback. startLocate stores the timeout and callback, then registers an inner listener
 * that turns a usable fix into a CTGeoAddress for onLocationAddr or reports a failure type through
 * locateFailed. releaseLocation clears timeout messages and unregisters that same listener, so it
 * depends on startLocate having created it.
 */
package ctrip.android.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

class CTAmapNetLocationClient extends CTBaseLocationClient{

	public CTAmapNetLocationClient(Context context) {
		super(context, "amap_net");
	}

	@Override
	public void startLocate(int timeoutMs, LocationCallback callback) {
		LocLog.i("CTAmapNetLocationClient startLocate request");
		// The timeout and callback are stored before the feature check, so they are already set
		// when locateFailed runs on the not-enabled branch.
		setStartTimeout(timeoutMs);
		mLocalLocationCallback = callback;

		if (!CTLocationUtil.isLocationFeatureEnabled(this.mContext)) {
			locateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
		} else {
			amapListener = new AmapLocationListenerImpl();
			mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
			// With GPS off only the "lbs" provider is used; 2000 ms and 100 m are the minimum time
			// and distance between updates.
			mLocationManagerProxy.setGpsEnable(false);
			LocLog.i("CTAmapNetLocationClient requestLocationData");
			mLocationManagerProxy.requestLocationData("lbs", 2000L, 100.0F, amapListener);
		}
	}

	@Override
	public void releaseLocation() {
		LocLog.i("CTAmapNetLocationClient releaseLocation");
		this.cleanAllTimeoutMsg();
		// The proxy exists only if startLocate passed the feature check, so this guard avoids a
		// NullPointerException after a not-enabled failure.
		if (this.mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(amapListener);
		}
	}

	class AmapLocationListenerImpl implements AMapLocationListener {

		/**
		 * Plain Android Location updates are only logged; results arrive through the AMapLocation
		 * overload.
		 */
		@Override
		public void onLocationChanged(Location location) {
			LocLog.i("AmapLocationListenerImpl onLocationChanged location:" + location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			LocLog.i("AmapLocationListenerImpl onProviderDisabled provider:" + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			LocLog.i("AmapLocationListenerImpl onProviderEnabled provider:" + provider);
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			LocLog.i("AmapLocationListenerImpl onStatusChanged provider:" + provider + " status:" + status);
		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			LocLog.i("AmapLocationListenerImpl onLocationChanged time:" + System.currentTimeMillis()
					+ " amapLocation:" + amapLocation);
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				LocLog.i("AmapLocationListenerImpl onLocationChanged privider:" + amapLocation.getProvider());
				// A fix rejected by isAvailableLocation is dropped here with neither a callback
				// nor a failure.
				if(isAvailableLocation(amapLocation.getAccuracy())) {
					onLocCoordinate(amapLocation);
					CTGeoAddress geoAddr = convLocation(amapLocation);
					// The coordinate copied in convLocation is replaced by the base field
					// mCoordinate, read after onLocCoordinate has run.
					geoAddr.coordinate = mCoordinate;
					LocLog.i("AmapLocationListenerImpl onLocationChanged geoAddr:" + geoAddr);
					if (CTAmapNetLocationClient.this.mLocalLocationCallback != null) {
						CTAmapNetLocationClient.this.mLocalLocationCallback.onLocationAddr(CTAmapNetLocationClient.this,
								geoAddr);
					}
				}
			} else { // 定位失败
				// A null location gets code -1, so it falls through to the geo-address failure
				// like every nonzero code except 32.
				int errCode = amapLocation != null ? amapLocation.getAMapException().getErrorCode() : -1;
				LocLog.i("AmapLocationListenerImpl onLocationChanged errCode:" + errCode);
				// 32: invalid key
				if ( errCode == 32) {
					locateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeKeyError);
				} 
				else {
					locateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress);
				}
			}
			
		}
		
		 /**
		  * Country and short name are fixed to China and "CN" whatever the coordinates;
		  * formatAddress runs after every field is set.
		  */
		 private CTGeoAddress convLocation(AMapLocation location){//AMapLocation回调定位结果
			 CTGeoAddress address = new CTGeoAddress();
			 address.coordinate.latitude = location.getLatitude();
			 address.coordinate.longitude = location.getLongitude();
			 address.country = "中国";
			 address.province = location.getProvince();
			 address.city = location.getCity();
			 address.district = location.getDistrict();
			 address.formattedAddress = location.getAddress();
			 address.countryShortName = "CN";
			 address.formatAddress();
	        return address;
	    }
	}
	
	/**
	 * Both are created in startLocate and reused by releaseLocation to remove the same listener
	 * instance.
	 */
	private AMapLocationListener amapListener;
	private LocationManagerProxy mLocationManagerProxy;
	
}
