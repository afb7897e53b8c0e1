/*
 * Confirms deleting one note: it dismisses the confirm dialog, then sends a NoteDataLoader request
 * with the content id, note id and type captured when the listener was built.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.presenter.NoteDataLoader;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.evnoto.client.R;

final class DeleteConfirmClickListener implements View.OnClickListener {
	
	final MySpaceNoteView parent;
	final ReaderDialog dialog;
	final String contentId;
	final String noteId;
	final int type;
	
	DeleteConfirmClickListener(MySpaceNoteView parent, ReaderDialog dialog, String contentId, String noteId, int type)
	{
		this.parent = parent;
		this.dialog = dialog;
		this.contentId = contentId;
		this.noteId = noteId;
		this.type = type;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog closes even when there is no network, in which case nothing is sent.
		dialog.dismiss();
		if (parent.isNetworkAvailable()) {
			parent.deleteDialog.setMessage(parent.mParent.getString(R.string.recently_read_delete_dialog)); 
			
			parent.deleteDialog.show();
			parent.requestFailed = false;
			SuperAbstractActivity activity = parent.mParent;
			Handler handler = parent.requestHandler;
			// Replaces the view's current loader. Results go to parent.requestHandler. Unlike
			// BookNoteActionListener, operationType on the view is left unchanged.
			parent.noteLoader = new NoteDataLoader(handler);

			Bundle bundle = new Bundle();
			bundle.putString("contentId", contentId);
			bundle.putString("noteId", noteId);
			bundle.putInt("type", type);
			parent.noteLoader.sendRequest(bundle);
		}
	}

}
