/*
 * Keeps one process-wide locating service that turns each start request into a team of work items
 * (a coordinate source plus an optional city lookup). It tracks running teams in a list and caches
 * what they report. Teams call back through mLocationMgrCallback, which stores the latest
 * coordinate, geo address and city model with timestamps, and removes a team from the list when it
 * finishes. A start request first checks that location is enabled, then prefers an internal mock
 * coordinate, then a geo address cached within the last two minutes, and only then starts real
 * locating. getInstance(Context) must run before the package-private getInstance(), which returns
 * null until then.
 */
package ctrip.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.location.CTLocation.CTLocationCountryType;

import java.util.ArrayList;
import java.util.LinkedList;

public class CTLocationManager
{
    
    /**
     * City model cache lifetime: 1000 * 60 * 15 = 900000 ms, i.e. 15 minutes, compared against
     * mCityCacheTime by checkOverdue.
     */
    private static final long CITY_CACHE_EFFECTIVE_TIME_MS = 1000 * 60 * 15;

    /**
     * Timeout in milliseconds (15000) used by the overloads that take no timeout.
     */
    public static final int DEFAULT_TIMEOUT = 1000 * 15;
    
    /**
     * Lower bound of 5000 ms; startLocating raises any smaller timeout to this value.
     */
    public static final int MIN_DEFAULT_TIMEOUT = 1000 * 5;

    /**
     * Geo address lifetime for the package getters, the same 15 minutes as the city cache.
     */
    private static final long GEO_ADDRESS_CACHE_EFFECTIVE_TIME_MS = CTLocationManager.CITY_CACHE_EFFECTIVE_TIME_MS;
    
    /**
     * Shorter 2-minute window (120000 ms) that startLocating uses to decide whether a cached
     * address may answer a request without locating.
     */
    private static final long GEO_ADDRESS_CACHE_INTERNAL_EFFECTIVE_TIME_MS = 1000 * 60 * 2;
    
    private static final boolean DEFAULT_NEED_CITY_MODEL = false;
    
    private static final boolean DEFAULT_USING_CACHE = true;
    
    public static String CTRIP_CITY_URL_UAT = "https://uat-gateway.example/restapi/soa2/10398/LBSLocateCity.json";
    public static String CTRIP_CITY_URL = "https://api.example/restapi/soa2/10398/json/LBSLocateCity";

    /**
     * Singleton created lazily by getInstance(Context) and cleared by destory.
     */
    private static CTLocationManager instance;
    
    private Context mContext;
    
    /**
     * When non-null, every start request that passes the enabled check uses this coordinate
     * instead of a real fix.
     */
    private CTCoordinate2D mMockCoordinate;
    
    /**
     * Last coordinate reported by any team; it has no timestamp and serves only as a fallback in
     * getCachedCoordinate.
     */
    private CTCoordinate2D mCoordinateCache;
    
    /**
     * Milliseconds since epoch of the last cache write; 0 marks the cache as cleared, which
     * checkOverdue always treats as expired.
     */
    private long mCityCacheTime;
    private long mGeoAddrCacheTime;

    private CTCtripCity mCtripCityCache;
    private CTGeoAddress mGeoAddrCache;
    
    /**
     * Derived from the cached address in setCachedGeoAddress; reset to Unknown whenever the
     * address is cleared.
     */
    private CTLocationCountryType mCountryTypeCache = CTLocationCountryType.CTLocationCountryTypeUnknown;

    /**
     * Teams still running; each is added before startAll and removed by onTeamFinish.
     */
    private LinkedList<CTLocationClientTeam>locationTeamList;

    /**
     * Only the exact string "UAT" selects the UAT URL in getCtripCityRequestUrl; null or any other
     * value selects the other one.
     */
    private String mEnvType;

    /**
     * Raw JSON text placed under the "head" key of each city request body.
     */
    private String mHeadJsonStr;
    
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * When true, startLocatingNormal tries the last known GPS fix as a system mock before real
     * locating.
     */
    private boolean mIsSysMockEnable;
    
