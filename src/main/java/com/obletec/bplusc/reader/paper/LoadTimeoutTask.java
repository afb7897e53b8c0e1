/*
 * Runs once when a page load takes too long. It sends a message with what set to 1 to the owning
 * client's timeout handler, then cancels and purges the owner's load timer so no further scheduled
 * task fires.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Message;

import java.util.TimerTask;

final class LoadTimeoutTask extends TimerTask {

    final PaperWebViewClient owner;
    LoadTimeoutTask(PaperWebViewClient owner) {
        this.owner = owner;
    }
    
    public final void run() {
        Message message = new Message();
        message.what = 1;
        owner.timeoutHandler.sendMessage(message);
        owner.loadTimer.cancel();
        owner.loadTimer.purge();
    }
}
