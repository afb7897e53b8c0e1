/*
 * Reacts to the user cancelling the login progress dialog by turning off auto login and direct SMS
 * login. A login that came from direct SMS login is rolled back to the saved account; any other
 * login falls back to visitor login.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.os.Handler;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.LoginActivity;

/**
 * "取消登录"的对话框的取消监听器
 */
final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginModel model;

    // 是否 自动登录
    final boolean autoLogin;

    /**
     * Always null here; it is passed to visitorLogin as its handler.
     */
    final Handler handler;

    LoginCancelListener(LoginModel model, boolean autoLoginFlag) {
        this.model = model;
        this.autoLogin = autoLoginFlag;
        handler = null;
    }

    public final void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        model.autoLoggingIn = false;
        // 取消当前短信直接登录状态
        LoginModel.smsDirectLogin = false;
        if (LoginActivity.fromSmsDirectLogin) {
            LoginActivity.fromSmsDirectLogin = false;
            // The saved user id and account credentials from AppPrefs are put back after the state
            // restore, and -2 tells the UI handler that the SMS attempt has ended.
            model.restoreLoginState();

            LoginModel.setUserId(AppPrefs.getUserId());

            // 取上一次保存的账号密码，重新赋值
            LoginModel.getInstance(model.appContext);
            LoginModel.setCredentials(AppPrefs.getEptAccountNumber(), AppPrefs.getEptPassword());

            model.uiHandler.sendEmptyMessage(-2);
        }
        else {
            model.visitorLogin(autoLogin, handler);
        }
    }
}
