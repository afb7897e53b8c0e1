package com.obletec.bplusc.httpservice.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * Receives the reply to a download acknowledgement (downloadContentAck). The ack needs no
 * follow-up, so the result is only logged.
 */
final class DownloadHandler extends Handler {

    final DownloadContentService service;

    final Context context;

    DownloadHandler(DownloadContentService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.debug("DownloadContentAck", "ack result what=" + msg.what + " code=" + msg.obj);
    }
}
