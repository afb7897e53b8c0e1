/*
 * Drives the password-change screen from the messages its request sends back. Message 777 shows
 * the progress dialog, and every other message carries the result code in arg1. The checks run in
 * order, so while owner.requesting is true a result only closes the dialog. Codes -1 and 7071 go
 * to an ErrorDialog whose LoginResendCallback can resend. Other non-zero codes clear the fields
 * and show a toast. Code 0 stores the new password when remember-password is on, toasts success
 * and closes the screen.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class WlanModifyPasswordHandler extends Handler {
    final WlanModifyPassword owner;

    WlanModifyPasswordHandler(WlanModifyPassword wlanModifyPassword) {
        owner = wlanModifyPassword;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 777) {
            WlanModifyPassword.showProgressDialog(owner);
        } else {
            super.handleMessage(message);
            String resultCode = String.valueOf(message.arg1);
            if (owner.requesting) {
                owner.dismissDialog();
            } else if (resultCode == null) {
                owner.dismissDialog();
            } else if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
                owner.dismissDialog();
                if (!ErrorDialog.dismissDialogs(owner)) {
                    new ErrorDialog(owner).handleError(resultCode, new LoginResendCallback(this));
                }
            } else if (!resultCode.equals("0")) {
                owner.dismissDialog();
                // Clearing is posted to owner.handler, so it runs after this message has been
                // handled.
                owner.handler.post(new ClearFieldsRunnable(this));
                if (resultCode.equalsIgnoreCase("7071")) {
                    ToastUtil.showToastResource(owner, R.string.wlan_error_message_7071_session_timeout, Toast.LENGTH_LONG);
                } else if (resultCode.equalsIgnoreCase("7074")) {
                    ToastUtil.showToastResource(owner, R.string.wlan_error_message_7074_wrong_old_password, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToastResource(owner, R.string.personal_modify_password_failed, Toast.LENGTH_LONG);
                }
            } else {
                if (AppPrefs.isRememberPassword()) {
                    // pendingPassword is stored only on success, so a failed change leaves the
                    // saved password as it was.
                    AppPrefs.setEptPassword(owner.pendingPassword);
                    AppPrefs.commit();
                }
                owner.dismissDialog();
                ToastUtil.showToastResource(owner, R.string.personal_modify_password_success, Toast.LENGTH_LONG);
                owner.finish();
            }
        }
    }
}
