package com.obletec.bplusc.app;

import android.view.View;

/**
 * Runs the owner's confirmAction if one is set, then always dismisses the dialog.
 */
final class ConfirmClickListener implements android.view.View.OnClickListener {
	final ConfirmDialogHelper owner; 

	/** Handles the confirm button click of the owning dialog helper. **/
	ConfirmClickListener(ConfirmDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (this.owner.confirmAction != null) {
			this.owner.confirmAction.run();
		}
		this.owner.dialog.dismiss(); 
	}
}
