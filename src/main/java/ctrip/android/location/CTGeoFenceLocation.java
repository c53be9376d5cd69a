/*
 * Registers circular geofences with the AMap LocationManagerProxy and turns their broadcasts into
 * listener callbacks. registerGeoFence clears earlier alerts and registers mReceiver. It then
 * turns each JSON entry into a PendingIntent that carries the entry's JSON text and this
 * instance's random token. When a fence fires, mReceiver checks the token, logs and toasts the
 * extras, and sends status 1 to onGeofenceTrigger and status 0 to onGeofenceExit.
 * startGeoFenceListen and stopGeoFenceListen separately switch continuous location updates on and
 * off, and mAmapListener only logs those updates.
 */
package ctrip.android.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理围栏采集
 */
public class CTGeoFenceLocation {


    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls build only
     * one instance.
     */
    private static CTGeoFenceLocation mCTGeoFenceLocation;
    //地理围栏被触发的广播事件
    public static final String GEOFENCE_BROADCAST_ACTION = "ctrip.geofence.broadcast";
    public static final String FENCE_EVENT_TAG = "GeoFenceEvent";
    /**
     * Extra key for mFenceToken, which is 130 random bits written in base 32; onReceive compares
     * it and then strips it from the bundle.
     */
    private static final String FENCE_TOKEN_TAG = "GeoFenceToken";
    //本实例注册的围栏标识，用于识别自身发出的围栏广播
    private final String mFenceToken = new BigInteger(130, new SecureRandom()).toString(32);

    private Context mContext;

    //围栏的经度
    private final String fenceLongitude = "Longitude";
    //围栏的纬度
    private final String fenceLatitude = "Latitude";
    //围栏的半径
    private final String fenceRadius = "Radius";
    //围栏过期时间--两天
    private final long fenceExpiration = 1000 * 60 * 60 * 24 * 2;
    //注册的围栏列表
    private ArrayList<PendingIntent> mList = new ArrayList<PendingIntent>();
    /**
     * addGeoFenceAlert uses this without fetching it, so registerGeoFence must set it first.
     */
    private LocationManagerProxy mLocationManagerProxy;
    //地理围栏的监听器
    private GeoFenceTrigerListener mFenceTrigerListener;
    //再次定位的间隔时间
    private static final long REPEAT_LOCATE_INTERVAL = 10000;

