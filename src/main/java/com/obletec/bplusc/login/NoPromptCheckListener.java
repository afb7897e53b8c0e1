package com.obletec.bplusc.login;

import android.widget.CompoundButton;

import com.obletec.bplusc.account.AppPrefs;

final class NoPromptCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OfflineDownloadAlert alert;

    NoPromptCheckListener(OfflineDownloadAlert alertIn) {
        alert = alertIn;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the box rather than isChecked; both hold the new state here. Every change is
        // committed at once.
        if (this.alert.noPromptCheckBox.isChecked()) {
            AppPrefs.setOfflineDownloadRemind(true);
        } else {
            AppPrefs.setOfflineDownloadRemind(false);
        }
        AppPrefs.commit();
    }
}
