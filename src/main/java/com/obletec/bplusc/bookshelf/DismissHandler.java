/*
 * Calls the owner's dismissProgress for every message it receives, whatever the message's what
 * code is.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler
{
	final ShelfOperationManager owner;

	DismissHandler(ShelfOperationManager owner)
	{
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		this.owner.dismissProgress();
	}
}
