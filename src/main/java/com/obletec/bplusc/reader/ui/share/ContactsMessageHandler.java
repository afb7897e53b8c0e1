/*
 * Handles the contacts screen's response messages on the activity's thread. Messages are keyed by
 * message.what, with the result code taken from arg1 as text. Once contactsLoaded is set, or when
 * what is 0, a message only stops the loading indicator. Codes -1 and 7071 open an error dialog
 * whose retry can resend the contacts request, and -2 shows a toast. For request 110, result 0
 * fills and shows the contacts, and 3235 asks a DescriptionsPresenter for pub_msisdn_list_max.
 * Request 29 with result 0 stores that value in batchSize and resends the contacts request.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.parser.DescriptionsParser;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.Map;

final class ContactsMessageHandler extends Handler {
	final ContactsActivity activity;
	
	ContactsMessageHandler(ContactsActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);

		int i = message.what;
		// arg1 is turned into text so codes compare as strings; for example arg1 = -1 gives "-1".
		String result = message.arg1 + "";

		if (activity.contactsLoaded || i == 0 || result == null) {
			ContactsActivity.stopLoading(activity);
			return;
		}

		if (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071")) {
			ContactsActivity.stopLoading(activity);
			// A new ErrorDialog is built only when dismissDialogs returns false; the retry
			// listener carries the request code, and only code 110 is resent.
			if (!ErrorDialog.dismissDialogs(activity.getBaseContext())) {
				ErrorDialog errordialog = new ErrorDialog(activity.getBaseContext());
				errordialog.handleError(result, new ContactsRetryListener(
						this, i));
			}
			return;
		} else if (result.equals("-2")) {
			ContactsActivity.stopLoading(activity);
			ToastUtil.showToastWithDuration(activity.getBaseContext(),
					ErrorMessages.getMessage(result), Toast.LENGTH_SHORT);
			return;
		}

		switch (i) {
		case 110:
			if (result.equals("0")) {
				ResponseData data = (ResponseData) message.obj;
				// A success without a response body shows the network error hint instead of
				// contacts.
				if (data == null) {
					ToastUtil.showToastWithDuration(activity.getBaseContext(),
							activity.getString(R.string.network_error_hint),
							Toast.LENGTH_LONG);
					return;
				} else {
					ContactsActivity.handleContactsResponse(activity, data);
					ContactsActivity.showContactsResult(activity);
					return;
				}
			} else if (result.equalsIgnoreCase("3235")) {
				// Ask the server for the allowed list size first
				if (activity.presenter != null) {
					// Any earlier presenter is released before it is replaced, so one descriptions
					// request is outstanding at a time.
					activity.presenter.release();
					activity.presenter = null;
				}

				activity.presenter = new DescriptionsPresenter(
						activity.msisdnHandler);
				Bundle bundle = new Bundle();
				ArrayList<String> desckeys = new ArrayList<String>();
				desckeys.add("pub_msisdn_list_max");
				bundle.putStringArrayList("keys", desckeys);
				activity.presenter.sendRequest(bundle);
			} else {
				// Codes without message text show no toast.
				if (ErrorMessages.getMessage(result) != null && !"".equals(ErrorMessages.getMessage(result))){
					ToastUtil.showToastWithDuration(activity.getBaseContext(),
							ErrorMessages.getMessage(result), Toast.LENGTH_SHORT);
				}
			}
			break;

		case 29:
			if (result.equals("0")) {
				ResponseData data = (ResponseData) message.obj;
				Map maps = new DescriptionsParser()
						.parse(data);
				// The value must be a decimal integer string; for example "50" gives batchSize 50
				// before the request is sent again.
				activity.batchSize = Integer.parseInt((String) maps
						.get("pub_msisdn_list_max"));
				ContactsActivity.sendContactsRequest(activity);
			}
			break;
		}
	}
}
