/*
 * Lets a click on a view toggle quitCheckBox. It flips the box, stores the new state as the
 * hide-hint preference, then commits it through AppPrefs.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;

class ExitCheckClickListener implements View.OnClickListener {
    final ReaderExitHint hint;

    ExitCheckClickListener(final ReaderExitHint mRet) {
        this.hint = mRet;
    }

    public void onClick(View v) {
        if (this.hint.quitCheckBox.isChecked()) {
            this.hint.quitCheckBox.setChecked(false);
            AppPrefs.hideHintWindow(false);
        } else {
            this.hint.quitCheckBox.setChecked(true);
            AppPrefs.hideHintWindow(true);
        }
        AppPrefs.commit();
    }
}
