/*
 * Posts the subscribeFascicle result as message 24. It adds the response data and the fascicle id
 * to the caller's Bundle and attaches that Bundle to the message.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 获取内容期订阅类
 *
 */
public final class SubscribeFasciclePresenter extends AbsPresenter {
	
	protected final String logTag = "SubscribeFasciclePresenter";
	
	/**
	 * Only restoreState assigns this, so it stays null until state is restored.
	 */
	private String fascicleId;

    /**
     * 构造器
     * @param handler
     */
    public SubscribeFasciclePresenter(Handler handler) {
        super(handler);
    }

    @Override
	public final void handle(String resultCode, Bundle bundle) {
		if (!active) {
			this.handler = null;
		} else if (this.handler != null && resultCode != null) {
			Message msg = Message.obtain();
			// Writes into the passed Bundle, so the Bundle must be non-null, and the caller sees
			// the added keys.
			bundle.putSerializable("doc", getResponseData());
			bundle.putSerializable("fascicleId", fascicleId);
			msg.setData(bundle);
			msg.arg1 = Integer.valueOf(resultCode);
			msg.what = 24;
			this.handler.sendMessage(msg);
		}
    }

    @Override
    public final String getActionName() {
        return "subscribeFascicle";
    }
    
    @Override
    public final void restoreState(Bundle bundle) {
    	fascicleId = bundle.getString("fascicleId");
    	super.restoreState(bundle);
    }
}
