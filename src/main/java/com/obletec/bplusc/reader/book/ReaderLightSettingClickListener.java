/*
 * Toggles automatic brightness on the light-setting view each time the attached view is clicked.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class ReaderLightSettingClickListener implements View.OnClickListener {
    final ReaderLightSettingView lightView;

    ReaderLightSettingClickListener(ReaderLightSettingView lightView) {
        this.lightView = lightView;
    }

    @Override
    public final void onClick(View view) {
    	ReaderLightSettingView.toggleAutoBrightness(this.lightView);
    }
}
