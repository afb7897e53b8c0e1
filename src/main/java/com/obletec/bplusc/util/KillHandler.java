/*
 * Handler whose every message runs the default handling and logs one info line.
 */
package com.obletec.bplusc.util;

import android.os.Handler;
import android.os.Message;

final class KillHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        Logger.info("zzh", "ObleTec killed");
    }
}
