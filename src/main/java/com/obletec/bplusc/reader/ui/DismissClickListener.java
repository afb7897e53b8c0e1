package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Negative button of the recharge dialog; it closes the dialog and nothing else.
 */
final class DismissClickListener implements View.OnClickListener {
    final ReaderDialog dialog;
    final ReaderMessageHandler outer;

    DismissClickListener(ReaderMessageHandler outer2, ReaderDialog dialog2) {
        outer = outer2;
        dialog = dialog2;
    }

	@Override
	public void onClick(View v)
	{
	    dialog.dismiss();
	}
}
