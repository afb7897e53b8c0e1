/*
 * Flips the offline-download setting on the system settings page. It records an on or off event
 * from the current offlineDownloadEnabled, inverts that flag, and swaps the status drawable. It
 * then persists the new value and commits.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class OfflineDownloadToggleListener implements View.OnClickListener {

    final SystemSettingPage page;

    OfflineDownloadToggleListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // true means the setting is currently on, so this click turns it off. set_offDownload_off
        // is tracked and the closed background is shown.
        if (this.page.offlineDownloadEnabled) {
            this.page.pendingText = "set_offDownload_off";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);

            this.page.offlineDownloadEnabled = false;
            this.page.offlineDownloadStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.offline_close_background));

        }
        else {
            this.page.pendingText = "set_offDownload_on";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);
            this.page.offlineDownloadEnabled = true;

            this.page.offlineDownloadStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.open_button));
        }
        // Saving after the branch stores the value the branch just set. commit follows the setter.
        AppPrefs.setOfflineDownloadSetting(this.page.offlineDownloadEnabled);
        AppPrefs.commit();

    }
}
