package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * Any message closes the adapter's popup unless the adapter is pinned. The message contents are
 * never read.
 */
final class AdapterHandler extends Handler {
	final BookShelfListViewAdapter adapter;
	
	AdapterHandler(BookShelfListViewAdapter adp) {
		adapter = adp;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Logger.d("xr","[BookShelfListViewAdapter] handler isCancel = " + adapter.pinned);
		if (!adapter.pinned) {
			adapter.dismissPopWindow();
		}
	}
}
