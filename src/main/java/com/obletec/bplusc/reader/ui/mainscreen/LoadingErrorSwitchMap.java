package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Maps a login type, taken minus one as the index, to the case LoadingErrorView switches on:
 * type 1 to case 1, type 2 to case 2.
 */
final class LoadingErrorSwitchMap {

    static final int[] loginTypes = {1, 2};

    private LoadingErrorSwitchMap() {
    }
}
