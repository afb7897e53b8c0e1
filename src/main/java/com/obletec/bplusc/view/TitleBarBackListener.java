/*
 * Click handler for a CMTitleBar's back control; it casts the title bar's context to
 * TitleBarActionListener, so that context must implement it.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarBackListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarBackListener(CMTitleBar titleBar)
    {
        this.titleBar = titleBar;
    }

    @Override
    public final void onClick(View v)
    {
        ((TitleBarActionListener) titleBar.context).onBackClickListener();
    }
}
