/*
 * Keys for BusinessController's static attribute cache, which stores each value and returns it as
 * a string.
 */
package ctrip.business.base.enumclass;

public enum CacheKeyEnum {

    ip,
    ipForPayment,
    imageIp,

    user_id,
    user_name,
    client_id,
    token,

    client_area,
    mobile_apn,

    display_metrics_density, // 手机屏幕密度
    uuid,

    mac,

    netType,

    client_id_createByClient,

    resSourceID;// 推广id
}