    /**
     * Receives results from every team this manager starts and folds them into the caches.
     */
    private CTLocationClientTeam.LocationManagerCallback mLocationMgrCallback = new CTLocationClientTeam.LocationManagerCallback(){

        @Override
        public void onTeamCoordinate(CTLocationClientTeam clientTeam, CTCoordinate2D coor)
        {
            LocLog.i("CTLocationManager onTeamCoordinate clientTeam:" + clientTeam + " coor:" + coor);
            mCoordinateCache = coor;
        }

        @Override
        public void onTeamAddress(CTLocationClientTeam clientTeam, CTGeoAddress addr)
        {
            LocLog.i("CTLocationManager onTeamAddress clientTeam:" + clientTeam + " addr:" + addr);
            // A new address drops the cached city, which belongs to the old address.
            setCachedCtripCity(null);
            // This also recomputes the country type and stamps the cache time.
            setCachedGeoAddress(addr);
        }

        @Override
        public void onTeamCtripCity(CTLocationClientTeam clientTeam, CTCtripCity cityModel)
        {
            LocLog.i("CTLocationManager onTeamCtripCity clientTeam:" + clientTeam + " cityModel:" + cityModel);
            setCachedCtripCity(cityModel);
        }

        @Override
        public void onTeamFinish(CTLocationClientTeam clientTeam)
        {
            LocLog.i("CTLocationManager onTeamFinish clientTeam:" + clientTeam);
            // Finished teams leave the list here; apart from destory, nothing else in this class
            // removes them.
            locationTeamList.remove(clientTeam);
        }
        
    };
    
    private CTLocationManager(Context context)
    {
        // Holds the application context rather than the caller's, so the singleton does not keep
        // an Activity alive.
        mContext = context.getApplicationContext();
        
        locationTeamList = new LinkedList<CTLocationClientTeam>();
    }
    
    /**
     * Package-private accessor used by request classes; returns null if getInstance(Context) has
     * not run or destory has cleared the singleton.
     */
    static CTLocationManager getInstance()
    {
        return instance;
    }
    
    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances. Only the
     * context from the first call is kept; later contexts are ignored.
     */
    public static CTLocationManager getInstance(Context context)
    {
        if(instance == null)
        {
            synchronized(LocationManager.class)
            {
                if(instance == null)
                {
                    instance = new CTLocationManager(context);
                }
            }
        }

        return instance;
    }
    
    /**
     * Releases every running team, then drops the list and the singleton, so a later
     * getInstance(Context) builds a fresh instance.
     */
    private void destory()
    {
        LocLog.i("CTLocationManager destory clientCnt:" + locationTeamList.size());
        for(CTLocationClientTeam team : locationTeamList)
        {
            team.releaseTeam();
        }
        
        locationTeamList.clear();
        locationTeamList = null;
        
        instance = null;
    }
    
    /**
     * Both values are read when a city request is built, so set them before the first start that
     * needs a city model.
     */
    public void setCtripCityParams(String envType, String headJsonString)
    {
        mEnvType = envType;
        mHeadJsonStr = headJsonString;
    }
    
    String getCtripCityRequestUrl()
    {
        String reqUrl = null;
        if ("UAT".equals(mEnvType))
        {
             reqUrl = CTRIP_CITY_URL_UAT;
        }
        else
        {
            reqUrl = CTRIP_CITY_URL;
        }
        
        return reqUrl;
    }
    
    String getHeadJsonString()
    {
        return mHeadJsonStr;
    }
    
    /**
     * Default timeout, cache bypassed, city model requested, no listener; notifyStartLocating runs
     * this to refresh the caches through mLocationMgrCallback.
     */
    public Object startLocating()
    {
        return startLocating(CTLocationManager.DEFAULT_TIMEOUT, false, null, true);
    }
    
