/*
 * Handler that logs each message's status, then forwards it to the binding screen's handleResponse
 * with arg1 turned into a string as the status and what as the request code.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class BindPaymentStatusHandler extends Handler {
    final BindPaymentNumber bindPaymentNumber;

    BindPaymentStatusHandler(BindPaymentNumber bindPaymentNumber) {
        this.bindPaymentNumber = bindPaymentNumber;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        String status = String.valueOf(msg.arg1);
        Logger.debug( "BindPaymentNumber", "mHandleResultHandler status = " + status);
        int request = msg.what;
        this.bindPaymentNumber.handleResponse( status, request);
    }
}
