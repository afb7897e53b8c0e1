/*
 * When the save progress dialog is cancelled, clears loadingShown so that a later success result
 * shows no toast, then dismisses the dialog.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.view.Cancellable;

/**
 * 取消保存进度框
 */
final class ProgressDialogListener implements Cancellable {
    final SystemSettingPage page;

    ProgressDialogListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void cancel() {
        this.page.loadingShown = false;
        this.page.dismissProgress();
    }
}
