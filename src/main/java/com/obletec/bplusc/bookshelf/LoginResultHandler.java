/*
 * Turns login results into follow-up steps: what selects the case and arg1 carries a response
 * code. Each message first makes the loading fragment cancellable. Codes 1 and 3 run a
 * KindlyRemindDialog payment-status check, 2 retries, 4 resets the login form and 5 reports the
 * error.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.util.Logger;

final class LoginResultHandler extends Handler {
    final IntentDispatcher owner;

    @Override
    public final void handleMessage(final Message msg) {
        // Messages that arrive while IntentDispatcher.instance is null are dropped.
        if(IntentDispatcher.instance == null) {
            return;
        }

        int resultType = msg.what;
        int responseCode = msg.arg1;
        Logger.info("LocalLoginUtil", "resultType=" + resultType + ",responseCode=" + msg.arg1);
        if(this.owner.loadingFragment != null) {
            this.owner.loadingFragment.setCancellable(true);
        }

        switch(resultType) {
            case 1:
                if(CMActivity.getCurrentActivity() != null) {
                    // The check needs a current activity, so without one the result is dropped.
                    KindlyRemindDialog.checkPaymentStatus(this.owner.loginCheckHandler, 1);
                }
                return;
            case 2:
                IntentDispatcher.handleLoginRetry(this.owner);
                break;
            case 3:
                // The counter is stored as a String; a non-numeric value makes parseInt throw.
                int counter = Integer.parseInt(AppPrefs.getUpdateCounter());

                // The first time, with counter 0, the counter becomes 1 and mode 1 is used;
                // afterwards, with counter 1 or more, mode 3 is used instead.
                if(counter <= 0) {
                    AppPrefs.setUpdateCounter(String.valueOf(counter + 1));
                    AppPrefs.commit();
                    if(CMActivity.getCurrentActivity() != null) {
                        KindlyRemindDialog.checkPaymentStatus(this.owner.loginCheckHandler, 1);
                    }
                    return;
                }

                if(CMActivity.getCurrentActivity() != null) {
                    KindlyRemindDialog.checkPaymentStatus(this.owner.loginCheckHandler, 3);
                }
                return;
            case 4:
                IntentDispatcher.resetLoginForm(this.owner);
                break;
            case 5:
                try {
                    // For these three response codes the loading status is set to -1 before the
                    // error is shown.
                    if(7076 == responseCode 
                        || 2061 == responseCode 
                        || 4021 == responseCode) {
                        this.owner.setLoadingStatus(-1);
                    }

                    IntentDispatcher.showErrorByCode(this.owner, responseCode);
                    return;
                }
                catch(Exception e) {
                    // If showing the error throws, control falls through to default and the
                    // message ends.
                    e.printStackTrace();
                }
            default:
                break;
        }
    }

    LoginResultHandler(final IntentDispatcher intentDispatcher) {
        super();
        this.owner = intentDispatcher;
    }
}
