/*
 * Handler that, for any message and regardless of its content, opens the local book through
 * LocalBookDistribution.openLocalBook and then finishes the owner.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class LocalBookDistributionHandler extends Handler {

    final LocalBookDistribution owner;

    LocalBookDistributionHandler(LocalBookDistribution distribution) {
    	super();
        this.owner = distribution;
    }

    public void handleMessage(Message message) {
        LocalBookDistribution.openLocalBook(owner);
        owner.finish();
    }
}
