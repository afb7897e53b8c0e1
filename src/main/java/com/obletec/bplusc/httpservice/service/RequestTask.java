/*
 * Login callback that resumes a controller's pending work, chosen by the code in its retryCount.
 * Code 20 resends the download request, 77 and 94 start single or batch downloads, and 82 only
 * shows progress or starts without a dialog.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.DownloadPresenter;

final class RequestTask extends LoginCallback {
	RequestTask(final DownloadContentController controller) {
		this.controller = controller;
	}

	@Override
	public final void execute() {
		switch (this.controller.retryCount) {
		case 20:
			/* 下载请求 */
			if (controller.showDialog) {
				controller.showProgress();
			} else {
				DownloadContentController.startWithoutDialog(controller);
			}
			controller.downloadRequest = new DownloadPresenter(
					controller.handler,
					DownloadAction.GENERALIZATION_HTTP);
			// The cached bundle is rebuilt to hold only the current download data. If it is null,
			// sendRequest receives null.
			if (controller.cachedBundle != null) {
				controller.cachedBundle.clear();
				controller.cachedBundle.putSerializable("downloadData", controller.currentData);
			}
			controller.downloadRequest.sendRequest(controller.cachedBundle);
			break;
		case 77:
			// 单本下载
			controller.startSingleDownload();
			break;
		case 82:
			// 下载解析请求
			if (controller.showDialog) {
				controller.showProgress();
			} else {
				DownloadContentController.startWithoutDialog(controller);
			}
			break;
		case 94:
			// 批量下载
			controller.startBatchDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * Cancelling login leaves the controller as it is.
	 */
	@Override
	public final void onCancel() {
	}

	private final DownloadContentController controller;
}
