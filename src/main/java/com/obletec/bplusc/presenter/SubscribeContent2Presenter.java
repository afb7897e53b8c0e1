/*
 * Posts the subscribeContent2 result as message 9. For codes 0, 2017 and 2022 in MODE_FIRST it
 * parses the response file into chapter info and deletes the file; in all other cases it attaches
 * the inherited response data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterInfoParser2;

public final class SubscribeContent2Presenter extends AbsPresenter {
	/**
	 * Callers set this before the result arrives; its default 0 matches neither SubscribeMode
	 * value, so the response data path runs.
	 */
	public int subscribeMode;

	public SubscribeContent2Presenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			msg.arg1 = Integer.parseInt(resultCode);
			msg.what = 9;
			switch (msg.arg1) {
				case 0:
				case 2017:
				case 2022:
					if (subscribeMode == SubscribeMode.MODE_FIRST) {
						String filePath = getResponseFilePath();
						msg.obj = ChapterInfoParser2.parse(filePath);
						HttpUtils.deleteFile(filePath);
					} else {
						msg.obj = getResponseData();
					}
					break;
				default:
					msg.obj = getResponseData();
					break;
			}
			
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getActionName() {
		return "subscribeContent2";
	}
}
