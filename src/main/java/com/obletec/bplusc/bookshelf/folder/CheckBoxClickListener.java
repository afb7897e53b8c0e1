/*
 * Click listener for one row of a FolderDeleteDialog: it looks up the dialog's checkbox on every
 * click and flips its checked state.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;
import android.widget.CheckBox;

import com.evnoto.client.R;

/**
 * 点击“同时删除书籍”一行时切换复选框
 */
final class CheckBoxClickListener implements View.OnClickListener {
    final FolderDeleteDialog dialog;

    CheckBoxClickListener(FolderDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) this.dialog.findViewById(R.id.checkbox);
        // If the layout has no R.id.checkbox, the click does nothing.
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
}
