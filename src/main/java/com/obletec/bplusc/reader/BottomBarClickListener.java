/*
 * Handles a bottom-bar button click: the view's tag is read as a ReaderAction, marked selected on
 * the bar, then passed to the bar's listener when one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class BottomBarClickListener implements View.OnClickListener {

    final BottomBar bar;

    BottomBarClickListener(final BottomBar bottomBar) {

        this.bar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        bar.selectButton((ReaderAction)v.getTag());
        if (bar.listener != null) {
            bar.listener.onActionSelected((ReaderAction)v.getTag());
        }
    }
}
