package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ResponseData;

/**
 * Unpacks a reply into request code, error code as text and ResponseData, and passes them to
 * handleResponse. An obj of any other type throws ClassCastException.
 */
final class ResponseHandler extends Handler {
	
	final MySpaceNoteView parent;
	
	ResponseHandler(MySpaceNoteView parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		parent.handleResponse(msg.what, String.valueOf(msg.arg1),
				(ResponseData) msg.obj);
	}
}
