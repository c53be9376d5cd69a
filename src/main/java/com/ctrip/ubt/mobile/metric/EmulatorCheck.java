package com.ctrip.ubt.mobile.metric;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class EmulatorCheck {
    private EmulatorCheck() {
    }

    /**
     * True on the QEMU-based Android emulator: its build names (goldfish/ranchu hardware, generic
     * fingerprint, sdk product) or its qemu device files.
     */
    public static boolean isQEmuEnvDetected(Context context) {
        // Any one sign is enough. The context is unused, and the two File checks read the
        // filesystem on every call.
        return Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.startsWith("sdk")
                || new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
    }
}
