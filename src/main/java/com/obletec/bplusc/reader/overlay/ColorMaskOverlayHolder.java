/*
 * Class initialization runs once, on the first read of INSTANCE, so every caller gets the same
 * overlay object.
 */
package com.obletec.bplusc.reader.overlay;

/**
 * Holds the single ColorMaskOverlay, made on first use.
 */
final class ColorMaskOverlayHolder {

    static final ColorMaskOverlay INSTANCE = new ColorMaskOverlay();

    private ColorMaskOverlayHolder() {
    }
}
