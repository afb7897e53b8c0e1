/*
 * Click handler that logs a fixed tracking event through the SettingCustomer, then builds and
 * shows a ReaderDialog holding a DefaultSettingDialog view. Confirm is wired to
 * ConfirmClickListener and cancel to CancelDialogClickListener, and both are given this listener
 * and the same dialog.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.evnoto.client.R;

final class RecommendSettingClickListener 
    implements View.OnClickListener {
    RecommendSettingClickListener(final SettingCustomer settingDate) {
        super();
        this.customer = settingDate;
    }

    public final void onClick(final View v) {
        customer.downloadUrl = "set_recDefauSetting";
        customer.storageModeName = "";
        customer.trackEvent(customer.downloadUrl, customer.storageModeName);
        DefaultSettingDialog defaultSettingDialog = new DefaultSettingDialog(customer.context);
        
        final ReaderDialog restoreDialog =
            new ReaderDialog(customer.context, 2);
        // The setters return the dialog, which lets the calls chain; both button listeners get
        // this same dialog instance to act on.
        restoreDialog
            .addContentView(defaultSettingDialog)
            .setPositiveButton(R.string.button_confirm, 
                new ConfirmClickListener(this, restoreDialog))
            .setNegativeButton(R.string.button_cancel, 
                new CancelDialogClickListener(this, restoreDialog));
        restoreDialog.setCancelable(true);
        restoreDialog.show();
    }

    final SettingCustomer customer;
}
