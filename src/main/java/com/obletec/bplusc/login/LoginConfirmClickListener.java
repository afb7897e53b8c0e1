/*
 * Confirm handler for the login dialog that takes one of two paths. When the user came from
 * switching accounts it restores the stored login state and credentials; otherwise it starts a
 * visitor login.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 登录确认监听。
 */
final class LoginConfirmClickListener implements View.OnClickListener
{
    final LoginModel model;

    final boolean showAgain;

    final Handler targetHandler;

    final ReaderDialog dialog;
    
    LoginConfirmClickListener(LoginModel loginModel, ReaderDialog readerDialog,
    		boolean showAgainIn)
    {
        model = loginModel;
    	dialog = readerDialog;
        showAgain = showAgainIn;
        // Always null, so visitorLogin always receives a null handler from this listener.
        targetHandler = null;
    }
    
    @Override
    public final void onClick(View v)
    {
        model.autoLoggingIn = false;
        LoginModel.smsDirectLogin = false;
        // The switch-account flag is cleared as it is read, so a later confirm takes the visitor
        // path unless the flag is set again.
        if (LoginActivity.fromSwitchAccount)
        {
            LoginActivity.fromSwitchAccount = false;
            model.restoreLoginState();
            LoginModel.setUserId(AppPrefs.getUserId());
            LoginModel.getInstance(model.appContext);
            LoginModel.setCredentials(
                    AppPrefs.getEptAccountNumber(),
                    AppPrefs.getEptPassword());
            // The stored user id and credentials are pushed into LoginModel before -2 is sent to
            // the model's UI handler.
            model.uiHandler.sendEmptyMessage(-2);
            dialog.dismiss();
        }
        else
        {
        	dialog.dismiss();
            model.visitorLogin(showAgain, targetHandler);
        }
    }
    
}
