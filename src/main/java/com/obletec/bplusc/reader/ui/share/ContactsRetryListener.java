/*
 * Receives the error dialog's retry decision and resends the contacts request through the
 * handler's activity only when retry is true and the failed request code was 110; all other codes
 * are ignored.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ContactsRetryListener implements ResendRequestCallback
{
    final ContactsMessageHandler handler;
    final int what;
    
    ContactsRetryListener(final ContactsMessageHandler handler, final int what) {
        super();
        this.handler = handler;
        this.what = what;
    }
    
    public final void resendRequest(final boolean retry) {
        if (retry && this.what == 110) {
            ContactsActivity.sendContactsRequest(this.handler.activity);
        }
    }
}
