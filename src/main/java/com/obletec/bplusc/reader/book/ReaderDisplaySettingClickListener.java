/*
 * Forwards a click on a display-setting option to the view's callback, passing the ReaderAction
 * stored as the clicked view's tag.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class ReaderDisplaySettingClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView settingView;

    ReaderDisplaySettingClickListener(ReaderDisplaySettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View view) {
        // With no callback registered, the click does nothing.
        if (this.settingView.callback != null)
            this.settingView.callback.onOptionClicked((ReaderAction) view.getTag());
    }
}
