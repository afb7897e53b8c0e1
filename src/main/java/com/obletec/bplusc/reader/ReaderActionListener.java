/*
 * Callback for reader actions being selected or toggled, and for visibility state changes,
 * optionally with a code.
 */
package com.obletec.bplusc.reader;

public interface ReaderActionListener {
    void onActionSelected(ReaderAction readerAction);

    void onActionToggled(ReaderAction readerAction, boolean visible);

    void onStateChanged(boolean visible);

    void onStateChangedWithCode(boolean visible, int stateCode);
}
