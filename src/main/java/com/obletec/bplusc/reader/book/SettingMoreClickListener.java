/*
 * Forwards each click to settingMore on the ReaderDisplaySettingView it was built with, adding
 * nothing of its own.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class SettingMoreClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView settingActivity;

    SettingMoreClickListener(ReaderDisplaySettingView activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        settingActivity.settingMore();
    }
}
