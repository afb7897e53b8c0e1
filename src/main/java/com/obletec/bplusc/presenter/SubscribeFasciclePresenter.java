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
	
	private String fascicleId;

    /**
     * 构造器
     * @param handler
     */
    public SubscribeFasciclePresenter(Handler handler) {
        super(handler);
    }

    @Override
	public final void handle(String arg0, Bundle bundle) {
		if (!active) {
			this.handler = null;
		} else if (this.handler != null && arg0 != null) {
			Message msg = Message.obtain();
			// Writes into the caller's bundle, which must be non-null. fascicleId is whatever
			// loadData last stored.
			bundle.putSerializable("doc", getResponseData());
			bundle.putSerializable("fascicleId", fascicleId);
			msg.setData(bundle);
			msg.arg1 = Integer.valueOf(arg0);
			msg.what = 24;
			this.handler.sendMessage(msg);
		}
    }

    @Override
    public final String getActionName() {
        return "subscribeFascicle";
    }
    
    @Override
    public final void restoreState(Bundle arg0) {
    	// Read before delegating so the reply can echo it back. A missing key stores null.
    	fascicleId = arg0.getString("fascicleId");
    	super.restoreState(arg0);
    }
}