    public Object startLocating(CTLocationListener listener)
    {
        return startLocating(CTLocationManager.DEFAULT_TIMEOUT, listener);
    }

    /**
     * Uses the cache and skips the city model.
     */
    public Object startLocating(int timeout, CTLocationListener listener)
    {
        return startLocating(timeout, CTLocationManager.DEFAULT_USING_CACHE, listener, false);
    }
    
    public Object startLocating(int timeout, CTLocationListener listener, boolean needCtripCity)
    {
        return startLocating(timeout, CTLocationManager.DEFAULT_USING_CACHE, listener, needCtripCity);
    }
    
    /**
     * Returns the started CTLocationClientTeam as an opaque handle for cancelLocating, or null
     * when location is disabled or the cached path needed no new team. Example: a timeout of 3000
     * is raised to 5000; with location enabled, no mock, canUseCache true and an address cached 90
     * s ago, the listener gets the cached results at once and no fix is requested.
     */
    public Object startLocating(int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity)
    {
        Object locationRequest = null;
        
        LocLog.i("CTLocationManager startLocating timeout:" + timeout + " canUseCache:" + canUseCache 
                + " needCityModel:" + needCtripCity + " cacheTime:" + mGeoAddrCacheTime);
        LocLog.logTrace("o_location_version", CTLocationUtil.getSdkVersion());
        LocLog.logTrace("o_location_request", null);
        
        if(timeout < MIN_DEFAULT_TIMEOUT)
        {
            timeout = MIN_DEFAULT_TIMEOUT;
        }
        
        // 没开定位直接回报错误
        if(!CTLocationUtil.isLocationFeatureEnabled(mContext))
        {
            // 回报错误
            if(null != listener)
            {
                listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
            }
        }
        else if(null != mMockCoordinate)
        {
            // The mock takes precedence over the cache; setMockCoordinate has already cleared the
            // caches.
            locationRequest = startInternalMockLocating(listener, timeout, needCtripCity);
        }
        else
        {
            // 用已经有地址缓存直接回调
            if(canUseCache)
            {
                // Uses the 2-minute window, not the 15-minute one, so only a recent address
                // short-circuits locating.
                CTGeoAddress cachedGeoAddr = internalGetCachedGeoAddress();
                if(null != cachedGeoAddr)
                {
                    return startWithCachedGeoAddress(listener, timeout, cachedGeoAddr, needCtripCity);
                }
            }
            
            // 开始定位
            locationRequest = startLocatingNormal(listener, timeout, canUseCache, needCtripCity);
        }
        
        return locationRequest;
    }
    
    /**
     * Builds the work list with the coordinate work first and, when needed, the city work second,
     * then registers the team, starts it and returns it.
     */
    private Object startLocatingNormal(CTLocationListener listener, int timeout, boolean canUseCache, boolean needCtripCity)
    {
        LocLog.i("CTLocationManager startLocatingNormal timeout:" + timeout + " canUseCache:" + canUseCache 
                + " needCityModel:" + needCtripCity + " cacheTime:" + mGeoAddrCacheTime 
                + " mIsSysMockEnable:" + mIsSysMockEnable);
        ArrayList<CTLocationClientWork.CTLocationWorkBean> workList = new ArrayList<CTLocationClientWork.CTLocationWorkBean>();
        
        CTLocationClientWork.CTLocationWorkBean locWork = new CTLocationClientWork.CTLocationWorkBean();
        // With system mock enabled, the last known GPS fix becomes a TYPE_MOCK_SYSTEM work
        // carrying that coordinate; without a last fix it falls back to normal locating.
        if(mIsSysMockEnable)
        {
            LocationManager locMgr = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
            Location tempLocation = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(tempLocation != null)
            {
                locWork.type = CTLocationClientWork.LOCATION_WORK_TYPE.TYPE_MOCK_SYSTEM;
                // The CTCoordinate2D constructor takes longitude before latitude.
                CTCoordinate2D coordinate = new CTCoordinate2D(tempLocation.getLongitude(), tempLocation.getLatitude());
                locWork.data = coordinate;
            }
            else
            {
                locWork.type = CTLocationClientWork.LOCATION_WORK_TYPE.TYPE_NORMAL_LOCATION;
            }
        }
        else
        {
            locWork.type = CTLocationClientWork.LOCATION_WORK_TYPE.TYPE_NORMAL_LOCATION;
        }
        LocLog.i("CTLocationManager startLocatingNormal locationWork:" + locWork);
        workList.add(locWork);
        
        if(needCtripCity)
        {
            CTLocationClientWork.CTLocationWorkBean ctripCityWork = new CTLocationClientWork.CTLocationWorkBean();
            ctripCityWork.type = CTLocationClientWork.LOCATION_WORK_TYPE.TYPE_CTRIP_CITY;
            workList.add(ctripCityWork);
        }
        
        CTLocationClientTeam clientTeam = new CTLocationClientTeam(mContext, listener, mLocationMgrCallback, workList, timeout);
        // The team is registered before startAll so that a team finishing during startAll can
        // still be removed by onTeamFinish.
        locationTeamList.add(clientTeam);
        clientTeam.startAll();
        return clientTeam;
    }
    
