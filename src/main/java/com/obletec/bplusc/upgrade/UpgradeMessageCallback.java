/*
 * Callback for UpgradeDialog's messageHandler that handles no message, returning false so each one
 * falls through to the Handler's own handleMessage.
 */
package com.obletec.bplusc.upgrade;

import android.os.Handler;
import android.os.Message;

final class UpgradeMessageCallback implements Handler.Callback {
    final UpgradeDialog dialog;
    UpgradeMessageCallback(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return false;
    }
}
