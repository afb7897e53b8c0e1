/*
 * Keeps the name dialog's clear button in step with the name field, rechecking the whole text
 * after every edit, including the clearing done by ClearTextListener.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.util.StringUtil;

final class NameTextWatcher implements TextWatcher {
    final FolderNameDialog dialog;

    NameTextWatcher(FolderNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the final text matters, so the two earlier callbacks are empty, and the check reads the
     * field rather than the Editable passed in.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        FolderNameDialog folderNameDialog = this.dialog;
        // The clear button is only shown while there is text to clear
        if (StringUtil.isEmpty(folderNameDialog.nameEdit.getText().toString())) {
            folderNameDialog.clearButton.setVisibility(View.GONE);
        } else {
            folderNameDialog.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
