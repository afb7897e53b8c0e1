/*
 * Handles the confirm button of a NoContextAlertDialog: it posts 1 on the shared static handler,
 * where the cancel listener posts -1, then dismisses the dialog and calls finish on it.
 */
package com.obletec.bplusc.login;

import android.view.View;

/**
 * 展示对话框确认监听类
 */
final class DialogConfirmListener implements View.OnClickListener {
    final NoContextAlertDialog dialog;

    DialogConfirmListener(NoContextAlertDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // 点击确认
        if (NoContextAlertDialog.handler != null) {
            NoContextAlertDialog.handler.sendEmptyMessage(1);
        }
        dialog.alertBuilder.dismiss();
        dialog.finish();
    }
}
