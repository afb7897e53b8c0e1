/*
 * Ends the coin rain by calling CoinRainView.showToast when system dialogs are asked to close, as
 * on a Home press, or when an incoming call starts ringing.
 */
package com.obletec.bplusc.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * >广播事件</br>
 */
final class SystemEventReceiver extends BroadcastReceiver {
    SystemEventReceiver(CoinRainView view) {
        this.owner = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            owner.showToast();
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Only the ringing state counts; idle and off-hook changes leave the overlay running.
            if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                owner.showToast();
            }
        }
    }

    final CoinRainView owner;
}
