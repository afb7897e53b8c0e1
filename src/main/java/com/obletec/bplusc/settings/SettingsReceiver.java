/*
 * On any broadcast it receives, reloads the app preferences. It uses the context given at
 * construction rather than the one passed to onReceive, and it never examines the intent.
 */
package com.obletec.bplusc.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.account.AppPrefs;

/**
 * 设置页的广播接收器：设置变化后重新读取配置
 */
final class SettingsReceiver extends BroadcastReceiver {
    final Context context;

    SettingsReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        AppPrefs.init(this.context);
    }
}
