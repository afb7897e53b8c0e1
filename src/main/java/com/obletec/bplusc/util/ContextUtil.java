/*
 * Returns ErrorMessages' application context, which stays null until some activity or init call
 * supplies one.
 */
package com.obletec.bplusc.util;

import android.content.Context;

/**
 * 取应用Context
 */
public final class ContextUtil {

    private ContextUtil() {
    }

    public static Context getContext() {
        return ErrorMessages.getContext();
    }
}
