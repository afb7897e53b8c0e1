/*
 * Handles the positive button of the dialog from showExitDialog, which offers to download again a
 * finished item whose file is missing. After a session check, it resets the item, saves it, and
 * restarts it through downloadWithHandler with the view's handler.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ConfirmDownloadListener implements View.OnClickListener {
    final FascicleDownloadView owner;
    final ReaderDialog dialog;
    final DownloadItem item;

    ConfirmDownloadListener(FascicleDownloadView owner, ReaderDialog dialog, DownloadItem item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed first, so the dialog closes whether or not the session check passes.
        dialog.dismiss();
        // An invalid session shows the can_not_download toast and leaves the item and database
        // untouched.
        if (!LoginModel.isSessionValid()) {
            ToastUtil.showToastWithDuration(owner.context, owner.context
                    .getResources().getString(R.string.can_not_download),
                    Toast.LENGTH_SHORT);
            return;
        }
        // ordered is cleared and progress reset to 0, then stored. The restart goes through
        // owner.handler, so its result reaches DownloadHandler.
        item.ordered = false;
        item.progress = 0;
        // The reset item is written to the database before the restart is requested.
        owner.database.updateDownload(
                item);
        DownloadHelper.getInstance(
                ).downloadWithHandler(owner.context, item,
                        owner.handler, 1);
    }
}