    /**
     * Same team layout as startLocatingNormal, but the location work is TYPE_MOCK_INTERNAL
     * carrying mMockCoordinate, so no device fix is used.
     */
    private Object startInternalMockLocating(CTLocationListener listener, int timeout, boolean needCtripCity)
    {
        LocLog.i("CTLocationManager startInternalMockLocating timeout:" + timeout + 
                " needCityModel:" + needCtripCity + " cacheTime:" + mGeoAddrCacheTime);
        ArrayList<CTLocationClientWork.CTLocationWorkBean> workList = new ArrayList<CTLocationClientWork.CTLocationWorkBean>();
        
        CTLocationClientWork.CTLocationWorkBean locWork = new CTLocationClientWork.CTLocationWorkBean();
        locWork.type = CTLocationClientWork.LOCATION_WORK_TYPE.TYPE_MOCK_INTERNAL;
        locWork.data = mMockCoordinate;
        workList.add(locWork);
        
        if(needCtripCity)
        {
            CTLocationClientWork.CTLocationWorkBean ctripCityWork = new CTLocationClientWork.CTLocationWorkBean();
            ctripCityWork.type = CTLocationClientWork.LOCATION_WORK_TYPE.TYPE_CTRIP_CITY;
            workList.add(ctripCityWork);
        }
        
        CTLocationClientTeam clientTeam = new CTLocationClientTeam(mContext, listener, mLocationMgrCallback, workList, timeout);
        locationTeamList.add(clientTeam);
        clientTeam.startAll();
        return clientTeam;
    }
    
