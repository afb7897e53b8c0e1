/*
 * LoginCallback that sends the customer's curReserveUpdateValue to backupPresenter as one
 * name-value record named UpdateType.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

final class UpdateTypeRequest extends LoginCallback {

    final SettingCustomer customer;

    UpdateTypeRequest(SettingCustomer settingCustomer) {
        this.customer = settingCustomer;
    }

    @Override
    public final void execute() {
        String[]  names =  {"UpdateType"};
        String[] values = { this.customer.curReserveUpdateValue };
        Bundle data = new Bundle();
        // totalRecordCount 1 matches the single entry in names and values. The two arrays pair by
        // index.
        data.putInt("totalRecordCount", 1);
        data.putStringArray("names", names);
        data.putStringArray("values", values);
        this.customer.backupPresenter.sendRequest(data);
    }
}
