/*
 * Delegates to ErrorMessages.installApk, which ignores null arguments and opens the package
 * installer in a new task.
 */
package com.obletec.bplusc.util;

import android.content.Context;

/**
 * 安装apk
 */
public final class ApkUtil {

    private ApkUtil() {
    }

    public static void install(Context context, String path) {
        ErrorMessages.installApk(context, path);
    }
}