    /**
     * Stores the application context rather than the passed one.
     */
    private CTGeoFenceLocation(Context context){
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized  CTGeoFenceLocation getInstance(Context context){
        if (mCTGeoFenceLocation == null){
            mCTGeoFenceLocation = new CTGeoFenceLocation(context);
        }
        return mCTGeoFenceLocation;
    }

    /**
     * registerGeoFence also overwrites this listener.
     */
    public void setGeoFenceTrigerListener(GeoFenceTrigerListener locationListener){
        mFenceTrigerListener = locationListener;
    }


    /**
     * @param jsonArray 注册围栏信息
     */
    public void registerGeoFence(GeoFenceTrigerListener fenceTrigerListener,JSONArray jsonArray){
        // A null array leaves earlier fences, the receiver and the listener untouched.
        if (jsonArray == null){
            return;
        }

        // Removes the alerts of fences registered before, then adds the new ones.
        clearGeoFence();
        mFenceTrigerListener = fenceTrigerListener;
        mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
        /**
         * 地理围栏广播接收者
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        mContext.registerReceiver(mReceiver, filter);

        // One Intent is reused for every entry; each iteration overwrites its extras before
        // building that entry's PendingIntent.
        Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);
        PendingIntent pendingIntent = null;
        // The array index becomes the PendingIntent request code, so three entries get codes 0, 1
        // and 2. A JSONException for one entry is printed and the loop goes on.
        for (int i = 0; i < jsonArray.length();i++){
            try {
                addGeoFenceAlert(intent,pendingIntent,jsonArray.getJSONObject(i),i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addGeoFenceAlert(Intent intent,PendingIntent pendingIntent,JSONObject jsonObject,int i){
        double Longitude = jsonObject.optDouble(fenceLongitude);
        double Latitude = jsonObject.optDouble(fenceLatitude);
        double Radius = jsonObject.optDouble(fenceRadius);
        // optDouble gives NaN for a missing or non-numeric key, so an entry lacking any of the
        // three values is skipped, though its index is still used up.
        if (Double.isNaN(Longitude) || Double.isNaN(Latitude) || Double.isNaN(Radius)){
            return;
        }
        intent.putExtra(FENCE_EVENT_TAG, jsonObject.toString());
        intent.putExtra(FENCE_TOKEN_TAG, mFenceToken);
        // Limits the broadcast to this app's own package.
        intent.setPackage(mContext.getPackageName());
        // 获取PendingIntent对象
        pendingIntent = PendingIntent.getBroadcast(mContext, i,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Kept so that clearGeoFence can remove this alert later.
        mList.add(pendingIntent);
        // The radius is narrowed to float metres, and the expiry is 1000*60*60*24*2 = 172,800,000
        // ms.
        mLocationManagerProxy.addGeoFenceAlert(Latitude, // 纬度
                Longitude, // 经度
                (float) Radius, // 数字，单位米
                fenceExpiration, // 过期时间
                pendingIntent); // 当指定的地理围栏被触发时，将发送一个将PendingIntent

    }

    /**
     * Unregisters mAmapListener before requesting again, so each call starts a fresh request with
     * the same listener.
     */
    public void startGeoFenceListen(){
        mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
        // 使用网络定位，按固定间隔连续定位
        mLocationManagerProxy.removeUpdates(mAmapListener);
        // Asks the "lbs" provider for updates every 10,000 ms.
        mLocationManagerProxy.requestLocationData(
                "lbs", REPEAT_LOCATE_INTERVAL/*连续定位间隔*/, 100, mAmapListener);
    }

    public void stopGeoFenceListen(){
        mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
        mLocationManagerProxy.removeUpdates(mAmapListener);
    }

    /**
     * 清除注册的围栏
     */
    public void clearGeoFence(){
        mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);

        for (PendingIntent pendingIntent : mList) {
            mLocationManagerProxy.removeGeoFenceAlert(pendingIntent);
        }
    }

    /**
     * Counts the broadcasts that pass the token check; count++ logs the old value, so the first
     * line reads "count = 0".
     */
    int count = 0;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // equals on a null extra returns false, so broadcasts without the token are dropped
            // too.
            if (!mFenceToken.equals(intent.getStringExtra(FENCE_TOKEN_TAG))) {
                return;
            }
            StringBuilder sb = new StringBuilder("count = " + count++);
            Bundle bundle = intent.getExtras();
            // Removed so the token is neither logged nor passed to the listener.
            bundle.remove(FENCE_TOKEN_TAG);
            for (String key : bundle.keySet()) {
                sb.append("  " + key + " = " + bundle.get(key));
            }
            Log.d("zhiji_defence", sb.toString());
            // getInt returns 0 when "status" is absent, so such a broadcast is shown as outside
            // the fence and reported as an exit.
            int status = bundle.getInt("status");
            String status_str = "";
            if (status == 0) {
                status_str = "不在区域内";
            } else {
                status_str = "在区域内";
            }
            Toast.makeText(
                    mContext,
                    "receive action = " + intent.getAction() + "  "  +status_str + "  "+System.currentTimeMillis(),
                    Toast.LENGTH_LONG).show();

            if (mFenceTrigerListener != null){
                // Status 1 means the fence was entered and 0 that it was left; any other value
                // reaches no callback.
                switch (status) {
                    case 1:
                        mFenceTrigerListener.onGeofenceTrigger(bundle);
                        break;
                    case 0:
                        mFenceTrigerListener.onGeofenceExit(bundle);
                        break;

                    default:

                        break;
                }
            }

        }
    };

    /**
     * Receives the updates requested in startGeoFenceListen; each callback only writes a debug
     * log.
     */
    AMapLocationListener mAmapListener = new AMapLocationListener(){

        @Override
        public void onLocationChanged(Location location) {
            Log.d("zhiji_defence", "onLocationChanged");

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("zhiji_defence", "onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("zhiji_defence", "onProviderEnabled");

        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
            Log.d("zhiji_defence", "onStatusChanged");
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.d("zhiji_defence", "onLocationChanged AMapLocation address = " + aMapLocation.getAddress());
        }

    };

    /**
     * Both callbacks get the broadcast extras without the token, including the fence JSON under
     * FENCE_EVENT_TAG and the "status" value.
     */
    public interface GeoFenceTrigerListener {
        // 进入围栏时的操作
        public void onGeofenceTrigger(Bundle bundle);

        //离开围栏的操作
        public void onGeofenceExit(Bundle bundle);
    }


}
