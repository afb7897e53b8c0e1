/*
 * Closes the loading dialog's progress dialog when run, but only if that dialog's window is not
 * null at that moment.
 */
package com.obletec.bplusc.reader.pdf;

final class DismissRunnable implements Runnable {
	private final LoadingDialog dialog;

	DismissRunnable(LoadingDialog loadingDialog) {
		this.dialog = loadingDialog;
	}

	@Override
	public final void run() {
		if (this.dialog.progressDialog.getWindow() != null)
			this.dialog.progressDialog.dismiss();
	}
}
