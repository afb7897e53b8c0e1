/*
 * Asks for confirmation before restoring the system settings. A ReaderDialog holding a
 * DefaultSettingDialog view offers confirm and cancel, and only confirm calls
 * restoreDefaultSettings on the page.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.evnoto.client.R;

/**
 * 恢复默认设置：确认后执行
 */
final class DefaultSettingListener implements View.OnClickListener {
    final SystemSettingPage page;

    DefaultSettingListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        final ReaderDialog restoreDialog = new ReaderDialog(this.page, 2);
        restoreDialog.addContentView(new DefaultSettingDialog(this.page))
            .setPositiveButton(R.string.button_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreDialog.dismiss();
                    // The restore runs only on this path. Cancel, and a back-key cancel allowed by
                    // setCancelable(true), just close the dialog.
                    page.restoreDefaultSettings();
                }
            })
            .setNegativeButton(R.string.button_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreDialog.dismiss();
                }
            });
        // Being cancelable lets the back key or an outside touch close the dialog without
        // restoring anything, the same as pressing cancel.
        restoreDialog.setCancelable(true);
        restoreDialog.show();
    }
}
