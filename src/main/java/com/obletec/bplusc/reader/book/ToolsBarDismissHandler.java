/*
 * Dismisses the tools bar's popup whenever any message arrives, whatever its contents. It does
 * nothing if there is no popup or it is not showing.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

final class ToolsBarDismissHandler extends Handler {
    final ReaderToolsBar toolsBar;

    ToolsBarDismissHandler(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (toolsBar.toolsPopup != null && toolsBar.toolsPopup.isShowing()) {
            toolsBar.toolsPopup.dismiss();
        }
    }
}
