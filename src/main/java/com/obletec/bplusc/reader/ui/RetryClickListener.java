package com.obletec.bplusc.reader.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final ReaderDialog dialog;
    final ReaderMessageHandler messageHandler;

    RetryClickListener(ReaderMessageHandler handler, ReaderDialog dialog) {
        messageHandler = handler;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v)
	{
		// The dialog is closed first, then the recharge flow starts.
		dialog.dismiss();
        messageHandler.presentBook.goToRecharge();
	}	
}
