/*
 * A LoginCallback that, with a network available, shows the reader's progress dialog. It then
 * sends a month-ticket submission for the reader's contentId through SubmitMonthlyTicketPresenter,
 * which is built with reader.handler.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class MagazinePurchaseTask extends LoginCallback {
    final MagazineReader reader;

    MagazinePurchaseTask(final MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(this.reader.appContext,
                    this.reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            return;
        }

        this.reader.showProgressDialog();

        final Bundle requestData = new Bundle();
        final AbsPresenter presenter = new SubmitMonthlyTicketPresenter(
                this.reader.handler);
        requestData.putString("contentId", this.reader.contentId);
        // The request is sent with type 1, and ticketCode, verifyCode and needSubVC are put into
        // the Bundle as keys with null values.
        requestData.putInt("type", 1);
        requestData.putString("ticketCode", null);
        requestData.putString("verifyCode", null);
        requestData.putString("needSubVC", null);

        // execute does not close the progress dialog shown above; it returns once the request is
        // sent.
        presenter.sendRequest(requestData);
    }
}
