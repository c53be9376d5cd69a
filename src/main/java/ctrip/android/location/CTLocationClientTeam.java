/*
 * Runs a queue of location work items one at a time for one request and forwards results to a
 * listener and to a manager callback. startAll stamps the start time and pops the first item. Each
 * item either starts a location client, whose results arrive in locationCallback, or starts an
 * asynchronous city lookup; when either finishes, the next item is popped. Clients stay in
 * locationClients until released, and once the queue is empty the manager is told through
 * onTeamFinish. releaseTeam cuts this chain short.
 */
package ctrip.android.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.location.CTBaseLocationClient.LocationCallback;
import ctrip.android.location.CTLocation.CTLocationFailType;
import ctrip.android.location.CTLocationClientWork.CTLocationWorkBean;
import ctrip.android.location.CTLocationClientWork.LOCATION_WORK_TYPE;

import java.util.ArrayList;
import java.util.HashMap;

class CTLocationClientTeam {
	
	private Context mContext;
	private CTLocationListener mListener;
	private LocationManagerCallback mMgrCallback;
	/**
	 * The caller's list, used as the queue: items are removed from its head, inserted at its head
	 * and cleared by releaseTeam, so the caller sees these changes.
	 */
	private ArrayList<CTLocationWorkBean> mWorkList;
	private int mTimeout;
	private ArrayList<CTBaseLocationClient> locationClients = null;
	/**
	 * Set once the reverse-address detour has been taken, so a second address result is delivered
	 * rather than rerouted again.
	 */
	private boolean doGoogleAddressProcess = false;
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Milliseconds since the epoch, taken at startAll; logLocationMetrics sets it to -1, so the
	 * success metric is logged at most once per team.
	 */
	private long mStartTime;
	
	private CTBaseLocationClient.LocationCallback locationCallback = new LocationCallback() {
		
		@Override
		public void onLocationAddr(CTBaseLocationClient client, CTGeoAddress addr) {
			LocLog.i("LocationCallback onLocationAddr addr:" + addr);
			if (addr != null){
				LocLog.i("LocationCallback onLocationAddr ok");
				addr.usingTime = getEscapeTime(mStartTime);
				// Coordinates from the mock clients, which doNextWork tags with these providers,
				// skip the detour, so a re-delivered coordinate cannot trigger it again.
				boolean isMockLocation = "internal_mock".equals(addr.coordinate.provider) || "sys_mock".equals(addr.coordinate.provider);
				// Detour: log metrics without notifying anyone, then queue a mock item carrying
				// the same coordinate at the head and run it at once. The mock client's address
				// then takes the else branch and is delivered. The original client stays, marked
				// 2, until that delivery releases every other client.
				if (!doGoogleAddressProcess && !isMockLocation && CTLocationUtil.isNeedGoogleReverseAddress(addr.coordinate)){
					LocLog.i("LocationClientTeam processClientGeoAddress GoogleReverseAddress");
					doGoogleAddressProcess = true;
					releaseWithListenner(client, addr, false);
					CTLocationWorkBean mockWork = new CTLocationWorkBean();
					mockWork.type = LOCATION_WORK_TYPE.TYPE_MOCK_INTERNAL;
					mockWork.data = addr.coordinate;
					insertNextWork(mockWork);
					doNextWork();
				}else{
					// Deliver the address, stop every remaining client, then move to the next
					// queued item.
					releaseWithListenner(client, addr, true);
					releaseAllClients();
					doNextWork();
				}
			}
		}
		
		@Override
		public void onLocationCoordinate(CTBaseLocationClient client, CTCoordinate2D coordinate) {
			LocLog.i("LocationCallback onLocationCoordinate coordinate:" + coordinate);
			if (coordinate != null){
				LocLog.i("LocationCallback onLocationCoordinate ok");
				processClientCoordinate(client, coordinate);
			}
		}
		
		@Override
		public void onLocationFailed(CTBaseLocationClient client, CTLocationFailType failedType) {
			LocLog.i("LocationCallback onLocationFailed failedType:" + failedType);
			// The team gives up on this item and advances only when the failing client was the
			// last active one; otherwise it waits for the others.
			if (processClientFail(client, failedType)){
				releaseAllClients();
				doNextWork();
			}
		}
    };
	
