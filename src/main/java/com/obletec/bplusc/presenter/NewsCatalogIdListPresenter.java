/*
 * Passes the getNewsCatalogIdList result to the handler as message 108, adding the
 * getResponseFilePath value under "image_path" in the incoming bundle.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class NewsCatalogIdListPresenter extends AbsPresenter
{
	public NewsCatalogIdListPresenter(Handler handler)
	{		
		super(handler);
	}
	
	@Override
	protected String getActionName() {
		return "getNewsCatalogIdList";
	}
	
	@Override
	public void handle(String resultCode, Bundle data)
	{
		// Neither active nor the result code is checked here, and data must be non-null.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			data.putString("image_path", getResponseFilePath());
			msg.setData(data);
			msg.what = 108;
			handler.sendMessage(msg);
		}
	}
}
