/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.Setting): global switches.
 */
package com.iflytek.cloud;

public final class Setting {

    private static boolean locationEnable = true;

    private Setting() {
    }

    public static void setLocationEnable(boolean enable) {
        locationEnable = enable;
    }

    static boolean isLocationEnable() {
        return locationEnable;
    }
}