	public CTLocationClientTeam(Context context, CTLocationListener listener, LocationManagerCallback managerCallback, ArrayList<CTLocationWorkBean> workList, int timeout) {
		LocLog.i("CTLocationClientTeam workList:" + workList);
		this.mContext = context;
		this.mListener = listener;
		this.mMgrCallback = managerCallback;
		this.mWorkList = workList;
		this.mTimeout = timeout;
		this.locationClients = new ArrayList<CTBaseLocationClient>();
	}
	
	void startAll() {
		LocLog.i("LocationClientTeam startAll timeout:" + mTimeout);
		mStartTime = System.currentTimeMillis();
		doNextWork();
	}
	
	/**
	 * Returns null when the queue is missing or empty, and doNextWork treats that as completion.
	 */
	private CTLocationWorkBean popWork(){
		return mWorkList != null && mWorkList.size() > 0 ? mWorkList.remove(0) : null;
	}
	
	private void insertNextWork(CTLocationWorkBean newWork){
		LocLog.i("LocationClientTeam insertNextWork newWork:" + newWork);
		if (newWork != null){
			mWorkList.add(0, newWork);
		}
	}
	
	/**
	 * Each started item ends in a callback that calls this again, so items run strictly one after
	 * another. An empty queue signals onTeamFinish.
	 */
	private void doNextWork(){
		CTLocationWorkBean curWork = popWork();
		LocLog.i("LocationClientTeam doNextWork curWork:" + curWork);
		if (curWork != null){
			switch (curWork.type) {
			case TYPE_NORMAL_LOCATION:
				locationClients.add(new CTAmapNetLocationClient(mContext));
				locationClients.get(locationClients.size() - 1).startLocate(mTimeout, locationCallback);
				break;
			case TYPE_MOCK_INTERNAL:
				CTCoordinate2D mockInternalCoor = (CTCoordinate2D)curWork.data;
				// The provider tag is written onto the queued coordinate object itself;
				// onLocationAddr reads it to recognise mock results.
				mockInternalCoor.provider = "internal_mock";
				locationClients.add(new CTMockLocationClient(mContext, mockInternalCoor));
				locationClients.get(locationClients.size() - 1).startLocate(mTimeout, locationCallback);
				break;
			case TYPE_MOCK_SYSTEM:
				CTCoordinate2D mockCoor = (CTCoordinate2D)curWork.data;
				mockCoor.provider = "sys_mock";
				locationClients.add(new CTMockLocationClient(mContext, mockCoor));
				locationClients.get(locationClients.size() - 1).startLocate(mTimeout, locationCallback);
				break;
			case TYPE_CTRIP_CITY:
				CTGeoAddress geoAddr = (CTGeoAddress)curWork.data;
				// With no address in the item, this falls back to the manager's cached address. If
				// neither exists, the failure is reported and the team finishes without running
				// any items left in the queue.
				if (geoAddr == null && CTLocationManager.getInstance() != null){
					geoAddr = CTLocationManager.getInstance().internalGetCachedGeoAddress();
				}
				if (geoAddr != null){
					requestCtripCity(geoAddr);
				}else{
					if (mListener != null){
						mListener.onLocationFail(CTLocationFailType.CTLocationFailTypeCtripCity);
					}
					if (mMgrCallback != null){
						mMgrCallback.onTeamFinish(this);
					}
				}
				break;
			default:
				break;
			}
		}else if (mMgrCallback != null){
			mMgrCallback.onTeamFinish(this);
		}
	}
	
