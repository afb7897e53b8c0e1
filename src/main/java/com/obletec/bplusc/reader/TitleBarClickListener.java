/*
 * On a title bar click, the button's ReaderAction tag becomes the selected button and is passed to
 * the title bar listener with false.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class TitleBarClickListener implements View.OnClickListener
{
    final TitleBar titleBar;

    TitleBarClickListener(TitleBar titleBar)
    {
        this.titleBar = titleBar;
    }

    public void onClick(View v)
    {
        titleBar.setSelectedButton((ReaderAction) v.getTag());
        if (titleBar.listener != null)
            titleBar.listener.onActionToggled((ReaderAction) v.getTag(), false);
    }
}
