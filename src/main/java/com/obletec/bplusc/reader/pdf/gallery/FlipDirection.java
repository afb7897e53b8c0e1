/*
 * Reuses PageMode's alignment values as flip directions, so NEXT and PREVIOUS equal those
 * alignments.
 */
package com.obletec.bplusc.reader.pdf.gallery;

/**
 * Direction of the last page flip; the adapter aligns the new page by it.
 */
public final class FlipDirection {
    public static final int NEXT = PageMode.ALIGN_LEFT;
    public static final int PREVIOUS = PageMode.ALIGN_RIGHT;

    private FlipDirection() {
    }
}
