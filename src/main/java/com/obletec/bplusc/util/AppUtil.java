/*
 * Forwards to ErrorMessages: the application context, captured lazily from the current activity,
 * and asset text read as UTF-8, which is empty on any failure.
 */
package com.obletec.bplusc.util;

import android.content.Context;

/**
 * 取应用Context、读取assets
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static Context getAppContext() {
        return ErrorMessages.getAppContext();
    }

    public static String readAsset(Context context, String name) {
        return ErrorMessages.readAsset(context, name);
    }
}
