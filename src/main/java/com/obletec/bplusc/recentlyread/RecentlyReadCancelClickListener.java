/*
 * Dismisses the dialog it was built with when its negative button is clicked, leaving the
 * recently-read list unchanged.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RecentlyReadCancelClickListener implements View.OnClickListener {
	final RecentlyReadMoreView owner;
	final ReaderDialog dialog;

	RecentlyReadCancelClickListener(RecentlyReadMoreView view, ReaderDialog dlg) {
		owner = view;
		dialog = dlg;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
