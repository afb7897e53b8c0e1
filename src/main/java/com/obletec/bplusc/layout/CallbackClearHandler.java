/*
 * Handler that, on message what -1 or 1, releases ErrorDialog's queued resend callbacks without
 * resending them; any other message is ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class CallbackClearHandler extends Handler
{
    final ErrorDialog errorDialog;

    CallbackClearHandler(ErrorDialog errorDialog)
    {
        this.errorDialog = errorDialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {

            case -1:
            case 1:
                if (ErrorDialog.callbacks != null)
                {
                    // With resend false, each queued callback is told not to resend, and the list
                    // is then emptied.
                    ErrorDialog.updateCallbacks(false, null, false);
                }
                break;

            default:
                break;
        }
    }
}
