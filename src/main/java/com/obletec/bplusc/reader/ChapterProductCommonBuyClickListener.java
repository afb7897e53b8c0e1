/*
 * Handles the common-buy button by closing the dialog and then, if SmsSender sees a network,
 * starting a catalog subscribe request. Without a network it shows the disconnect dialog under the
 * common-catalog tag, the same tag ChapterProductResendListener maps back to pendingAction 1.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ChapterProductCommonBuyClickListener implements View.OnClickListener {
    final ChapterProductRichInfo richInfo;
    final ReaderDialog dialog;

    ChapterProductCommonBuyClickListener(ChapterProductRichInfo info, ReaderDialog dlg) {
        this.richInfo = info;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        SmsSender.getInstance();
        if (SmsSender.checkNetworkAvailable()) {
            // Content type "4" shows download progress instead of the loading dialog. The loading
            // dialog is shown only if it exists and is not already showing.
            if (richInfo.contentType.equalsIgnoreCase("4")) {
                DownloadContentController.getInstance(richInfo).showProgress();
            } else if (richInfo.loadingDialog != null && !richInfo.loadingDialog.isShowing()) {
                richInfo.loadingDialog.show();
            }
            // pendingAction is set before sending, and 1 marks the common-catalog purchase.
            richInfo.pendingAction = 1;
            richInfo.sendCatalogSubscribe();
        } else {
            ChapterProductRichInfo.showDisconnectDialog(richInfo, "requestIsFromCommonCatalog");
        }
    }
}
