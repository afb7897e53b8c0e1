/*
 * Integer constants for page placement modes, numbered 1 to 4. values() hands out a fresh copy of
 * the list each time.
 */
package com.obletec.bplusc.reader.pdf.gallery;

/**
 * How the adapter places a page that comes into view: against the left edge (after a flip
 * forward), against the right edge (after a flip back), or unchanged. The values are 1-based.
 */
public final class PageMode {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int DEFAULT = 3;
    public static final int NONE = 4;
    private static final int[] VALUES = {ALIGN_LEFT, ALIGN_RIGHT, DEFAULT, NONE};

    private PageMode() {
    }

    public static int[] values() {
        // Cloning keeps callers from changing the shared array that every call reads.
        return VALUES.clone();
    }
}
