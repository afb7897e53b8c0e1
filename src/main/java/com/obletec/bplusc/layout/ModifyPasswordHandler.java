/*
 * Handles the password-change result for ModifyPasswordByAccountNameActivity, with msg.arg1 as the
 * result code. On 0 it saves the new password through AppPrefs, shows a toast, dismisses progress
 * and schedules FinishActivityTask. 7071 goes to ErrorDialog with a ModifyPasswordResendCallback,
 * whose retry clicks the submit button again, and the progress dialog stays open. 4016, 4017, 4019
 * and every other code show their own toast and dismiss progress.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.Timer;

/**
 * 修改密码的回调处理Handler
 * 
 */
final class ModifyPasswordHandler extends Handler {
	
	final ModifyPasswordByAccountNameActivity activity;
	
	ModifyPasswordHandler(ModifyPasswordByAccountNameActivity activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 0:
                {
                    // The password is read from the field when the result arrives, so an edit made
                    // while the request runs is what gets saved.
                    AppPrefs.setEptPassword(activity.newPasswordEdit.getText().toString());
                    ToastUtil.showToastResource(activity, 
                            R.string.modified_password_succeed, android.widget.Toast.LENGTH_SHORT);
                    activity.dismissProgressDialog();

                    // A java.util.Timer runs FinishActivityTask on its own thread 1000 ms later,
                    // after the toast is shown.
                    Timer timer = new Timer();
                    timer.schedule(new FinishActivityTask(this), 1000);
                    break;
                }
            case 7071:
                {
                    ErrorDialog dialog = new ErrorDialog(activity);
                    // In this case String.valueOf(msg.arg1) is always "7071".
                    dialog.handleError(String.valueOf(msg.arg1), new ModifyPasswordResendCallback(this));
                }
                break;
            case 4016:
                {
                    ToastUtil.showToastResource(activity, 
                        R.string.modified_password_error_4016, android.widget.Toast.LENGTH_SHORT);
                    activity.dismissProgressDialog();
                    break;
                }
            case 4017:
                {
                    ToastUtil.showToastResource(activity, 
                        R.string.modified_password_error_4017, android.widget.Toast.LENGTH_SHORT);
                    activity.dismissProgressDialog();
                    break;
                }
            case 4019:
                {
                    ToastUtil.showToastResource(activity, 
                        R.string.modified_password_error_4019, android.widget.Toast.LENGTH_SHORT);
                    activity.dismissProgressDialog();
                    break;
                }
            default:
                {
                    ToastUtil.showToastResource(activity, 
                        R.string.modified_password_fail, android.widget.Toast.LENGTH_SHORT);
                    activity.dismissProgressDialog();
                    break;
                }
        }
    }
}
