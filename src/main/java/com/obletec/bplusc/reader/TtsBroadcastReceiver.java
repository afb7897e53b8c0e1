/*
 * Receives the start and pause broadcasts sent by the reading notification's button and relays
 * each one to every TtsStateListener registered with the TtsNotificationManager.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

final class TtsBroadcastReceiver extends BroadcastReceiver
{
    final TtsNotificationManager manager;

    TtsBroadcastReceiver(TtsNotificationManager manager)
    {
        this.manager = manager;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Any other action is ignored. These two strings must match the ones used by the
        // notification's PendingIntents and IntentFilter.
        if ("action_tts_startcom.evnoto.client".equals(action))
        {
            Iterator iterator = this.manager.listeners.iterator();
            while (iterator.hasNext())
            {
                ((TtsStateListener) iterator.next()).onStart();
            }
        }
        else
        {
          if ("action_tts_pausecom.evnoto.client".equals(action))
        {
        	Iterator iterator = this.manager.listeners.iterator();
            while (iterator.hasNext())
            {
                ((TtsStateListener) iterator.next()).onPause();
            }
        }
        }
    }
}
