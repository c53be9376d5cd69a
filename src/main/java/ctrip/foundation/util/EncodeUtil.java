/*
 * Static wrappers pass a byte array and its length to native methods from the library loaded in
 * the static block. A test flag and Context stored by setInfo are read back through a() and b().
 */
package ctrip.foundation.util;

import android.content.Context;

public class EncodeUtil {
    private static boolean isTest = false;
    private static Context mContext = null;

    public native byte[] cd(byte[] data, int length);

    public native byte[] ce(byte[] data, int length);

    /**
     * A null array throws NullPointerException, since its length is read before the native call.
     */
    public static byte[] Encode(byte[] encodetext) {
        return new EncodeUtil().ce(encodetext, encodetext.length);
    }

    public static byte[] Decode(byte[] encodetext) {
        return new EncodeUtil().cd(encodetext, encodetext.length);
    }

    /**
     * Reports the setInfo flag as 1 when true, else 0.
     */
    public static int a() {
        if (isTest) {
            return 1;
        }
        return 0;
    }

    public static Context b() {
        return mContext;
    }

    public static void setInfo(boolean istest, Context context) {
        isTest = istest;
        mContext = context;
    }

    static {
        try {
            System.loadLibrary("ctripenc");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
