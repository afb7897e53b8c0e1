/*
 * Listens for broadcasts and records the ONPAUSE extra of an office_onPause intent in the
 * activity's openOfficeReader flag.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OnPauseReceiver extends BroadcastReceiver {
    final LocalMainActivity activity;

    OnPauseReceiver(final LocalMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if(!"action_update_playinfo_b+ccom.evnoto.client".equals(action) && "office_onPause".equals(action)) {
            // The extra defaults to false when missing, so a bare office_onPause broadcast clears
            // the flag.
            this.activity.openOfficeReader = intent.getBooleanExtra("ONPAUSE", false);
        }
    }
}
