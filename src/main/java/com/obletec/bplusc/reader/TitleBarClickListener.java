package com.obletec.bplusc.reader;

import android.view.View;

final class TitleBarClickListener implements View.OnClickListener
{
    final TitleBar titleBar;

    TitleBarClickListener(TitleBar paramTitleBar)
    {
        titleBar = paramTitleBar;
    }

    /**
     * The tag must be a ReaderAction.
     */
    public void onClick(View paramView)
    {
        // The selection is updated before the listener is told about it.
        titleBar.setSelectedButton((ReaderAction) paramView.getTag());
        if (titleBar.listener != null)
            titleBar.listener.onActionToggled((ReaderAction) paramView.getTag(), false);
    }
}
