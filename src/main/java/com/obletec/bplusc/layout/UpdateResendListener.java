/*
 * Retry hook given to the error dialog by UpdateResultHandler: on true it shows a new
 * non-cancelable loading dialog and sends again through the presenter stored on MyPageUnloginView,
 * so the result returns to the same handler.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.view.LoadingDialog;

final class UpdateResendListener implements ResendRequestCallback {
    final UpdateResultHandler owner;
    
    UpdateResendListener(UpdateResultHandler updateResultHandler){
        owner = updateResultHandler;
    }

    @Override
    public final void resendRequest(final boolean resend) {
        if (resend) {
        	owner.owner.loadingView = new LoadingDialog(owner.owner.mParent, false);
        	owner.owner.loadingView.setCancelable(false);
        	owner.owner.loadingView.show();

            owner.owner.presenter.sendRequest((Bundle) null);
        }
    }

}
