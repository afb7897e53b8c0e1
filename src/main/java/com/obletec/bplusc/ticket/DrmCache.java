/*
 * Resolves the ticket cache directory under the app files directory once, tries to create it, and
 * stores its path ending in a slash so callers can append file names directly.
 */
package com.obletec.bplusc.ticket;

import java.io.File;

import android.content.Context;

import com.obletec.bplusc.util.ErrorMessages;

/**
 * DRM票据缓存目录: 应用数据目录/meb/ticket/
 */
public final class DrmCache {

    private static String cacheDir;

    private DrmCache() {
    }

    /**
     * 确定并创建缓存目录
     */
    public static synchronized void init() {
        if (cacheDir != null) {
            return;
        }
        Context context = ErrorMessages.getContext();
        // Without a context, a fixed path is used instead of asking the platform.
        String base = context != null ? context.getFilesDir().getAbsolutePath()
                : "/data/data/com.evnoto.client/files";
        File dir = new File(base + "/meb/ticket/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Set only after the directory step, so any later init call returns at once.
        cacheDir = dir.getAbsolutePath() + "/";
    }

    /**
     * 缓存目录, 以"/"结尾
     */
    public static String getCacheDir() {
        if (cacheDir == null) {
            init();
        }
        return cacheDir;
    }
}
