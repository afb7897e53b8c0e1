/*
 * Handles the result of saving the download quality. The response code arrives in arg1, and the
 * progress dialog is always dismissed first. Code 0 stores the page's rate locally, 7071
 * re-registers a login callback, and any other code clears loadingShown and toasts the matching
 * error message.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 下载音质保存结果（ModifyUserInfoPresenter）：0 成功，7071 会话过期重新登录
 */
final class SettingsHandler extends Handler {
    final SystemSettingPage page;

    SettingsHandler(SystemSettingPage systemSettingPage) {
        this.page = systemSettingPage;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1 is turned into a string so it can be matched against the string codes and passed to
        // ErrorMessages. For example, 7071 becomes "7071".
        String responseCode = String.valueOf(msg.arg1);
        this.page.dismissProgress();
        if ("0".equals(responseCode)) {
            AppPrefs.setListenbookDownloadQuality(this.page.downloadCodeRate);
            AppPrefs.commit();
            // ProgressDialogListener clears loadingShown when the user cancels. A success that
            // arrives after a cancel is still saved, but no toast is shown.
            if (this.page.loadingShown) {
                this.page.loadingShown = false;
                ToastUtil.showToastResource(this.page, R.string.settings_saveMofify_success, Toast.LENGTH_SHORT);
            }
        } else if ("7071".equals(responseCode)) {
            // loadingShown is left unchanged here, so a later successful resubmission can still
            // show the success toast.
            this.page.registerLoginCallback();
        } else {
            this.page.loadingShown = false;
            ToastUtil.showToastWithDuration(this.page, ErrorMessages.getErrorMessage(responseCode), Toast.LENGTH_SHORT);
        }
    }
}
