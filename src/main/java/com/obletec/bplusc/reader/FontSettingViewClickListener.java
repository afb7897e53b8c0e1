/*
 * Click handler for a ReaderFontSettingView that reads the clicked view's tag, but only while the
 * setting view's callback field is not null.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class FontSettingViewClickListener implements View.OnClickListener 
{

	final ReaderFontSettingView fontSettingView;

    FontSettingViewClickListener(ReaderFontSettingView view) {
        this.fontSettingView = view;
    }
    
    @Override
    public final void onClick(View v)
    {
        if (fontSettingView.callback != null)
	        v.getTag();
    }
}
