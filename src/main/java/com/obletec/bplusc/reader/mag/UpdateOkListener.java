/*
 * OK button of the update dialog: it saves the checkbox choice, closes the dialog and asks for the
 * update.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.account.AppPrefs;

/**
 * Update dialog, "ok": the answer to "do not ask again" is stored and the update is requested.
 */
final class UpdateOkListener implements View.OnClickListener {
    final MagazineReader reader;
    final CheckBox checkBox;

    UpdateOkListener(MagazineReader reader, CheckBox checkBox) {
        this.reader = reader;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // A ticked box saves false, committed before the dialog closes.
        AppPrefs.setShowHintWindow(!this.checkBox.isChecked());
        AppPrefs.commit();
        if (this.reader.updateDialog != null) {
            this.reader.updateDialog.dismiss();
        }
        // The progress dialog goes up before the catalog request is sent.
        this.reader.showProgressDialog();
        this.reader.sendCatalogRequest();
    }
}
