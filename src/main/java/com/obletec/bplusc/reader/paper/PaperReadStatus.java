package com.obletec.bplusc.reader.paper;

/**
 * Load state of the paper page shown: idle, loading, loaded or failed.
 */
public final class PaperReadStatus {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final int FAILED = 3;

    private PaperReadStatus() {
    }
}
