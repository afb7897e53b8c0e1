/*
 * Forwards a click to onCatalogClickListener on the title bar's context, cast to
 * TitleBarActionListener; a context that does not implement it throws ClassCastException, which is
 * not caught here.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarCatalogClickListener implements View.OnClickListener {
    final CMTitleBar titleBar;

    TitleBarCatalogClickListener(CMTitleBar bar) {
        titleBar = bar;
    }

    @Override
    public final void onClick(View v) {
        ((TitleBarActionListener) titleBar.context).onCatalogClickListener();
    }

}
