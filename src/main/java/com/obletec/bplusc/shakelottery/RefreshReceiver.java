/*
 * Matches the intent action exactly against two refresh action strings and reloads the result
 * dialog on either one. Every other action, including a null one, does nothing, since equals on a
 * literal never matches null.
 */
package com.obletec.bplusc.shakelottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录或切换城市后重新加载结果页
 */
final class RefreshReceiver extends BroadcastReceiver {
    final ResultDialog activity;

    RefreshReceiver(ResultDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.evnoto.client".equals(action)
                || "CHANGE_CITY_REFRESH_ACTIONcom.evnoto.client".equals(action)) {
            this.activity.reload();
        }
    }
}
