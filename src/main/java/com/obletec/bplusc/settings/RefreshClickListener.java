/*
 * Starts an update check. With no network it shows the network-error toast. Otherwise it shows the
 * customer's dialog and sends a CheckUpdatePresenter request bound to upgradeHandler.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RefreshClickListener implements View.OnClickListener {

    final SettingCustomer customer;

    RefreshClickListener(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(this.customer.activity,
                                this.customer.activity.getString(R.string.network_error_hint), 1);
        } else {
            this.customer.showConfirmDialog();
            // A new presenter is created on each click and stored on the customer, replacing any
            // earlier one. The request carries a null Bundle.
            this.customer.presenter = new CheckUpdatePresenter(this.customer.upgradeHandler);
            this.customer.presenter.sendRequest((Bundle) null);
        }
    }
}
