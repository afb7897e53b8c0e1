/*
 * Posts the uploadTerminalInfo result as message 105 with the numeric code and, in obj, the path
 * of the response file rather than parsed data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 上传手机设备终端信息
 */
public final class UploadTerminalInfoPresenter extends AbsPresenter {
	public UploadTerminalInfoPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (this.handler != null && resultInfo != null) {
			Message msg = Message.obtain();
			msg.what = 105;
			msg.arg1 = Integer.valueOf(resultInfo);
			// The receiver gets the path string; no file is read or deleted here.
			msg.obj = getResponseFilePath();

			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "uploadTerminalInfo";
	}
}
