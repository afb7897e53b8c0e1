/*
 * Sixty-second countdown that writes the whole seconds left into countdownSecondsText on each
 * tick. When time runs out it calls register.onCountdownFinished.
 */
package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

final class ResendCountDownTimer extends CountDownTimer {
    final WLanRegister register;

    ResendCountDownTimer(WLanRegister wlanRegister) {
        // 60 seconds, total 60 * 1000 millis, count down interval 1000 millis
        super(60 * 1000, 1000);
        register = wlanRegister;
    }

    public void onFinish() {
        register.onCountdownFinished();
    }

    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,500 ms left shows "59".
        long seconds = millisUntilFinished / 1000;
        String strSeconds = String.valueOf(seconds);
        register.countdownSecondsText.setText(strSeconds);
    }
}
