/*
 * Cancel hook for the settings page's loading dialog: it nulls the page's progressDialog field
 * when the user cancels.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.view.Cancellable;

final class CancelCallback implements Cancellable {
    final SettingCustomer customer;

    CancelCallback(final SettingCustomer customer) {
        this.customer = customer;
    }

    @Override
    public final void cancel() {
        customer.progressDialog = null;
    }
}
