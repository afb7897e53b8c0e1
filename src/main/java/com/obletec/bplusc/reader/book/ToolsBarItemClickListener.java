/*
 * Forwards a tools bar item click as the ReaderAction stored in the clicked view's tag, with false
 * as the second argument. Nothing happens if no action listener is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class ToolsBarItemClickListener implements View.OnClickListener {
    final ReaderToolsBar toolsBar;

    ToolsBarItemClickListener(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public final void onClick(View view) {
        if (toolsBar.actionListener != null) {
            toolsBar.actionListener.onActionToggled((ReaderAction) view.getTag(), false);
        }
    }
}
