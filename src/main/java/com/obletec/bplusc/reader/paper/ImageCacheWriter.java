/*
 * Copies a snapshot of an article's image urls, then saves each into the image cache through
 * PaperImageCacher on a new thread for every start.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * Saves the images of an article into the image cache on a background thread. Each start() runs
 * one pass over the images set last.
 */
final class ImageCacheWriter {
    private final PaperImageCacher cacher;
    private String contentId;
    private String basePath;
    private ArrayList imageUrls = new ArrayList();

    ImageCacheWriter(PaperImageCacher cacher, byte unused) {
        this.cacher = cacher;
    }

    /**
     * A copy of the list is kept, so later changes to the caller's list do not reach a pass.
     */
    final synchronized void setData(String contentId, String basePath, ArrayList imageUrls) {
        this.contentId = contentId;
        this.basePath = basePath;
        this.imageUrls = new ArrayList(imageUrls);
    }

    final synchronized void start() {
        // The values are read under the lock; setData assigns a new list rather than changing this
        // one, so a pass already running keeps its own urls.
        final String id = contentId;
        final String path = basePath;
        final ArrayList urls = imageUrls;
        // Each call starts a new thread, so two starts can run passes at the same time.
        new Thread("PaperImageCacheWriter") {
            @Override
            public void run() {
                for (Object url : urls) {
                    // Null entries are skipped; the others are passed as their toString value.
                    if (url != null) {
                        cacher.saveImage(id, path, url.toString());
                    }
                }
            }
        }.start();
    }
}
