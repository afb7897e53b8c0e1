/*
 * Runs the toolbar's primary action on click, but only while the toolbar's enabled flag is set;
 * clicks on a disabled bar are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 工具栏按钮点击事件
 *
 */
final class ToolBarClickListener implements View.OnClickListener {
    final ShareToolBar toolBar;

    ToolBarClickListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View v) {
        if (toolBar.enabled) {
            toolBar.performAction(ViewMode.PRIMARY);
        }
    }
}
