package com.obletec.bplusc.reader;

/**
 * Reader toolbar callbacks. Title-bar clicks call onActionToggled with false.
 */
public interface ReaderActionListener {
    void onActionSelected(ReaderAction readerAction);

    void onActionToggled(ReaderAction readerAction, boolean z);

    void onStateChanged(boolean z);

    void onStateChangedWithCode(boolean z, int i);
}
