/*
 * Enables the submit button of ModifyPasswordByAccountNameActivity only while all three password
 * fields hold at least 6 characters, and checks again after every change.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordFormWatcher implements TextWatcher {
	final ModifyPasswordByAccountNameActivity activity;
	
    PasswordFormWatcher(ModifyPasswordByAccountNameActivity activity) {
		this.activity = activity;
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 三个密码输入框都至少6位时才允许提交
        if (activity.oldPasswordEdit.getText().length() >= 6
            && activity.newPasswordEdit.getText().length() >= 6
            && activity.confirmPasswordEdit.getText().length() >= 6) {
        	ModifyPasswordByAccountNameActivity.enableSubmitButton(activity);
        } else {
        	ModifyPasswordByAccountNameActivity.disableSubmitButton(activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
