package ctrip.android.location;

import ctrip.android.location.CTLocation.CTLocationFailType;

/**
 * Callbacks are no-op defaults; override only the ones needed. The team may call onLocationFail
 * several times, once per failed step.
 */
public class CTLocationListener {

	/**
	 * 定位失败回调
	 * @param failedType 失败类型
	 */
	public void onLocationFail(CTLocationFailType failedType){}
	
	/**
	 * 定位坐标
	 * @param coordinate 经纬度坐标
	 */
	public void onCoordinateSuccess(CTCoordinate2D coordinate){}
	
	/**
	 * 地址回调
	 * @param addressLocation 经纬度地址信息
	 */
	public void onGeoAddressSuccess(CTGeoAddress addressLocation){}
	
	/**
	 * 获取携程城市
	 * @param ctripCity 携程城市信息
	 */
	public void onLocationCtripCity(CTCtripCity ctripCity){}
}
