/*
 * Handles the getContentProductInfo result. On code 0 it parses the saved response file with
 * ChapterDataFactory, deletes that file and posts the parsed object as message 12; other codes
 * post the code alone.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.media.ChapterDataFactory;

public final class ContentProductInfoPresenter extends AbsPresenter {
	protected final String logTag = "getContentProductInfoPresenter";

	public ContentProductInfoPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {// 是否销毁
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			msg.arg1 = Integer.valueOf(resultCode);
			// 发送消息
			msg.what = 12;
			if (msg.arg1 == 0) {
				// Parsing must finish before deleteFile removes the file; for nonzero codes the
				// file is left in place and obj stays empty.
				String filePath = getResponseFilePath();
				msg.obj = ChapterDataFactory.parse(filePath);
				HttpUtils.deleteFile(filePath);
			}
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public final String getActionName() {
		return "getContentProductInfo";
	}
}
