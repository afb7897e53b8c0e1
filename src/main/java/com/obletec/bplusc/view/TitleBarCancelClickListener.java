/*
 * Forwards a click to onCancleClickListener on the title bar's context, cast to
 * TitleBarActionListener; a context that does not implement it throws ClassCastException, which is
 * not caught here.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarCancelClickListener implements View.OnClickListener {
    final CMTitleBar titleBar;
    
    TitleBarCancelClickListener(CMTitleBar bar) {
        titleBar = bar;
    }

    @Override
    public final void onClick(View v) {
        ((TitleBarActionListener) titleBar.context).onCancleClickListener();
    }

}
