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
        // Exactly 11 characters enables the send button, unless a countdown is already running,
        // and the submit button. Any other length disables the submit button. The send button is
        // disabled only when no countdown is running.
        if (phoneNum.length() == 11) {
            if (!activity.codeCountdown.counting) {
                BindPhoneActivity.enableSendCodeButton(activity);
            }
            BindPhoneActivity.enableSubmitButton(activity);
        } else {
            if (!activity.codeCountdown.counting) {
                activity.disableSendCodeButton();
            }
            BindPhoneActivity.disableSubmitButton(activity);
        }
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
