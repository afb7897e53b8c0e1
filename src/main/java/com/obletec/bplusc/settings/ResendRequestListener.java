/*
 * Resend callback that ResponseMessageHandler hands to ErrorDialog: on true it shows the
 * customer's confirm dialog again and repeats the request through the presenter with a null
 * Bundle; on false it does nothing.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;

final class ResendRequestListener 
    implements ResendRequestCallback {

	ResendRequestListener(final ResponseMessageHandler responseMessageParentHandler) {
        super();
        this.parentHandler = responseMessageParentHandler;
    }

    public final void resendRequest(final boolean resend) {
        if (resend) {
        	parentHandler.customer.showConfirmDialog();
        	parentHandler.customer.presenter.sendRequest((Bundle) null);
        }
    }

    final ResponseMessageHandler parentHandler;
}
