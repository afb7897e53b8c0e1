/*
 * Forwards a click to onBookStoreClickListener on the title bar's context, cast to
 * TitleBarActionListener; any exception, including a failed cast, is caught and its stack trace
 * printed.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarBookStoreClickListener implements View.OnClickListener {
    final CMTitleBar titleBar;
    
    TitleBarBookStoreClickListener(CMTitleBar bar) {
        titleBar = bar;
    }
    
    @Override
    public final void onClick(View v) {
        try {
            ((TitleBarActionListener) titleBar.context).onBookStoreClickListener();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

}
