package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

class MainWebPage$7 extends Handler {
	final MainWebPage mainPage;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Message message = msg;
		String result = String.valueOf(message.arg1);
		if (result == null) {
			return;
		}

		if (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071")) {
			mainPage.dismissDialog();

			if (!ErrorDialog.dismissDialogs(mainPage.mParent)) {
				ErrorDialog error = new ErrorDialog(mainPage.mParent);
				error.handleError(result, new MainWebPage$7$1(this));
			}
			return;
		}

		if (result.equals("-2")) {
			mainPage.dismissDialog();
			ToastUtil.showToastWithDuration(mainPage.mParent, ErrorMessages.getErrorMessage(result), 0);
			return;
		}

		if (result.equalsIgnoreCase("7016")) {
			mainPage.dismissDialog();
			ToastUtil.showToastWithDuration(mainPage.mParent, mainPage.getResources().getString(R.string.help_abort_not_have_update), 0);
			return;
		}

		if (result.equalsIgnoreCase("0")) {
			ResponseData responseData = (ResponseData) message.obj;
			if (responseData == null) {
				mainPage.dismissDialog();
				return;
			}
			Register_ClientInfo clientInfo = HttpUtils.parseUpdateInfo(responseData);
			mainPage.sendURL = clientInfo.getUpdateUrl();

			if (mainPage.sendURL == null) {
				mainPage.dismissDialog();
			} else {
				mainPage.dismissDialog();

				if (clientInfo.isForceUpdate()) {
					mainPage.startUpgradeView(1);
				} else {
					mainPage.startUpgradeView(3);
				}
			}
		}
	}

	MainWebPage$7(MainWebPage mainwebpage) {
		super();
		mainPage = mainwebpage;
	}
}
