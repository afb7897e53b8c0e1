/*
 * Tapping the label flips the no-prompt checkbox and stores and commits the matching pref.
 * setChecked also triggers the box's own change listener, which writes the same value again.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

/**
 * 免提示开关
 */
final class NoPromptToggleListener implements View.OnClickListener {
    final OfflineDownloadAlert alert;

    NoPromptToggleListener(OfflineDownloadAlert alertIn) {
        alert = alertIn;
    }

    @Override
    public final void onClick(View v) {
        if (this.alert.noPromptCheckBox.isChecked()) {
            this.alert.noPromptCheckBox.setChecked(false);
            AppPrefs.setOfflineDownloadRemind(false);
        } else {
            this.alert.noPromptCheckBox.setChecked(true);
            AppPrefs.setOfflineDownloadRemind(true);
        }
        AppPrefs.commit();
    }
}
