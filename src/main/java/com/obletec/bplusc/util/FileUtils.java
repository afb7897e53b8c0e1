/*
 * Deletes a directory tree depth first, since a directory can only be removed once it is empty.
 */
package com.obletec.bplusc.util;

import java.io.File;

/**
 * 文件操作
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 删除目录及其中的所有文件
     */
    public static boolean deleteDirectory(File dir) {
        // A null or missing path returns false without touching anything.
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        // The result reflects only the top directory; a child that could not be deleted leaves it
        // non-empty, so this then returns false.
        return dir.delete();
    }
}
