package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;

final class ConfirmClickListener implements View.OnClickListener {
    ConfirmClickListener(final DeleteConfirmDialog dialogFragment, final ReaderDialog readerDialog)
    {
		 this.fragment = dialogFragment;
	     this.dialog = readerDialog;
    }
    final DeleteConfirmDialog fragment;
    final ReaderDialog dialog;

	@Override
	public final void onClick(View view) {
		// The result of fragment.getActivity() must implement PluginDownloadListener or this cast throws;
		// dialogType is passed through unchanged.
		dialog.dismiss();
		((PluginDownloadListener)fragment.getActivity()).onDeleteConfirm(fragment.dialogType);
	    
	}
}
