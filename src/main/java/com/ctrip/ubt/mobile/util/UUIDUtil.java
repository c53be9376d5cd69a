package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.util.UUID;

public class UUIDUtil {
    private static final String UBT_UUID = "UBT_UUID";

    private UUIDUtil() {
    }

    /**
     * The visitor id (vid): the one kept in the UBT settings under UBT_UUID, else a new random UUID.
     * Only the main process saves a new one, so other processes never overwrite it.
     */
    public static String generateAndSaveUUID(Context context, boolean mainProcess) {
        // The default "" and TextUtils.isEmpty both treat a missing or null setting as no vid.
        String uuid = DispatcherContext.getInstance().getConfigString(UBT_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // In other processes the new UUID is not saved, so each call there can return a
            // different vid until the main process saves one.
            if (mainProcess) {
                DispatcherContext.getInstance().updateConfig(UBT_UUID, uuid);
            }
        }
        return uuid;
    }
}
