/*
 * Retry callback used after relogin that, on success, repeats the controller's interrupted step by
 * request code. Code 20 rebuilds and resends the download request, 8 shows progress and
 * subscribes, and 82 only shows progress or starts without a dialog. A failed retry or any other
 * code does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.Logger;

final class RetryRequestListener implements ResendRequestCallback {
	RetryRequestListener(final DownloadCallbackHandler owner,
			final int request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public final void resendRequest(boolean requestSuccess) {
		if (requestSuccess) {
			Logger.verbose("qinyy", "resendRequest , request is " + request);
			if (request == 20) {
				// 重新登录下载请求
				if (owner.controller.showDialog) {
					owner.controller.showProgress();
				} else {
					DownloadContentController.startWithoutDialog(owner.controller);
				}
				// Preset downloads pass the controller's callback to the presenter; others pass
				// null.
				if (owner.controller.isPreset) {
					owner.controller.downloadRequest = new DownloadPresenter(
							owner.controller.handler,
							DownloadAction.GENERALIZATION_HTTP,
							owner.controller.callback);
				} else {
					owner.controller.downloadRequest = new DownloadPresenter(
							owner.controller.handler,
							DownloadAction.GENERALIZATION_HTTP, null);
				}
				if (owner.controller.cachedBundle != null) {
					// The bundle is cleared and refilled with the stored listen-book quality and
					// the current download data, so older extras are dropped. A null bundle is
					// sent as is.
					owner.controller.cachedBundle.clear();
					String quality = String.valueOf(AppPrefs
							.getListenbookDownloadQuality());
					owner.controller.cachedBundle.putString(
							"voiceCodeRate", quality);
					owner.controller.cachedBundle
							.putSerializable(
									"downloadData",
									owner.controller.currentData);
				}
				owner.controller.downloadRequest.sendRequest(owner.controller.cachedBundle);
			} else if (request == 8) {
				// 重新登录下载解析请求
				if (owner.controller.showDialog) {
					owner.controller.showProgress();
				} else {
					DownloadContentController.startWithoutDialog(owner.controller);
				}
				// Unlike code 82, code 8 goes on to the subscribe request after starting.
				DownloadContentController.requestSubscribe(owner.controller);
			}else if(request == 82){
				// 下载解析请求
				if (owner.controller.showDialog) {
					owner.controller.showProgress();
				} else {
					DownloadContentController.startWithoutDialog(owner.controller);
				}
			}
		}
	}

	private final DownloadCallbackHandler owner;
	private final int request;
}
