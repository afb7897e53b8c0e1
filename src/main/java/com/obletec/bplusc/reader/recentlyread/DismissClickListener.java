/*
 * Closes the given dialog and does nothing else, so no request is sent.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class DismissClickListener implements View.OnClickListener {

	final MySpaceNoteView parent;
	final ReaderDialog dialog;
	
	DismissClickListener(MySpaceNoteView parent,ReaderDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