    /**
     * Reports the cached coordinate and address to the listener synchronously, before returning. A
     * team is started only when a city model is wanted and none is cached, and that team's single
     * city work is seeded with the cached address; otherwise this returns null.
     */
    private Object startWithCachedGeoAddress(CTLocationListener listener, int timeout, 
            CTGeoAddress cachedGeoAddr, boolean needCtripCity)
    {            
        CTLocationClientTeam clientTeam = null;
        LocLog.i("CTLocationManager startWithCachedGeoAddress timeout:" + timeout + 
                " needCityModel:" + needCtripCity + " cacheTime:" + mGeoAddrCacheTime);
        LocLog.i("CTLocationManager startWithCachedGeoAddress return cachedGeoAddress:" + cachedGeoAddr);
        
        if(null != listener)
        {
            listener.onCoordinateSuccess(cachedGeoAddr.coordinate);
            listener.onGeoAddressSuccess(cachedGeoAddr);
        }
        
        if(needCtripCity)
        {
            // This reads CTLocationUtil's cache, not this manager's getCachedCtripCity.
            CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
            if(null != cachedCtripCity)
            {
                LocLog.i("CTLocationManager startWithCachedGeoAddress return cachedCtripCity:" + cachedCtripCity);
                if(null != listener)
                {
                    listener.onLocationCtripCity(cachedCtripCity);
                }
            }
            else
            {
                ArrayList<CTLocationClientWork.CTLocationWorkBean> workList = new ArrayList<CTLocationClientWork.CTLocationWorkBean>();
                CTLocationClientWork.CTLocationWorkBean ctripCityWork = new CTLocationClientWork.CTLocationWorkBean();
                ctripCityWork.type = CTLocationClientWork.LOCATION_WORK_TYPE.TYPE_CTRIP_CITY;
                ctripCityWork.data = cachedGeoAddr;
                workList.add(ctripCityWork);

                clientTeam = new CTLocationClientTeam(mContext, listener, mLocationMgrCallback, workList, timeout);
                locationTeamList.add(clientTeam);
                clientTeam.startAll();
            }
        }

        return clientTeam;
    }
    
    /**
     * Accepts the value returned by startLocating; null or any other type is simply ignored, so
     * passing the null from the cached path does nothing.
     */
    public void cancelLocating(Object locationRequest)
    {
        LocLog.i("CTLocationManager cancelLocating locationRequest:" + locationRequest);
        
        if(null != locationRequest && (locationRequest instanceof CTLocationClientTeam))
        {
            ((CTLocationClientTeam)locationRequest).releaseTeam();
        }
    }
    
