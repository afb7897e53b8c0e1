/*
 * Handles the load timeout message. When a reader instance exists, it sets the read state to
 * LOADED, exits the reader and shows the network error toast. The message's what value is not
 * checked, so any message sent here does the same.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class TimeoutHandler extends Handler {

    final PaperWebViewClient owner;
    TimeoutHandler(PaperWebViewClient owner) {
        this.owner = owner;
    }

    public final void handleMessage(Message message) {
        if(MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().readState = PaperReadStatus.LOADED;
            MnPaperReader.getInstance().exitReader();
            ToastUtil.showToastResource(MnPaperReader.getInstance(),R.string.network_error_hint, Toast.LENGTH_SHORT); 
        }
        super.handleMessage(message);
    }
}
