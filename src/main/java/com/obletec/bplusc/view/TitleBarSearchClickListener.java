/*
 * Forwards a click to onSearchClickListener on the title bar's context, cast to
 * TitleBarActionListener; a context that does not implement it throws ClassCastException, which is
 * not caught here.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarSearchClickListener implements View.OnClickListener {
    final CMTitleBar titleBar;
    
    TitleBarSearchClickListener(CMTitleBar bar) {
        titleBar = bar;
    }

    @Override
    public final void onClick(View v) {
        ((TitleBarActionListener) titleBar.context).onSearchClickListener();
    }

}