    /**
     * True when more than timeout ms have passed since startTime, so a startTime of 0 from a
     * cleared cache always counts as overdue. Example: with a 120000 window, a value stored at T
     * and read at T+120000 gives false; read at T+120001 it gives true.
     */
    private boolean checkOverdue(long startTime, long timeout)
    {
        long curTime = System.currentTimeMillis();

        if (curTime - startTime > timeout)
        {
            LocLog.i("CTLocationManager checkOverdue curTime:" + curTime + " startTime:" + startTime + " timeout:" + timeout);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Stamps the time and classifies the address. The oversea test runs first, so a coordinate
     * that matches both tests counts as Oversea. Null clears the address, the time and the country
     * type together.
     */
    private synchronized void setCachedGeoAddress(CTGeoAddress geoAddr)
    {
        LocLog.i("CTLocationManager setGeoAddressCache geoAddr:" + geoAddr);
        if (geoAddr == null)
        {
            mGeoAddrCacheTime = 0;
            mCountryTypeCache = CTLocationCountryType.CTLocationCountryTypeUnknown;
            mGeoAddrCache = null;
        }
        else
        {
            mGeoAddrCacheTime = System.currentTimeMillis();
            
            mGeoAddrCache = geoAddr;
            
            if (CTLocationUtil.isRightLocation(mGeoAddrCache.coordinate) && CTLocationUtil.isOverseaLocation(mGeoAddrCache.coordinate))
            {
                mCountryTypeCache = CTLocationCountryType.CTLocationCountryTypeOversea;
            }
            else if (CTLocationUtil.isRightLocation(mGeoAddrCache.coordinate) && CTLocationUtil.isDemosticLocation(mGeoAddrCache.coordinate))
            {
                mCountryTypeCache = CTLocationCountryType.CTLocationCountryTypeDomestic;
            }
            else
            {
                mCountryTypeCache = CTLocationCountryType.CTLocationCountryTypeUnknown;
            }
        }
    }

    /**
     * Null resets the time to 0, which getCachedCtripCity then treats as expired.
     */
    private void setCachedCtripCity(CTCtripCity ctripCity)
    {
        LocLog.i("CTLocationManager setCtripCityCache ctripCity:" + ctripCity);
        if (ctripCity == null)
        {
            mCityCacheTime = 0;
            mCtripCityCache = null;
        }
        else
        {
            mCityCacheTime = System.currentTimeMillis();
            mCtripCityCache = ctripCity;
        }
    }
    
    /**
     * Clears both caches so that results from real locating are not returned as if they came from
     * the mock; passing null turns mock mode off.
     */
    public void setMockCoordinate(CTCoordinate2D mockCoordinate)
    {
        LocLog.i("CTLocationManager setMockCoordinate mockCoordinate:" + mockCoordinate);
        mMockCoordinate = mockCoordinate;
        setCachedGeoAddress(null);
        setCachedCtripCity(null);
    }
    
    public CTCoordinate2D getMockCoordinate()
    {
        return mMockCoordinate;
    }

    /**
     * Falls back to Unknown if the field is null.
     */
    CTLocationCountryType getCachedCountryType()
    {
        return mCountryTypeCache != null ? mCountryTypeCache : CTLocationCountryType.CTLocationCountryTypeUnknown;
    }
    
    /**
     * Prefers the coordinate of an address under 15 minutes old; otherwise falls back to the last
     * team coordinate, which never expires and may be null.
     */
    CTCoordinate2D getCachedCoordinate()
    {
        CTGeoAddress geoAddr = getCachedGeoAddress();
        
        return geoAddr != null ? geoAddr.coordinate : mCoordinateCache;
    }
    
    /**
     * Uses the 15-minute window; startLocating uses internalGetCachedGeoAddress with its 2-minute
     * window instead.
     */
    CTGeoAddress getCachedGeoAddress()
    {
        boolean isOverdue = checkOverdue(mGeoAddrCacheTime, GEO_ADDRESS_CACHE_EFFECTIVE_TIME_MS);
        if(isOverdue)
        {
            return null;
        }
        else
        {
            return mGeoAddrCache;
        }
    }
    
    CTGeoAddress internalGetCachedGeoAddress()
    {
        LocLog.i("CTLocationManager internalGetCachedGeoAddress");
        boolean isOverdue = checkOverdue(mGeoAddrCacheTime, GEO_ADDRESS_CACHE_INTERNAL_EFFECTIVE_TIME_MS);
        if(isOverdue)
        {
            return null;
        }
        else
        {
            return mGeoAddrCache;
        }
    }
   
    /**
     * Returns an empty string rather than null when the address is expired or absent.
     */
    String getCachedFormattedAddress()
    {
        return !checkOverdue(mGeoAddrCacheTime, GEO_ADDRESS_CACHE_EFFECTIVE_TIME_MS)
                && mGeoAddrCache != null ? mGeoAddrCache.formattedAddress : "";
    }
    
    /**
     * An expired entry is also dropped from mCtripCityCache, though mCityCacheTime keeps its old
     * value.
     */
    CTCtripCity getCachedCtripCity()
    {
        CTCtripCity city = null;
        boolean isOverdue = checkOverdue(mCityCacheTime, CITY_CACHE_EFFECTIVE_TIME_MS);

        if(!isOverdue && mCtripCityCache != null)
        {
            city = mCtripCityCache;
        }
        else
        {
            mCtripCityCache = null;
        }

        return city;
    }
    
    public void setLogEnable(boolean enable)
    {
        LocLog.setLogEnable(enable);
    }
    
    /**
     * Read by startLocatingNormal at each start, so a change affects only later requests.
     */
    public void setSysMockEnable(boolean enable)
    {
        mIsSysMockEnable = enable;
        LocLog.i("CTLocationManager setSysMockEnable enable:" + enable);
    }
    
    public boolean getSysMockEnable()
    {
        return mIsSysMockEnable;
    }
    
    /**
     * Posts a default start to the main thread; because it has no listener, its results only
     * refresh the caches.
     */
    void notifyStartLocating()
    {
        LocLog.i("CTLocationManager notifyStartLocating");
        mHandler.post(new Runnable(){

            @Override
            public void run()
            {
                startLocating();
            }
            
        });
    }
}
