/*
 * Shows the retry error dialog for service messages whose arg1 is 7071, unless dismissDialogs
 * reports it closed one. The retry resends the message's own data bundle through the service.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialog;

final class DialogMessageHandler extends Handler {
	DialogMessageHandler(final DownloadContentService service,
			final Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		String code = String.valueOf(msg.arg1);
		Bundle data = msg.getData();
		if ((code != null) && code.equalsIgnoreCase("7071")
				&& !ErrorDialog.dismissDialogs(context)) {
			new ErrorDialog(context).handleError(code, new RetryBundleListener(
					this, data));
		}
		super.handleMessage(msg);
	}

	final DownloadContentService service;
	final Context context;
}
