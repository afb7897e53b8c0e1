/*
 * Handles select, edit and delete actions on a note in MySpaceNoteView. Each action first stores
 * the note as parent.currentNote, so later callbacks such as ShowDialogTask act on it.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.NoteDataLoader;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.EditOperation;
import com.obletec.bplusc.reader.book.booknote.NoteActionCallback;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class BookNoteActionListener implements NoteActionCallback {
	
	final MySpaceNoteView parent;
	
	BookNoteActionListener(MySpaceNoteView parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onNoteSelected(BookNote note) {
		parent.currentNote = note;
		// The note is only stored here; parent.loginCallback does the work after login.
		LoginManager.loginWithCallback(parent.context, parent.loginCallback);	
	}

	@Override
	public void onNoteEdit(BookNote note) {
		parent.currentNote = note;
		if (note != null) {
			
			// Hands every field needed to modify the note to BookNoteEditActivity, marking the
			// operation as modify and the source as MySpaceNote.
			Intent intent = new Intent(parent.context, BookNoteEditActivity.class);
			intent.putExtra("CONTENT_ID_TAG", note.getContentId());
			intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
			intent.putExtra("NOTE_ID_TAG", note.getNoteId());
			intent.putExtra("startPosition", note.getStartPosition());
			intent.putExtra("endPosition", note.getEndPosition());
			intent.putExtra("digest", note.getDigestText());
			intent.putExtra("content", note.getNoteContent());
			intent.putExtra("operate", EditOperation.modify.toString());
			intent.putExtra("clientVerType", note.getShareStatus());
			
			intent.putExtra("from_Where", "MySpaceNote");
			parent.context.startActivity(intent);
		}		
	}

	@Override
	public void onNoteDelete(BookNote note) {
		parent.currentNote = note;
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
    		ToastUtil.showToast(parent.context, parent.mParent.getString(R.string.network_error_hint));
		} else if (note != null && parent.isNetworkAvailable()) {
			parent.deleteDialog.setMessage(parent.mParent.getString(R.string.recently_read_delete_dialog)); 
			
			// deleteDialog is shown as the progress indicator while the request runs, and
			// requestFailed is reset so a later cancel can be told apart.
			parent.deleteDialog.show();
			parent.requestFailed = false;
			
			// Type 3 is stored on the view and also sent in the bundle, so the response handler
			// can tell what kind of request finished.
			parent.operationType = 3;
			SuperAbstractActivity activity = parent.mParent;
			Handler handler = parent.requestHandler;
			parent.noteLoader = new NoteDataLoader(handler);

			Bundle bundle = new Bundle();
			bundle.putString("contentId",
					note.getContentId());
			bundle.putString("noteId", note.getNoteId());
			bundle.putInt("type", parent.operationType);
			parent.noteLoader.sendRequest(bundle);
		}
	}
}
