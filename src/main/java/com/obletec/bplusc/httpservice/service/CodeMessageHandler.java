/*
 * Reacts to result messages for a download controller. When the code in arg1 is 7071 and
 * dismissDialogs reports no dialog was closed, it shows an error dialog whose retry resends this
 * handler's stored bundle.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialog;

final class CodeMessageHandler extends Handler {
	CodeMessageHandler(final DownloadContentController controller,
			final Bundle data) {
		this.controller = controller;
		this.data = data;
	}

	@Override
	public final void handleMessage(Message msg) {
		String code = String.valueOf(msg.arg1);
		if (code.equalsIgnoreCase("7071")
				&& !ErrorDialog.dismissDialogs(controller.appContext)) {
			new ErrorDialog(controller.appContext).handleError(code,
					new RetryHandlerListener(this));
		}
		// Runs for every code, so the base Handler always sees the message.
		super.handleMessage(msg);
	}

	final DownloadContentController controller;

	final Bundle data;
}
