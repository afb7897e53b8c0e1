/*
 * Watches the account-name field of LoginActivity. Each text change resets the activity's input
 * state and shows or hides the clear button from the field length and the accountLocked flag. It
 * also cuts the text to 25 characters. Only onTextChanged does any work.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 *  响应EditText文本变化的监听器类
 */
final class AccountNameWatcher implements TextWatcher {

    final LoginActivity activity;

    AccountNameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // 重置输入状态
        activity.resetInputState();

        if (activity.accountInput.length() > 0) {
            // 账号被锁定时不显示“清除”按钮
            if (activity.accountLocked) {
                activity.clearButton.setVisibility(View.GONE);
                // While the account is locked, the clear button stays hidden even when there is
                // text, and refreshAccountInput runs on every change.
                LoginActivity.refreshAccountInput(activity);
            } else {
                activity.clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }

        String userNameStr = text.toString();
        // 如果大于25个字符，则截取前25个字符
        if (userNameStr.length() > 25) {
            String subStr = userNameStr.substring(0, 25);
            // For example, pasting 30 characters keeps characters 0 to 24 and puts the cursor at
            // 25. If this watcher is attached to accountInput, setText calls it again with 25
            // characters, which no longer go over the limit.
            activity.accountInput.setText(subStr);
            activity.accountInput.setSelection(25);
            if (LoginActivity.isLengthHintEnabled(activity)) {
                ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.account_length_limit));
            }
        }
    } // end of onTextChanged
}
