/*
 * Click handler for the restore-defaults button: it passes its activity to
 * ReaderSettingMoreActivity.resetEyeProtection, which returns the eye-protection settings to their
 * defaults.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * “恢复默认”：护眼设置回到默认值
 */
final class DefaultSettingClickListener implements View.OnClickListener {

    final ReaderSettingMoreActivity activity;

    DefaultSettingClickListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReaderSettingMoreActivity.resetEyeProtection(activity);
    }
}
