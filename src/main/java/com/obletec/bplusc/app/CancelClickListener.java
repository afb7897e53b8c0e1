package com.obletec.bplusc.app;

import android.view.View;

/**
 * Runs the owner's cancelAction if one is set, then always dismisses the dialog.
 */
final class CancelClickListener implements android.view.View.OnClickListener {
	final ConfirmDialogHelper owner;

	/** Handles the cancel button click of the owning dialog helper. **/
	CancelClickListener(ConfirmDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (this.owner.cancelAction != null) {
			this.owner.cancelAction.run();
		}
		this.owner.dialog.dismiss();
	}
}
