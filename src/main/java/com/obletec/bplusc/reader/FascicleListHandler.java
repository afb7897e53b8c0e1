package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class FascicleListHandler extends Handler {

    final FascicleList owner;

    FascicleListHandler(FascicleList paramFascicleList) {
        super();
        this.owner = paramFascicleList;
    }

    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        this.owner.handleResponse(String.valueOf(paramMessage.arg1), paramMessage.what, paramMessage.getData());
    }
}
