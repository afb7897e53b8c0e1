/*
 * Reacts to a detected shake by starting a lottery draw on the shared activity. It starts with or
 * without voice, prepares and runs the shake animation, locks both buttons, marks the activity
 * busy and schedules a delayed timeout message.
 */
package com.obletec.bplusc.shakelottery;

final class ShakeStarter implements ShakeCallback {

    final ShakelotteryActivity activity;

    private ShakeStarter(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is not used; it only gives this constructor a signature distinct from the
     * private one.
     */
    ShakeStarter(ShakelotteryActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onShake() {
        // The voice setting toggled by VoiceToggleListener decides which start path runs.
        if (!this.activity.voiceOn) {
            this.activity.startShakeSilently();
        } else {
            this.activity.startShakeWithVoice();
        }
        this.activity.prepareShake();
        this.activity.shakeAnimator.start();
        this.activity.lotteryButton.setClickable(false);
        this.activity.voiceButton.setClickable(false);
        // The busy flag and disabled buttons stay set until ShakelotteryResultHandler restores
        // them; message 0 reaches timeoutHandler after 3000 ms.
        this.activity.busy = true;
        this.activity.timeoutHandler.sendEmptyMessageDelayed(0, 3000);
    }
}
