/*
 * Handles result messages for downloads started with the view's handler, from BatchStartTask and
 * ConfirmDownloadListener. It acts only on what == 20. For that message it closes the menu dialog,
 * counts each unsuccessful result in owner.unorderedCount, and shows one have_unorder_book toast
 * per batch once a failure has been counted. Because the handler is created in a field initializer
 * of FascicleDownloadView, it runs on the thread that built that view.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class DownloadHandler extends Handler {
    final FascicleDownloadView owner;

    DownloadHandler(FascicleDownloadView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                // The dialog is dismissed only while it exists and is showing.
                if (null != owner.menuDialog && owner.menuDialog.isShowing()) {
                    owner.menuDialog.dismiss();
                }
                Bundle bundle = msg.getData();
                // A bundle without a "success" key reads as false, so such a message is counted as
                // unordered.
                final boolean success = bundle.getBoolean("success");
                if (!success) {
                    owner.unorderedCount++;
                }
                // show toast after batch download when some items were not ordered
                if (owner.batchStarted) {
                    if (owner.unorderedCount > 0) {
                        ToastUtil
                                .showToastWithDuration(owner.context, owner.getResources()
                                        .getString(R.string.have_unorder_book),
                                        Toast.LENGTH_LONG);
                        // Cleared after the toast, so later results in the same batch add to the
                        // count without showing it again. unorderedCount itself is reset only by
                        // the next BatchStartTask.
                        owner.batchStarted = false;
                    }
                }
                break;
            default:
                break;
        }
    }
}
