/*
 * Keeps the hide-hint preference in step with quitCheckBox. On each change it reads the box's own
 * state rather than the isChecked argument, stores it and commits it through AppPrefs.
 */
package com.obletec.bplusc.reader;

import android.widget.CompoundButton;

import com.obletec.bplusc.account.AppPrefs;

class ExitCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ReaderExitHint hint;

    ExitCheckChangeListener(final ReaderExitHint mRet) {
        this.hint = mRet;
    }

    public void onCheckedChanged(CompoundButton buttonView,
            final boolean isChecked) {
        if (this.hint.quitCheckBox.isChecked()) {
            AppPrefs.hideHintWindow(true);
        } else {
            AppPrefs.hideHintWindow(false);
        }
        AppPrefs.commit();
    }
}
