/*
 * Forwards the getReloadChapterInfo result as message 13, passing the getResponseData value in obj
 * unparsed along with the numeric result code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ReloadChapterInfoPresenter extends AbsPresenter {
	/**
	 * 重新获取章节信息Presenter
	 */
	public ReloadChapterInfoPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handle(String resultCode, Bundle data) {
		if(!active) {
            handler = null;
            return;
        }
		if (handler == null || resultCode == null) {
			return;
		}

		Message groupMessage = Message.obtain();
		// Attached before the code is parsed and for every code value, failures included.
		groupMessage.obj = getResponseData();

		groupMessage.what = 13;
		groupMessage.arg1 = Integer.valueOf(resultCode);
		handler.sendMessage(groupMessage);
	}
	
	@Override
	protected String getActionName() {
		return "getReloadChapterInfo";
	}

}
