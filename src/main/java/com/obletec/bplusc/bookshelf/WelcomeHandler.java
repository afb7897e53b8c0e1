/*
 * On the welcome screen's exit, decides whether to open the login screen, then always sets result
 * 1 and finishes the activity.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.presenter.model.EnterpriseListObject;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

final class WelcomeHandler extends Handler
{
    final WelcomePageActivity activity;
    
    WelcomeHandler(final WelcomePageActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        Logger.debug("dev", "[WelcomePageActivity] handleMessage 2 handleMessage getIsFromWakeup = " + LocalMainActivity.isFromWakeup());
        // A wake-up launch skips the login check. Last login type 4 or -1 opens login. Type 1
        // opens it only when the enterprise list is null or an empty list; e.g. a list whose
        // enterprises field is null does not. Any other type continues without login.
        if (!LocalMainActivity.isFromWakeup()) {
            if (AppPrefs.getLastLoginType() != 4 && -1 != AppPrefs.getLastLoginType()) {
                if (1 == AppPrefs.getLastLoginType()) {
                    final EnterpriseListObject p = ErrorMessages.getEnterpriseList();
                    if (p == null || (p.getEnterprises() != null && p.getEnterprises().size() == 0)) {
                        this.activity.startActivity(new Intent(this.activity.context, LoginActivity.class));
                    }
                }
            }
            else {
                this.activity.startActivity(new Intent(this.activity.context, LoginActivity.class));
            }
        }
        this.activity.setResult(1);
        this.activity.finish();
    }
}
