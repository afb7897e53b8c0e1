/*
 * Single-method callback that a page view holds through setRecycleListener.
 */
package com.obletec.bplusc.reader.pdf.gallery;

/**
 * Told when a page view recycles its bitmap.
 */
public interface ImageRecycleListener {
    void onRelease();
}
