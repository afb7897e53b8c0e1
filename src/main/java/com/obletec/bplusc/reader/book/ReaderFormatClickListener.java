/*
 * On click, marks the tapped theme as selected in the display-setting view, then reports it to the
 * callback if one is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

final class ReaderFormatClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView settingView;

    ReaderFormatClickListener(ReaderDisplaySettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View view) {
        // The selection is updated even when no callback is registered.
        ReaderDisplaySettingView.selectTheme(this.settingView, (ReaderAction) view.getTag());
        if (this.settingView.callback != null)
            this.settingView.callback.onThemeSelected((ReaderAction) view.getTag());
    }
}
