/*
 * Handles taps on the user-info block of the personal page. With no network it only shows the
 * sendRequest_Error toast; otherwise it hands OpenPersonalPageAction to
 * LoginManager.loginWithCallback.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class PersonInfoClickListener implements View.OnClickListener {
    final PersonalLayout owner;

    PersonInfoClickListener(PersonalLayout owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        NetworkManager networkManager = NetworkManager.getInstance();
        if (!networkManager.isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(owner.context, owner.getResources().getString(
                R.string.sendRequest_Error), Toast.LENGTH_SHORT);
        }
        else {
            // The action receives this listener rather than the layout, and reaches the context
            // through owner.owner.
            LoginManager.loginWithCallback(owner.context, new OpenPersonalPageAction(this));
        }
    }
}
