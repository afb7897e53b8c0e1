/*
 * Empties the old, repeated and new password fields of the screen owned by
 * WlanModifyPasswordHandler, which posts this after a failed change.
 */
package com.obletec.bplusc.reader.recentlyread;

final class ClearFieldsRunnable implements Runnable {
    final WlanModifyPasswordHandler owner;

    ClearFieldsRunnable(WlanModifyPasswordHandler wlanModifyPasswordHandler) {
        owner = wlanModifyPasswordHandler;
    }

    @Override
    public final void run() {
        owner.owner.oldPasswordEdit.setText("");
        owner.owner.againPasswordEdit.setText("");
        owner.owner.newPasswordEdit.setText("");
    }
}
