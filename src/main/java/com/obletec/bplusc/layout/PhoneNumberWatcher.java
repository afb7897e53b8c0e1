package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneNumberWatcher implements TextWatcher {
    private final BindPhoneActivity activity;

    PhoneNumberWatcher(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String phoneNum = activity.phoneEditText.getText().toString();
        // Exactly 11 characters sends a code, unless a countdown is already running, and then
        // starts the countdown. Any other length stops the countdown. The send button is disabled
        // only when no countdown was running.
        if (phoneNum.length() == 11) {
            if (!activity.codeCountdown.running) {
                BindPhoneActivity.sendVerifyCode(activity);
            }
            BindPhoneActivity.startCodeCountdown(activity);
        } else {
            if (!activity.codeCountdown.running) {
                activity.disableSendCodeButton();
            }
            BindPhoneActivity.stopCodeCountdown(activity);
        }
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
