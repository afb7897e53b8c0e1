/*
 * Dismisses the share dialog it was built with when the cancel button it is attached to is
 * clicked.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 取消按钮事件
 *
 */
final class CloseClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    CloseClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
