/*
 * Handles the prepay button. With a network it shows the loading dialog if needed and sends a
 * catalog subscribe with pendingAction 2. Otherwise it shows the disconnect dialog under the
 * prepay-catalog tag.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ChapterProductPrepayClickListener implements View.OnClickListener {
    final ChapterProductRichInfo richInfo;
    final ReaderDialog dialog;

    ChapterProductPrepayClickListener(ChapterProductRichInfo info, ReaderDialog dlg) {
        this.richInfo = info;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        SmsSender.getInstance();
        if (SmsSender.checkNetworkAvailable()) {
            if (richInfo.loadingDialog != null && !richInfo.loadingDialog.isShowing()) {
                richInfo.loadingDialog.show();
            }
            richInfo.pendingAction = 2;
            richInfo.sendCatalogSubscribe();
        } else {
            ChapterProductRichInfo.showDisconnectDialog(richInfo, "requestIsFromPrepayCatalog");
        }
        // Unlike the common-buy listener, this one dismisses the dialog last, after the request or
        // disconnect dialog has been started.
        dialog.dismiss();
    }
}
