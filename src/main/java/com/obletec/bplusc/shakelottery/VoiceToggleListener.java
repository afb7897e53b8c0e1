/*
 * Flips the activity's voice setting on each click, swaps the voice button background to match the
 * new state, and saves the value to preferences.
 */
package com.obletec.bplusc.shakelottery;

import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class VoiceToggleListener implements View.OnClickListener {
    
    final ShakelotteryActivity activity;

    VoiceToggleListener(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.voiceOn) {
            this.activity.voiceOn = false;
            // Each branch sets the flag before the background, so the saved value and the button
            // image always agree.
            this.activity.voiceButton.setBackgroundDrawable(
                ThemeResources.getDrawable(R.drawable.voice_imagebg));
        } else {
            this.activity.voiceOn = true;
            this.activity.voiceButton.setBackgroundDrawable(
                ThemeResources.getDrawable(R.drawable.close_voice));
        }
        // setVoicePlay stores the value that ShakeStarter reads through voiceOn, and commit writes
        // it out.
        AppPrefs.setVoicePlay(this.activity.voiceOn);
        AppPrefs.commit();
    }
}
