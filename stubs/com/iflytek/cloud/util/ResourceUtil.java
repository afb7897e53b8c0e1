/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util.ResourceUtil): builds the resource
 * path string of a local voice file ("fo|" + file path, as the SDK writes it).
 */
package com.iflytek.cloud.util;

import android.content.Context;

public final class ResourceUtil {

    public enum RESOURCE_TYPE {
        path
    }

    private ResourceUtil() {
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        if (path == null) {
            return "";
        }
        return "fo|" + path;
    }
}
