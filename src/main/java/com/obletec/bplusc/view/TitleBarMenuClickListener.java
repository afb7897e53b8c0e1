/*
 * Forwards a click to onMenuClickListener on the title bar's context, cast to
 * TitleBarActionListener; a context that does not implement it throws ClassCastException, which is
 * not caught.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarMenuClickListener implements View.OnClickListener {
    final CMTitleBar titleBar;
    
    TitleBarMenuClickListener(CMTitleBar bar) {
        titleBar = bar;
    }

    @Override
    public final void onClick(View v) {
        ((TitleBarActionListener) titleBar.context).onMenuClickListener();
    }

}
