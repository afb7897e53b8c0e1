/*
 * Flips the continuous-play setting on the system settings page. It reads continuePlayEnabled and
 * records an on or off tracking event. It then inverts the flag, swaps the status view's drawable,
 * and saves the new value through AppPrefs.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class ListContinuousPlayToggleListener implements View.OnClickListener {

    final SystemSettingPage page;

    ListContinuousPlayToggleListener(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void onClick(View v) {

        // The event id names the new state. When the flag is true the click turns it off, so
        // set_lisContPlay_off is sent before the flag becomes false.
        if (this.page.continuePlayEnabled) {
            this.page.pendingText = "set_lisContPlay_off";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);
            this.page.continuePlayEnabled = false;
            this.page.continuePlayStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.offline_close_background));

        }
        else {
            this.page.pendingText = "set_lisContPlay_on";
            this.page.pendingSummary = "";
            this.page.startTrackOnEvent(this.page.pendingText,
                                        this.page.pendingSummary);
            this.page.continuePlayEnabled = true;
            this.page.continuePlayStatus.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.open_button));
        }
        // The value is saved after the branch, so it always matches the drawable just shown, and
        // commit follows the setter.
        AppPrefs.setListeningContinuePlay(this.page.continuePlayEnabled);
        AppPrefs.commit();
    }
}
