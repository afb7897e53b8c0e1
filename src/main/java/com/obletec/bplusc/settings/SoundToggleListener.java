/*
 * Flips the sound-button page-turn setting. Its state lives in the page field
 * eyeProtectionEnabled, which this listener reads, inverts and saves with setSoundButtonFlipPage.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class SoundToggleListener implements View.OnClickListener {

    final SystemSettingPage page;

    SoundToggleListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {
        // true means the setting is on, so the click sends set_soundButton_off and sets the flag
        // false. soundButtonStatus then gets offline_close_background.
        if (this.page.eyeProtectionEnabled) {
            this.page.pendingText = "set_soundButton_off";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);
            this.page.eyeProtectionEnabled = false;
            // soundButtonOn and soundButtonOff lose their backgrounds in both branches. Only
            // soundButtonStatus shows the state.
            this.page.soundButtonOn.setBackgroundDrawable(null);
            this.page.soundButtonStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.offline_close_background));
            this.page.soundButtonOff.setBackgroundDrawable(null);

        }
        else {
            this.page.pendingText = "set_soundButton_on";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);
            this.page.eyeProtectionEnabled = true;
            this.page.soundButtonOn.setBackgroundDrawable(null);

            this.page.soundButtonOff.setBackgroundDrawable(null);
            this.page.soundButtonStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.open_button));

        }
        // The value is saved after the branch and then committed, so the stored value matches the
        // drawable just shown.
        AppPrefs.setSoundButtonFlipPage(this.page.eyeProtectionEnabled);
        AppPrefs.commit();
    }
}
