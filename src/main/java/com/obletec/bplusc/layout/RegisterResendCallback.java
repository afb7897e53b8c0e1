/*
 * Retry action for the phone binding submit of BindPhoneHandler's activity; the boolean argument
 * picks between resending and giving up.
 */
package com.obletec.bplusc.layout;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RegisterResendCallback implements ResendRequestCallback {
    final BindPhoneHandler holder;

    RegisterResendCallback(BindPhoneHandler bindPhoneHandler) {
        super();
        holder = bindPhoneHandler;
    }

    /**
     * true resends the bind request. false drops the progress
     * dialog and shows a short network-error toast.
     */
    public final void resendRequest(boolean isResend) {
        if(isResend) {
            // The activity's own handler field is passed back in, so the resent request reports
            // through that same handler.
            holder.activity.submitBindPhone(holder.activity.handler);
        } else {
        	holder.activity.dismissProgressDialog();
            ToastUtil.showToastWithDuration(holder.activity.activityContext, holder.activity.activityContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
        }
    }
}
