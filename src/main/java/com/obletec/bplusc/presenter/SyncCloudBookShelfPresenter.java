/*
 * Posts the syncCloudBookShelf result as message 103, carrying the numeric code, the response data
 * in obj and the caller's Bundle as message data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 手动同步
 */
public final class SyncCloudBookShelfPresenter extends AbsPresenter {
	public SyncCloudBookShelfPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultInfo, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (handler != null && resultInfo != null) {
			Message msg = Message.obtain();
			msg.arg1 = Integer.valueOf(resultInfo);
			msg.what = 103;
			msg.obj = getResponseData();
			// The Bundle is only attached, never read here, so handle itself does not dereference
			// it.
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "syncCloudBookShelf";
	}
}
