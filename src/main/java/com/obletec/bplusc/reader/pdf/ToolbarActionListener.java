/*
 * Hides the toolbar popup when the callback reports action code 1 and a popup is showing; every
 * other code is ignored.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderActionCallback;

final class ToolbarActionListener implements ReaderActionCallback {
    final PDFMainActivity activity;

    ToolbarActionListener(PDFMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActionEvent(int action) {
        switch (action) {
        case 1:
            if (activity.toolsBar != null && activity.toolsBar.isPopupShowing()) {
                activity.toolsBar.hidePopup();
            }
            break;
        default:
            break;
        }
    }
}
