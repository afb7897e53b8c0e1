/*
 * On any message, sets both labels of the linked CloudSyncDialog back to the themed black; the
 * dialog posts this 200 ms after a tap to undo the highlight.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class CloudDialogHandler extends Handler {
	
	final CloudSyncDialog dialog;
	
	CloudDialogHandler(CloudSyncDialog ctx) {
		super();
		this.dialog = ctx;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.dialog.bakText.setTextColor(ThemeResources.getThemeColor(R.color.black));
    	this.dialog.syncText.setTextColor(ThemeResources.getThemeColor(R.color.black));
	}
}
