/*
 * Opens the account-security screen when the login session is valid. Otherwise it starts a login
 * through LoginManager with an EmptyLoginTask, whose execute body is empty, so finishing that
 * login does not open the screen by itself.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.layout.SettingAccountSecurity;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;

final class AccountSecurityClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    AccountSecurityClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        // The session is checked on every click, so each click chooses again between logging in
        // and opening the screen.
        if (LoginModel.isSessionValid() == false) {
            LoginCallback loginTask = new EmptyLoginTask(this);
            LoginManager.loginWithCallback(this.customer.context, loginTask);
        } else {
            Intent accountSecurityIntent = new Intent(this.customer.context,
                                                      SettingAccountSecurity.class);
            this.customer.context.startActivity(accountSecurityIntent);
        }
    }
}
