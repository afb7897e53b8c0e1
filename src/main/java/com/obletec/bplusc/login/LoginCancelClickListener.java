/*
 * Cancel handler for the login dialog: dismisses it, reattaches the model's network manager to the
 * app context, resets it, and starts the model's token task.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

/**
 * 取消登录监听。
 */
final class LoginCancelClickListener implements View.OnClickListener
{
    final LoginModel model;

    final ReaderDialog loginDialog;

    LoginCancelClickListener(LoginModel loginModel, ReaderDialog dialog)
    {
        model = loginModel;
        loginDialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        loginDialog.dismiss();
        model.netManager.attach(model.appContext);
        model.netManager.reset();
        model.startTokenTask();
    }
    
}
