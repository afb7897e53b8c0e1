/*
 * Toggles the given CheckBox on each click of the view it is attached to, so tapping anywhere on
 * the row changes the state, not only tapping the box.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.CheckBox;

/**
 * 删除确认框中点击“同时删除文件”一行时切换复选框
 */
final class ChapterCheckListener implements View.OnClickListener {
    final ShelfOperationManager manager;
    final CheckBox checkBox;

    ChapterCheckListener(ShelfOperationManager manager, CheckBox checkBox) {
        this.manager = manager;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
