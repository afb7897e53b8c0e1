/*
 * Broadcast receiver attached to the tools bar that reads the "level" and "icon-small" int extras,
 * each defaulting to 0.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ToolsBarBatteryReceiver extends BroadcastReceiver {
    final ToolsBar toolsBar;

    ToolsBarBatteryReceiver(ToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    public final void onReceive(Context context, Intent intent) {
        intent.getIntExtra("level", 0);
        intent.getIntExtra("icon-small", 0);
    }
}
