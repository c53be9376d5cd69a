/*
 * Holds a private static long counter starting at 0, and the class cannot be instantiated.
 */
package com.ctrip.ubt.mobile.util;

public class SerialNoUtil {
    private SerialNoUtil() {

    }

    private static long serialNo = 0L;
}
