package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ModifyPasswordResendCallback implements ResendRequestCallback {
	final ModifyPasswordHandler handler;
	ModifyPasswordResendCallback(ModifyPasswordHandler handler) {
		this.handler = handler;
	}

	/**
	 * True submits the form again after the re-login; false dismisses the dialog and shows a
	 * network error toast.
	 */
	@Override
	public void resendRequest(boolean needResend) {
        if (needResend) {
            handler.activity.onClick(handler.activity.submitButton);
        } else {
            handler.activity.dismissProgressDialog();
            ToastUtil.showToastWithDuration(handler.activity,
                     handler.activity.getResources().getString(R.string.network_error_hint), android.widget.Toast.LENGTH_SHORT);
        }
    }
}
