package com.obletec.bplusc.reader;

/**
 * Callback with no arguments that PageJumpDialog uses for both confirm and cancel.
 */
public abstract interface OnPageJumpListener {
    public abstract void onJump();
}
