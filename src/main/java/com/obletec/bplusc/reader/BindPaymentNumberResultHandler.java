/*
 * Handler that loads a result list, sent in the message bundle under "result", into the binding
 * screen's SMS search adapter, with the pending number as the adapter keyword.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

final class BindPaymentNumberResultHandler extends Handler {
    final BindPaymentNumber bindPaymentNumber;

    BindPaymentNumberResultHandler(BindPaymentNumber bindPaymentNumber) {
        this.bindPaymentNumber = bindPaymentNumber;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive while isLoading is false are dropped without touching any view.
        if (this.bindPaymentNumber.isLoading) {
            int status = msg.what;
            ArrayList simNumInfolist = msg.getData().getParcelableArrayList( "result");
            switch (status) {
                // Only what == 0 is handled; every other code returns at once.
                case 0:
                    try {
                        // The search layout is shown only for a non-empty list, but the adapter
                        // still gets the list, null or empty, and is refreshed.
                        if (!(simNumInfolist == null || simNumInfolist.size() <= 0)) {
                            this.bindPaymentNumber.smsSearchLayout.setVisibility(View.VISIBLE);
                        }
                        this.bindPaymentNumber.smsAdapter.contacts = simNumInfolist;
                        this.bindPaymentNumber.smsAdapter.keyword = this.bindPaymentNumber.pendingNumber;
                        this.bindPaymentNumber.smsAdapter.notifyDataSetChanged();
                        this.bindPaymentNumber.smsSearchListView.invalidate();
                        return;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
