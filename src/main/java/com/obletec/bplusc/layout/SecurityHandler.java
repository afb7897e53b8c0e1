/*
 * Passes each message's arg1, as a decimal string such as "0", to security.handleStatus, then runs
 * the default Handler handling.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class SecurityHandler extends Handler {
    final WLanSetMySecurity security;

    SecurityHandler(WLanSetMySecurity wlanSetMySecurity) {
        super();
        security = wlanSetMySecurity;
    }

    public void handleMessage(Message msg) {
        String statusCode = String.valueOf(msg.arg1);
        security.handleStatus(statusCode);
        super.handleMessage(msg);
    }
}
