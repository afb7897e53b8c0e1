/*
 * Code 777 starts the owner's webLoader AsyncTask with the authenticated MSISDN; every other code
 * goes to handleTicketResult with arg1 as text, what and the String obj.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.AuthenticateXmlParser;

final class DownloadTaskHandler extends Handler {
    final IntentDispatcher owner;

    DownloadTaskHandler(final IntentDispatcher intentDispatcher) {
        super();
        this.owner = intentDispatcher;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if(msg.what == 777) {
            // A loader already running is left alone, so repeated 777 messages don't start it
            // twice.
            if(AsyncTask.Status.RUNNING != this.owner.webLoader.getStatus()) {
                try {
                    this.owner.webLoader.execute(new String[]{AuthenticateXmlParser.instance.getMsisdn()});
                }
                catch(Exception evt) {
                    if(this.owner.webLoader != null) {
                        this.owner.webLoader.cancel(true);
                        IntentDispatcher.resetTask(this.owner);
                        if(this.owner.progressDialog != null) {
                            this.owner.progressDialog.setMessage("");
                            this.owner.progressDialog.invalidate();
                        }
                    }
                }
            }
        }
        else {
            // msg.obj must be a String or null here, otherwise the cast throws.
            this.owner.handleTicketResult(String.valueOf(msg.arg1), msg.what, ((String)msg.obj));
        }
    }
}
