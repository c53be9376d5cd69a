package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's error of a fix: code 0 is a good fix.
 */
public class AMapException {
    private final int errorCode;

    public AMapException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
