/*
 * Forwards the getUserTicketInfo result as message 117, with the numeric result code in arg1 and
 * the getResponseFilePath value in obj rather than parsed data.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserTicketInfoPresenter extends AbsPresenter {
	/**
	 * 获取读书券列表Presenter
	 */
	public UserTicketInfoPresenter(Handler handler) {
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
		Message message = Message.obtain();
		message.arg1 = Integer.valueOf(resultCode);
		// The file is not deleted here; only its path is passed on.
		String filename = getResponseFilePath();
		message.obj = filename;
		message.what = 117;
		handler.sendMessage(message);
	}
	@Override
    protected String getActionName() {
	    return "getUserTicketInfo";
    }
}
