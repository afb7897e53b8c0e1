package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * Passes every click to the static toggleLight on the owning light setting view.
 */
final class ReaderLightSettingClickListener implements View.OnClickListener {
    final ReaderLightSettingView lightView;

    ReaderLightSettingClickListener(ReaderLightSettingView paramReaderLightSettingView) {
        this.lightView = paramReaderLightSettingView;
    }

    @Override
    public final void onClick(View paramView) {
    	ReaderLightSettingView.toggleAutoBrightness(this.lightView);
    }
}
