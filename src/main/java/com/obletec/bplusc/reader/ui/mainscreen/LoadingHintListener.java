package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Told when the user cancels a loading hint with the back key.
 */
public interface LoadingHintListener {

    void onCancel();
}
