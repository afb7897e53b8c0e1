/*
 * The page view calls confirmed or canceled when a tap ends box editing.
 */
package com.obletec.bplusc.reader.pdf.annotation;

/**
 * Result of the crop highlight box: confirmed, cleared or canceled.
 */
public interface FlipCallback {
    void onHighlightCleared();

    void onHighlightConfirmed();

    void onHighlightCanceled();
}
