/*
 * Handles the cancel button of a NoContextAlertDialog: it posts -1 on the shared static handler,
 * dismisses the dialog, calls onCancel on the LoginManager callback if one is set, and then calls
 * finish on the dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;

/**
 * 展示对话框取消监听类
 */
final class DialogCancelListener implements View.OnClickListener {
    final NoContextAlertDialog dialog;

    DialogCancelListener(NoContextAlertDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // 点击取消
        if (NoContextAlertDialog.handler != null) {
            NoContextAlertDialog.handler.sendEmptyMessage(-1);
        }
        dialog.alertBuilder.dismiss();
        if (LoginManager.getCallback() != null) {
            LoginManager.getCallback().onCancel();
        }
        dialog.finish();
    }
}
