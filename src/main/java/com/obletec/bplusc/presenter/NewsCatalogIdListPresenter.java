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
	
	/**
	 * Runs even when the presenter is inactive. data must be non-null, and it gains the result
	 * file path under "image_path".
	 */
	@Override
	public void dispatch(String resultCode, Bundle data)
	{
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			data.putString("image_path", getResultFilePath());
			msg.setData(data);
			msg.what = 108;
			mHandler.sendMessage(msg);
		}
	}
}
