package com.obletec.bplusc.reader;

/**
 * Interface with no methods; PaperTTSMoreView holds one as ttsCallback.
 */
public interface PaperTTSCallback {
}
