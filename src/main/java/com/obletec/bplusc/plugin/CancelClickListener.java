/*
 * Handles the cancel button of the delete confirmation built in DeleteConfirmDialog: it only
 * dismisses the shared ReaderDialog and, unlike the confirm listener, reports nothing to the
 * activity.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(final DeleteConfirmDialog dialogFragment, final ReaderDialog readerDialog)
    {
		 this.fragment = dialogFragment;
	     this.dialog = readerDialog;
    }
    final DeleteConfirmDialog fragment;
    final ReaderDialog dialog;

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	    fragment.getActivity();		
	}
}
