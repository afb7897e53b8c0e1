/*
 * Click listener that closes the controller's reminder dialog. The dialog is read at click time,
 * so the controller must have set it by then.
 */
package com.obletec.bplusc.httpservice.service;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	DismissClickListener(final DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		controller.reminderDialog.dismiss();
	}

	private final DownloadContentController controller;
}
