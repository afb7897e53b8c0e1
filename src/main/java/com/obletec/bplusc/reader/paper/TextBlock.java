/*
 * Holds the paragraph strings of a text block on top of BaseBlock's orderNum and bodyTag, and
 * prints all three in toString.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Arrays;

public final class TextBlock extends BaseBlock {
    private String[] paragraphs;

    public final String[] getParagraphs() {
        return paragraphs;
    }

    /**
     * The array is stored as given, so later changes by the caller show through.
     */
    public final void setParagraphs(String[] paraphs) {
        this.paragraphs = paraphs;
    }

    @Override
    public final String toString() {
        return "TextBlock [paraphs=" + Arrays.toString(this.paragraphs)
                + ", orderNum=" + this.orderNum + ", bodyTag=" + this.bodyTag + "]";
    }
}
