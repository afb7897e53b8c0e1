/*
 * Click listener for a ReaderDialog button that dismisses the dialog and does nothing else;
 * ReaderMessageHandler attaches it as the negative button.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ReaderDialog dialog;
    final ReaderMessageHandler messageHandler;

    DismissClickListener(ReaderMessageHandler handler, ReaderDialog dialog) {
        messageHandler = handler;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v)
	{
	    dialog.dismiss();
	}
}
