/*
 * Logs each stage of a shake animation and tears down playback when it ends. A live sound player
 * is stopped, released and the activity reset through resetAfterSound; with no sound player, any
 * running animator is cancelled instead.
 */
package com.obletec.bplusc.shakelottery;

import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

final class ShakelotteryAnimationListener implements Animation.AnimationListener {

    final ShakelotteryActivity activity;

    ShakelotteryAnimationListener(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        Logger.error("ShakelotteryActivity", "onAnimationStart");
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        Logger.error("ShakelotteryActivity", "onAnimationRepeat");
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Logger.error("ShakelotteryActivity", "onAnimationEnd");
        // The sound player takes priority: the animator is cancelled only when soundPlayer is
        // null, so one end event never stops both.
        if (this.activity.soundPlayer != null) {
            this.activity.soundPlayer.stop();
            this.activity.soundPlayer.release();
            // Runs only after stop and release, so the reset always sees a player that has
            // finished playing.
            ShakelotteryActivity.resetAfterSound(this.activity);
        } else if (this.activity.animator != null) {
            this.activity.animator.cancel();
        }
    }
}
