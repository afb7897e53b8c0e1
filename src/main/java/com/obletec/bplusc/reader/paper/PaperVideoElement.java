/*
 * Video block that PaperParser fills through addSource in document order, with the video tag's own
 * src first and then each source child. The lists are returned as they are, not copied.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * A video of a paper article: the playable sources (one per bit rate) and the rates offered by
 * default.
 */
public final class PaperVideoElement extends BaseBlock {
    private final ArrayList mediaCapacity = new ArrayList();
    private final ArrayList defaultRate = new ArrayList();

    public PaperVideoElement() {
        type = BlockType.video;
    }

    public final void addSource(String url, String rate) {
        mediaCapacity.add(url);
        // Missing or empty rates are skipped, so defaultRate can be shorter than mediaCapacity,
        // and index i in one list need not match index i in the other.
        if (rate != null && rate.length() > 0) {
            defaultRate.add(rate);
        }
    }

    public final ArrayList getMediaCapacity() {
        return mediaCapacity;
    }

    public final ArrayList getDefaultRate() {
        return defaultRate;
    }

    @Override
    public final String toString() {
        return "PaperVideoElement [media=" + mediaCapacity + ", rates=" + defaultRate + ", orderNum=" + orderNum + "]";
    }
}
