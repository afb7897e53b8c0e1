/*
 * Watches text changes and, on each one, refreshes the activity's input state, strips spaces by
 * rewriting the activity's password field, shows or hides the clear button depending on whether
 * the text is empty, and caps the password field at 20 characters. Only onTextChanged does any
 * work.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * Reacts to text changes but rewrites activity.passwordInput.
 */
final class LoginAccountWatcher implements TextWatcher {
    private final LoginActivity activity;

    LoginAccountWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

        activity.refreshInputState();

        String editPassword = s.toString();
        if (editPassword.length() > 0) {
            // if text contains " ", remove " "
            if (editPassword.toString().contains(" ")) {
                // Splitting on spaces and joining the pieces drops every space, so "ab c" becomes
                // "abc". The cursor then moves to the end, and the return skips the clear-button
                // and length checks on this pass.
                String[] temp = editPassword.toString().split(" ");
                String strPassword = "";
                for (int i = 0; i < temp.length; i++) {
                    strPassword += temp[i];
                }
                activity.passwordInput.setText(strPassword);
                activity.passwordInput.setSelection(strPassword.length());
                return;
            }
            if (activity.clearButtonEnabled) {
                activity.clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }

        // Keeps the first 20 characters: 25 typed characters become 20, with the cursor at 20. The
        // toast appears only if shouldShowLengthToast agrees.
        if (editPassword.length() > 20) {
            activity.passwordInput.setText(editPassword.substring(0, 20));
            activity.passwordInput.setSelection(20);
            if (LoginActivity.shouldShowLengthToast(activity)) {
                ToastUtil.showShortToast(activity,
                        activity.getResources().getString(R.string.password_length_limit));
            }
        }
    }
}
