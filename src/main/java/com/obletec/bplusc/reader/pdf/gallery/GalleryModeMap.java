/*
 * Maps PageMode constants to the case numbers that the adapter switches on: left alignment to 1,
 * right to 2, default to 3 and none to 4.
 */
package com.obletec.bplusc.reader.pdf.gallery;

final class GalleryModeMap {
    /**
     * Indexed by constant minus one; an entry left at zero matches no case in the adapter.
     */
    static final int[] modeMapping = new int[PageMode.values().length];
    static {
        try {
            modeMapping[PageMode.ALIGN_LEFT - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMapping[PageMode.ALIGN_RIGHT - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMapping[PageMode.DEFAULT - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMapping[PageMode.NONE - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
