/*
 * Clicking the feedback row starts a login through LoginManager, passing the customer's context
 * and its logoutListener as the callback.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * 设置页“意见反馈”一行：登录后由 OpenFeedbackTask 打开意见反馈页
 */
final class FeedbackClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    FeedbackClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        LoginManager.loginWithCallback(this.customer.context, this.customer.logoutListener);
    }
}
