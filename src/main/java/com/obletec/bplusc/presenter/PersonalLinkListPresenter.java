/*
 * Forwards the getPersonalLinkList result to the handler as message 27, with the parsed result
 * code in arg1 and the getResponseData value in obj whatever the code.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class PersonalLinkListPresenter extends AbsPresenter {
	/**
	 * 类名标签
	 */
	protected final String tag = "GetPersonalLinkListPresenter";

	/**
	 * 个性链接列表Presenter
	 */
	public PersonalLinkListPresenter(Handler handler) {
		super(handler);
	}

	@Override
	protected String getActionName() {
		return "getPersonalLinkList";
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
		
		// Integer.parseInt throws NumberFormatException if the code is not numeric, for example an
		// empty string.
		message.arg1 = Integer.parseInt(resultCode);
		message.obj = getResponseData();
		message.what = 27;

		handler.sendMessage(message);		
	}

}
