/*
 * Click handler for a ReaderDialog button that only dismisses the dialog it was built with and
 * changes no download data.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class CancelClickListener implements View.OnClickListener {

	final DMActivity activity;
	final ReaderDialog dialog;

	CancelClickListener(final DMActivity activity, final ReaderDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
