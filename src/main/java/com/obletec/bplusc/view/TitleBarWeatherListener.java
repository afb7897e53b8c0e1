/*
 * Click handler that casts the CMTitleBar's context to TitleBarActionListener and calls
 * onWeatherClickListener; that context must implement the interface.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarWeatherListener implements View.OnClickListener
{
    
    final CMTitleBar titleBar;
    
    TitleBarWeatherListener(CMTitleBar titleBar)
    {
        this.titleBar = titleBar;
    }
    
    @Override
    public final void onClick(View v)
    {
        ((TitleBarActionListener)titleBar.context).onWeatherClickListener();
    }
}
