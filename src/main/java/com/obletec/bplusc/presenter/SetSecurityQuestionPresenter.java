package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 设置密码保护
 */
public final class SetSecurityQuestionPresenter extends AbsPresenter {
	public SetSecurityQuestionPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {

		if (!active) {// 是否被销毁了
			this.handler = null;
		} else {
			Message msg = new Message();
			msg.what = 81;
			// resultCode must be numeric text. Null or other text makes Integer.valueOf throw
			// NumberFormatException.
			try {
				msg.arg1 = Integer.valueOf(resultCode);
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} catch (NumberFormatException e) {
				// No usable result code, so no message is sent.
			}
			// The result file is removed whether or not a message is sent.
			HttpUtils.deleteFile(getResponseFilePath()); // 删除文件
		}

	}

	@Override
	protected final String getActionName() {
		return "setMySecurityQuestion";
	}
}
