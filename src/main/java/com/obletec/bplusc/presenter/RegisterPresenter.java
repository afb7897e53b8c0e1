/*
 * Posts the register result as message 104 with the numeric code, then deletes the saved response
 * file when the result text is exactly "0".
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

public final class RegisterPresenter extends AbsPresenter {
	public RegisterPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (this.handler != null && resultInfo != null) {
			Message msg = Message.obtain();
			msg.what = 104;
			msg.arg1 = Integer.valueOf(resultInfo);
			handler.sendMessage(msg);
			// Compares the text, not arg1: "00" parses to 0 but leaves the file in place.
			if (resultInfo.equals("0")) {
				HttpUtils.deleteFile(getResponseFilePath());
			}
		}
	}

	@Override
	protected final String getActionName() {
		return "register";
	}
}
