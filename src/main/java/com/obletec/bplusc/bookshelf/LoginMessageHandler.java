/*
 * Turns messages from the loading fragment and login dialogs into actions on IntentDispatcher: -1
 * and 1 fail the pending request; 202 shows loading and starts a new auto login that reports to
 * loginStatusHandler; 201 shows the failed dialog and cancels authentication.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginModel;

final class LoginMessageHandler extends Handler {

    private final IntentDispatcher owner;

    LoginMessageHandler(IntentDispatcher instance) {
        owner = instance;
    }

    @Override
    public final void handleMessage(Message msg) {
        // check message recipient
    	if (IntentDispatcher.instance == null)
    		return;

        switch (msg.what) {
        case -1:
        case 1:
        	owner.onLoginFailed();
            break;

        case 202:
        	owner.showLoadingDialog();
			LoginModel.getInstance(HttpUtils.getContext())
					.autoLogin( true,
							owner.loginStatusHandler);
			break;
		case 201:
			if (CMActivity.getCurrentActivity() != null)
				LoginDialogs.showLoginFailedDialog(
						CMActivity.getCurrentActivity(), -1,
						owner.loginHandler);
			LoginModel.getInstance(HttpUtils.getContext()).cancelAuthenticate();
			break;
        }
    }
}
