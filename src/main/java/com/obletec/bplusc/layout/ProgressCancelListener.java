/*
 * Cancels the SMS-code request when the progress dialog is cancelled. If a presenter exists, it is
 * cancelled and the buttons are enabled again. In every case the presenter and progress dialog
 * references are then cleared.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancellable;

final class ProgressCancelListener implements Cancellable {
	final SMSCodeRetrievePassword activity;
	ProgressCancelListener(SMSCodeRetrievePassword activity) {
		this.activity = activity;
	}

	@Override
	public void cancel() {
        Logger.debug("SMSCodeRetrievePassword", "Cancel progress dialog");
		// With no presenter, the buttons are left as they are.
		if (activity.presenter != null) {
			activity.presenter.cancel();
			SMSCodeRetrievePassword.enableButtons(activity);
		}   

		Logger.debug("SMSCodeRetrievePassword", "Destory presenter");
		SMSCodeRetrievePassword.clearPresenter(activity);
		SMSCodeRetrievePassword.clearProgressDialog(activity);
	}
}
