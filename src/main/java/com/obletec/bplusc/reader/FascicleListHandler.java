/*
 * Handler that forwards each message to FascicleList.handleResponse, turning arg1 into a string
 * result code and passing what and the data bundle along.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class FascicleListHandler extends Handler {

    final FascicleList owner;

    FascicleListHandler(FascicleList fascicleList) {
        super();
        this.owner = fascicleList;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.owner.handleResponse(String.valueOf(msg.arg1), msg.what, msg.getData());
    }
}
