/*
 * Posts the recommendedService result to the UI Handler as message 63 with only the numeric result
 * code; a destroyed presenter just drops its handler.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 推荐阅读
 *
 */
public final class RecommendedPresenter extends AbsPresenter {
	
	protected final String logTag = "RecommendedContentPresenter";

	/**
	 * 构造器
	 * @param handler
	 */
	public RecommendedPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {
			// Clearing the handler makes later calls skip the send until a handler is set again,
			// because the else branch also needs one.
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			// resultCode must be numeric text, or Integer.valueOf throws NumberFormatException.
			msg.arg1 = Integer.valueOf(resultCode);
			/**判断id*/
			msg.what = 63;
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public final String getActionName() {
		return "recommendedService";
	}
}
