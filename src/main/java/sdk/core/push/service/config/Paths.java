/*
 * Builds the SDK's image and download folder paths once, when the class loads, under a folder
 * inside the app's files directory, or a fixed files path when no context is available yet.
 */
package sdk.core.push.service.config;

import android.content.Context;

import com.obletec.bplusc.util.ErrorMessages;

/**
 * Where the push SDK keeps downloaded images and resource sessions; both end with a separator.
 */
public final class Paths {

    /**
     * Evaluated at class load; if the context is unset then, the fallback path stays even after a
     * context appears.
     */
    public static String imageDir = baseDir() + "image/";

    public static String downloadDir = baseDir() + "download/";

    private Paths() {
    }

    private static String baseDir() {
        Context context = ErrorMessages.getContext();
        String files = context != null ? context.getFilesDir().getAbsolutePath()
                : "/data/data/com.evnoto.client/files";
        return files + "/gexin/";
    }
}
