package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 备份云书架
 */
public final class BackupCloudBookShelfPresenter extends AbsPresenter {
	public BackupCloudBookShelfPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		}
		// resultInfo may be null or non-numeric text; arg1 is then -1, which the
		// handler treats as a failed backup.
		if (this.handler != null) {
			Message msg = Message.obtain();
			msg.obj = getResponseData();
			msg.what = 102;
			try {
				msg.arg1 = Integer.valueOf(resultInfo);
			} catch (NumberFormatException e) {
				msg.arg1 = -1;
			}
			// The caller's bundle travels with the message.
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "bakCloudBookShelf";
	}
}
