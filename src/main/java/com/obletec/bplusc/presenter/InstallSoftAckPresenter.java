/*
 * Forwards the installSoftAck result code to the handler as arg1 of a message whose what stays 0,
 * logging the code first.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

public final class InstallSoftAckPresenter extends AbsPresenter {
	
	public InstallSoftAckPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public String getActionName() {
		return "installSoftAck";
	}

	@Override
	public void handle(String resultCode, Bundle data) {
		if (!active) 
		{
			handler = null;
			return;
		}
		Logger.error("devtag", "InstallSoftAckPresenter's resultCode is "
				+ resultCode);
		Message msg = new Message();
		// A null result code still sends the message, with arg1 left at 0.
		if (resultCode != null)
		{
			msg.arg1 = Integer.valueOf(resultCode);
		}
		handler.sendMessage(msg);
	}

}
