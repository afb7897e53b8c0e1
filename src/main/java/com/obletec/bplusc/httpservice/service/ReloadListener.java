package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.view.Task;

/**
 * Task that reloads the controller's content when it is executed.
 */
final class ReloadListener implements Task {
	ReloadListener(final DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void execute() {
		DownloadContentController.reloadContent(controller);
	}

	private final DownloadContentController controller;
}