    private long getEscapeTime(long startTime){
        return System.currentTimeMillis() - startTime;
    }
	
	private void requestCtripCity(final CTGeoAddress addr){
		CTLocationRequestCtripCity cityRequest = new CTLocationRequestCtripCity(addr);
		// Captured before the asynchronous request so that the metrics below measure its duration.
		final double startTime = System.currentTimeMillis();
		cityRequest.setRequestCallback(new CTLocationRequestCtripCity.LocationRequestCallback() {
			@Override
			public void onFinish(CTCtripCity cityModel) {
				LocLog.i("LocationCallback onFinish cityModel:" + cityModel);
				if (cityModel != null){
					HashMap<String, String> tags = new HashMap<String, String>();
					// Only the first city entity is tagged; an empty or null list leaves just the
					// coordinate tags.
					if (cityModel.CityEntities != null && cityModel.CityEntities.size() > 0){
					    tags.put("cityID", cityModel.CityEntities.get(0).CityID);
		                tags.put("CityName", cityModel.CityEntities.get(0).CityName);
					}
	                tags.put("latitude", addr.coordinate.latitude + "");
	                tags.put("longitude", addr.coordinate.longitude + "");
	                CTLocationUtil.logIntervalMetrics("o_ctrip_city_success", startTime, tags);
	                if (mMgrCallback != null){
						mMgrCallback.onTeamCtripCity(CTLocationClientTeam.this, cityModel);
					}
					if (mListener != null){
						mListener.onLocationCtripCity(cityModel);
					}
				}else{
					CTLocationUtil.logIntervalMetrics("o_ctrip_city_fail", startTime, null);
					if (mListener != null){
						mListener.onLocationFail(CTLocationFailType.CTLocationFailTypeCtripCity);
					}
				}
				// Runs whether or not a city came back, so a failed lookup still lets the queue
				// advance.
				doNextWork();
			}
		});
		cityRequest.asyncRequest();
	}
	
	/**
	 * Stamps the elapsed time on the coordinate, reports it, marks the reporting client 1 and
	 * releases every other client. The reporter keeps running so that its address can still
	 * arrive. Returns false on both paths.
	 */
	boolean processClientCoordinate(CTBaseLocationClient client, CTCoordinate2D coordinate){
		coordinate.usingTime = getEscapeTime(mStartTime);
		LocLog.i("LocationClientTeam processClientCoordinate coordinate:" + coordinate);
		// The other clients are collected first and released after the loop, because releaseModel
		// removes from locationClients and would break the for-each iteration.
		ArrayList<CTBaseLocationClient> delArr = new ArrayList<CTBaseLocationClient>();
		for (CTBaseLocationClient model : locationClients){
			if (client == model){
				model.state = 1;
				if (mMgrCallback != null){
					mMgrCallback.onTeamCoordinate(this, coordinate);
				}
				if (mListener != null){
					mListener.onCoordinateSuccess(coordinate);
				}
			}else{
				delArr.add(model);
			}
		}
		if (delArr != null && delArr.size() > 0){
			LocLog.i("LocationClientTeam processClientCoordinate 1 delSize:" + delArr.size());
			for (CTBaseLocationClient model : delArr){
				releaseModel(model);
			}
		}else{
			return false;
		}
		return false;
	}
	
	/**
	 * Logs the success metric, marks the reporting client 2, notifies the manager and then the
	 * listener when asked, and releases every other client with the same collect-then-release
	 * pattern.
	 */
	private void releaseWithListenner(CTBaseLocationClient client, CTGeoAddress addr, boolean needListenner){
		logLocationMetrics(addr);
		LocLog.i("LocationClientTeam releaseWithListenner needListenner:" + needListenner);
		ArrayList<CTBaseLocationClient> delArr = new ArrayList<CTBaseLocationClient>();
		for (CTBaseLocationClient model : locationClients){
			if (client == model){
				model.state = 2;
				if (needListenner){
					if (mMgrCallback != null){
						mMgrCallback.onTeamAddress(this, addr);
					}
					if (mListener != null){
						mListener.onGeoAddressSuccess(addr);
					}
				}
			}else{
				delArr.add(model);
			}
		}
		if (delArr != null && delArr.size() > 0){
			LocLog.i("LocationClientTeam releaseWithListenner delSize:" + delArr.size());
			for (CTBaseLocationClient model : delArr){
				releaseModel(model);
			}
		}
	}
	
