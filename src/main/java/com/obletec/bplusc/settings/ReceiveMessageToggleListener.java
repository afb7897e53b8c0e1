/*
 * Flips the receive-message setting on the system settings page. Its state lives in
 * memoryResidentEnabled. Each click tracks an on or off event, inverts the flag, swaps the status
 * drawable and saves the flag with setMemoryAlwaysSetting.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class ReceiveMessageToggleListener implements View.OnClickListener {

    final SystemSettingPage page;

    ReceiveMessageToggleListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // true means the setting is on, so the click sends set_receiveMess_off, sets the flag
        // false and shows the closed background.
        if (this.page.memoryResidentEnabled) {
            this.page.pendingText = "set_receiveMess_off";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);

            this.page.memoryResidentEnabled = false;
            this.page.memoryResidentStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.offline_close_background));

        }
        else {
            this.page.pendingText = "set_receiveMess_on";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);
            this.page.memoryResidentEnabled = true;
            this.page.memoryResidentStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.open_button));
        }
        // The value is saved after the branch, so it matches the drawable chosen above.
        AppPrefs.setMemoryAlwaysSetting(this.page.memoryResidentEnabled);
    }
}
