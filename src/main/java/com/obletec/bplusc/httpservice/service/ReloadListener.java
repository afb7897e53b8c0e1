/*
 * Task for a download controller whose execute reloads the controller's content. Cancelling runs
 * the same reload, so both paths behave alike.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.Task;

final class ReloadListener implements Task, Cancellable {
	ReloadListener(final DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void execute() {
		DownloadContentController.reloadContent(controller);
	}

	/**
	 * The progress dialog's back key cancels through here.
	 */
	@Override
	public final void cancel() {
		execute();
	}

	private final DownloadContentController controller;
}
