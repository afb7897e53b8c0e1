/*
 * Handler tied to an OrderPromptActivity; its handleMessage ignores every message it receives.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class OrderPromptHandler extends Handler {
	final OrderPromptActivity owner;

	OrderPromptHandler(OrderPromptActivity orderActivity) {
		// 构造函数
		super();
		this.owner = orderActivity;
	}

	public void handleMessage(Message msg) {
	}
}
