package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderAction;

/**
 * The theme buttons are updated before the callback, so they show the choice even when no callback
 * is set.
 */
final class ReaderFormatClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView settingView;

    ReaderFormatClickListener(ReaderDisplaySettingView paramReaderDisplaySettingView) {
        this.settingView = paramReaderDisplaySettingView;
    }

    @Override
    public final void onClick(View paramView) {
        ReaderDisplaySettingView.selectTheme(this.settingView, (ReaderAction) paramView.getTag());
        if (this.settingView.callback != null)
            this.settingView.callback.onThemeSelected((ReaderAction) paramView.getTag());
    }
}
