/*
 * Runs the toolbar's secondary action on every click; unlike the primary listener, it does not
 * check the enabled flag.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 工具栏第二个按钮点击事件
 *
 */
final class ToolBarSecondClickListener implements View.OnClickListener {
    final ShareToolBar toolBar;

    ToolBarSecondClickListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View v) {
        toolBar.performAction(ViewMode.SECONDARY);
    }
}
