package ctrip.android.location;

/**
 * 定位定义类
 */
public class CTLocation {

    /**
     *定位失败类型
     *<p>CTLocationFailTypeNotEnabled The location manager did not have permission to access the current location.</p>
     *<p>CTLocationFailTypeCoordinate Failed to decode coordinate to address./p>
     *<p>CTLocationFailTypeTimeout Cann't locate in a reasonable time.</p>
     *<p>CTLocationFailTypeGeoAddress Cann't find the geo address in Ctrip.</p>
     *<p>CTLocationFailTypeCtripCity Select the city name of error in City Plugin</p>
     */
    public enum CTLocationFailType {
        /**
         * 无地理位置权限
         */
        CTLocationFailTypeNotEnabled,
        /**
         * 解码失败
         */
        CTLocationFailTypeCoordinate,
        /**
         * 定位超时
         */
        CTLocationFailTypeTimeout,
        /**
         * 无法查到地址
         */
        CTLocationFailTypeGeoAddress,
        /**
         * 城市和经纬度不匹配
         */
        CTLocationFailTypeCtripCity,
        /**
         * 地图key错误
         */
        CTLocationFailTypeKeyError
    };

    /**
     * 国家类型
     * <p>CTLocationCountryTypeUnknown Unknown type;</p>
     * <p>CTLocationCountryTypeDomestic Select a domestic city;</p>
     * <p>CTLocationCountryTypeOversea Select an oversea city;</p>
     */
    public enum CTLocationCountryType {
        /**
         * 国内
         */
        CTLocationCountryTypeDomestic,
        /**
         * Overseas city.
         */
        CTLocationCountryTypeOversea,
        /**
         * 未知
         */
        CTLocationCountryTypeUnknown
    };


}
