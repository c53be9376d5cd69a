/*
 * Builds one pipe-delimited device string from cached business attributes, Android build fields
 * and the current network type.
 */
package ctrip.business.base.utils;

import android.os.Build;

import ctrip.business.base.enumclass.CacheKeyEnum;
import ctrip.business.base.logical.BusinessController;
import ctrip.foundation.util.NetworkStateUtil;

public class BusinessStringUtil {

    /**
     * uuid|mac|model|brand|androidVersion|netType
     *
     * @return
     */
    public static String getRequestUUID() {
        // Fields join in a fixed order: uuid, mac, model, brand, OS release, network type. An
        // attribute that comes back null is concatenated as the text null, so there are still six
        // fields.
        String mobileInfo = BusinessController.getAttribute(CacheKeyEnum.uuid) + "|"
                + BusinessController.getAttribute(CacheKeyEnum.mac) + "|" + Build.MODEL + "|" + Build.BRAND + "|"
                + Build.VERSION.RELEASE + "" + "|" + NetworkStateUtil.getNetType();
        return mobileInfo;
    }
}
