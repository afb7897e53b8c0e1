/*
 * Reports whether anything, file or directory, exists at the path.
 */
package com.obletec.bplusc.util;

import java.io.File;

public final class FileUtil {
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
