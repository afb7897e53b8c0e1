/*
 * Reads the current call state each time a broadcast arrives. On ringing it calls onPhoneRing on
 * whichever of BookReader and LocalBookReader has an instance, and on the next idle after a ring
 * it calls onPhoneIdle on them. The static ringing flag links the two broadcasts.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.Logger;

public class ListenTelListener extends BroadcastReceiver {
    /**
     * Static so the state set while handling one broadcast is still seen when the next one
     * arrives.
     */
    private static boolean ringing = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // "phone" is TELEPHONY_SERVICE, and the state comes from TelephonyManager rather than from
        // the intent's extras.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        int callState = telephonyManager.getCallState();
        final String tag = "ListenTelListener";
        Logger.debug(tag, "call state:" + callState);
        // OFFHOOK falls to default and leaves ringing set,
        // so hanging up an answered call still reports idle.
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                // An idle with no earlier ring, such as after an outgoing call, sends nothing.
                if (ringing) {
                    ringing = false;
                    if (BookReader.getInstance() != null) {
                        BookReader.getInstance().onPhoneIdle();
                    }
                    if (LocalBookReader.getInstance() != null) {
                        LocalBookReader.getInstance().onPhoneIdle();
                    }
                    Logger.error(tag, "onPhoneIdle()");
                    return;
                }
                return;
            case TelephonyManager.CALL_STATE_RINGING:
                ringing = true;
                Logger.error(tag, "onPhoneRing()");
                if (BookReader.getInstance() != null) {
                    BookReader.getInstance().onPhoneRing();
                }
                if (LocalBookReader.getInstance() != null) {
                    LocalBookReader.getInstance().onPhoneRing();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