	boolean processClientFail(CTBaseLocationClient client, CTLocationFailType type){
		LocLog.i("LocationClientTeam processClientFail type:" + type);
		boolean isAllFail = false;
		// Breaks right after releaseModel, because that call removes the element from the list
		// being iterated.
		for (CTBaseLocationClient model : locationClients){
			if (client == model){
				model.state = 15;
				releaseModel(model);
				break;
			}
		}
		// An empty list means no client is left to report. Example: with two clients, one fails
		// and one remains, so false is returned and the team waits.
		if (locationClients.size() == 0) {
			isAllFail = true;
			if (type == CTLocationFailType.CTLocationFailTypeCoordinate){
                LocLog.logTrace("o_location_fail", null);
            }else if (type == CTLocationFailType.CTLocationFailTypeGeoAddress){
                LocLog.logTrace("o_location_geo_fail", null);
            }
			if (mListener != null) {
				mListener.onLocationFail(type);
			}
		}
		return isAllFail;
	}
	
	private void releaseModel(CTBaseLocationClient c) {
		LocLog.i("LocationClientTeam releaseModel model:" + c);
		c.releaseLocation();
		c.state = 0;
		locationClients.remove(c);
	}
	
	private void releaseAllClients() {
		LocLog.i("LocationClientTeam releaseAllClients size:" + locationClients.size());
		// Iterates over a copy because releaseModel removes entries from locationClients.
		ArrayList<CTBaseLocationClient> delArr = new ArrayList<CTBaseLocationClient>(locationClients);
		for (CTBaseLocationClient c : delArr) {
			releaseModel(c);
		}
		locationClients.clear();
	}
	
	/**
	 * With the listener dropped and the queue cleared, later client or city callbacks neither
	 * notify the listener nor start new work. The manager is still told that the team finished.
	 */
	void releaseTeam() {
		LocLog.i("LocationClientTeam releaseTeam curTeam:" + this);
		if (mListener != null){
			mListener = null;
		}
		if (mWorkList != null){
			mWorkList.clear();
		}
		releaseAllClients();
		if (mMgrCallback != null){
			mMgrCallback.onTeamFinish(this);
		}
	}
	
	private void logLocationMetrics(CTGeoAddress addr) {
		String provider = addr.coordinate.provider;
		if (mStartTime > 0) {
			HashMap<String, String> tags = new HashMap<String, String>();
			tags.put("latitude", addr.coordinate.latitude + "");
		    tags.put("longitude", addr.coordinate.longitude + "");
			tags.put("provider", provider);
			// Elapsed seconds by float division; for example, 1500 ms gives 1.5.
			LocLog.logMetrics("o_location_success", (double) ((System.currentTimeMillis() - mStartTime) / 1000.0f), tags);
			mStartTime = -1;
		}
	}
	
	/**
	 * Manager-side hooks, each called before the matching listener method. onTeamFinish arrives
	 * when the queue runs dry, when a city item has no address, or on releaseTeam.
	 */
	interface LocationManagerCallback {
		public void onTeamCoordinate(CTLocationClientTeam curTeam, CTCoordinate2D coordinate);
		public void onTeamAddress(CTLocationClientTeam curTeam, CTGeoAddress addr);
		public void onTeamCtripCity(CTLocationClientTeam curTeam, CTCtripCity cityModel);
		public void onTeamFinish(CTLocationClientTeam curTeam);
	}
}
