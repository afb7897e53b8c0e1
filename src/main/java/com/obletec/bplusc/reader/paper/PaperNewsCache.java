/*
 * Keeps a map of cached URL entries and a pending list, and deletes cached image files from
 * storage. clearAll deletes the file for every mapped URL, then scans the images directory and
 * deletes names without a dot, stopping at one named findData. It then sets both collections to
 * null. After clearAll, removeUrl always returns false and clearPending does nothing, because both
 * collections are null.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaperNewsCache {
    private final String TAG = "MnPaperNewsModel";
    private ConcurrentHashMap urlCache = new ConcurrentHashMap();
    private LinkedList pendingList = new LinkedList();

    /**
     * Removes the entry and deletes the file named by StorageUtil.getImageFileName for the URL
     * even when no entry existed. Returns true only if an entry was removed; null or blank URLs
     * return false with no action.
     */
    private synchronized boolean removeUrl(String url) {
        boolean result = false;
        if (url != null
                && !"".equals(url.trim())
                && this.urlCache != null) {
            CacheEntry entry = (CacheEntry) this.urlCache.remove(url);
            try {
                String imgName = StorageUtil.getImagesDir()
                        + StorageUtil.getImageFileName(url);
                File imgFile = new File(imgName);
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.info("MnPaperNewsModel", "341..removeURL=" + url);

            if (entry != null) {

                result = true;
            }

        }
        return result;
    }

    public final void clearAll() {

        if (this.urlCache != null) {
            // removeUrl removes from the map during this loop, which does not throw because
            // ConcurrentHashMap iterators are weakly consistent.
            Iterator iter = this.urlCache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                removeUrl(((CacheEntry) entry.getValue()).getUrl());
            }
            this.urlCache.clear();
            this.urlCache = null;
        }

        try {
            String dir = StorageUtil.getImagesDir();
            File pathFile = new File(dir);
            if (pathFile.exists() && pathFile.isDirectory()) {
                File[] files = pathFile.listFiles();
                int filesLength = files.length;

                if (filesLength > 0) {

                    for (int i = 0; i < filesLength; i++) {
                        String path = files[i].getAbsolutePath();
                        String fileName = path.substring(path
                                .lastIndexOf("/") + 1);

                        // Only names without any dot are deleted, so image files with extensions
                        // stay.
                        if (fileName != null && !fileName.contains(".")
                                && !fileName.endsWith(".png")
                                && !fileName.endsWith(".jpg")
                                && !fileName.endsWith(".jpeg")
                                && !fileName.endsWith(".gif")
                                && !fileName.endsWith(".bmp")) {
                            if (fileName.equalsIgnoreCase("findData")) {
                                // The break ends the whole scan, so files listed after findData
                                // are kept; listFiles returns them in no guaranteed order.
                                break;
                            }

                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                                Logger.info("MnPaperNewsModel",
                                        path + " deleted success!!!");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.pendingList != null) {
            this.pendingList.clear();
            this.pendingList = null;
        }

    }

    public final void clearPending() {
        if (this.pendingList != null && !this.pendingList.isEmpty()) {
            this.pendingList.clear();
        }
    }
}
