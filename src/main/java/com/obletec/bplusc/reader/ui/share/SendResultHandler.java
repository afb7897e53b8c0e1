/*
 * Handles the outcome of a share request on the UI thread, with the request type in what and a
 * numeric result in arg1. Every branch that reacts dismisses the popup first. Results -1 and 7071
 * go to ErrorDialog with a SendRetryCallback, and -2 shows a mapped toast. For request 115, result
 * 0 with a ResponseData payload passes the link on and starts the send service, while other
 * results show their mapped message.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SendResultHandler extends Handler {
	final ShareSMSActivity activity;

	SendResultHandler(ShareSMSActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int requestCode = msg.what;
		// arg1 becomes its decimal string, for example 7071 becomes "7071", and the string
		// comparisons below use it.
		String resultCode = String.valueOf(msg.arg1);
		// When contactsLoaded is true, any result only closes the popup and is otherwise dropped.
		if (activity.contactsLoaded) {
			ShareSMSActivity.dismissPopup(activity);
			return;
		}
		if (requestCode == 0 || resultCode == null) {
			ShareSMSActivity.dismissPopup(activity);
			return;
		}
		// 这两种错误码交由错误对话框处理
		if (resultCode.equalsIgnoreCase("-1")
				|| resultCode.equalsIgnoreCase("7071")) {
			ShareSMSActivity.dismissPopup(activity);
			// A new dialog is created only when dismissDialogs returns false. The callback keeps
			// requestCode so that a retry can tell which request to resend.
			if (!ErrorDialog.dismissDialogs(activity.getBaseContext())) { 
				ErrorDialog dialog = new ErrorDialog(activity.getBaseContext()); 
				dialog.handleError(resultCode, new SendRetryCallback(this, requestCode)
						);
			}
		} else if (resultCode.equals("-2")) {
			ShareSMSActivity.dismissPopup(activity);
			String message = ErrorMessages
					.getMessage(resultCode);
			ToastUtil.showToastWithDuration(activity.getBaseContext(), message,
					Toast.LENGTH_SHORT);
		} else {
			// 根据请求类型处理
			switch (requestCode) {
			case 115:
				if (resultCode.equals("0")) {// 请求成功
					ResponseData response = (ResponseData) msg.obj;
					// A success without a ResponseData object is treated as a network error and
					// returns before startSendService.
					if (response == null) {
						ShareSMSActivity.dismissPopup(activity);
						ToastUtil.showToastWithDuration(activity
								.getBaseContext(), activity.getString(
								R.string.network_error_hint),
								Toast.LENGTH_LONG);
						return;
					} else {
						ShareSMSActivity.dismissPopup(activity);
						ShareSMSActivity.handleShareLink(activity, response);
					}
									
					// Reached only with a non-null response, after the popup is closed and
					// handleShareLink has run.
					activity.startSendService();					
				} else {
					ShareSMSActivity.dismissPopup(activity);
					String error = ErrorMessages
							.getMessage(resultCode);
					// Codes with no mapped message produce no toast.
					if (error != null && !"".equals(error)) {
						ToastUtil.showToastWithDuration(activity.getBaseContext(), error,
								Toast.LENGTH_SHORT);
					}
				}
				break;

			default:
				break;
			}

		}

	}
}
