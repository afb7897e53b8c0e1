package com.obletec.bplusc.reader.ui;

/**
 * Told when the back key closes a dialog.
 */
public interface BackKeyListener {

    void onBack();
}
