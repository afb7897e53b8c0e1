package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.book.ShareDialog;

/**
 * Opens a share dialog for parent.currentNote after login, unless one is already showing. When the
 * note has a digest, the quote is the digest followed by the note content. For example, digest
 * "ab" with null content gives "ab", while an empty or null digest keeps the original quote text.
 */
final class ShowDialogTask extends LoginCallback {
	
	final MySpaceNoteView parent;
	
	ShowDialogTask(MySpaceNoteView parent)
	{
		this.parent = parent;
	}

	@Override
	public void execute() {
		if (parent.currentNote != null) {
			
			// The new dialog is stored on the view, so repeated logins do not stack dialogs while
			// one is visible.
			if (parent.noteRepository == null || !parent.noteRepository.isShowing()) {
				String quote = parent.currentNote.getQuoteText();
				String digest = parent.currentNote.getDigestText();
				String content = parent.currentNote.getNoteContent();
				String chapterName = parent.currentNote.getSourceTag();
				String chapterId = parent.currentNote.getChapterId();
				String contentId = parent.currentNote.getContentId();

				if (digest != null && digest.length() > 0) {
					quote = new StringBuilder().append(digest)
							.append(content == null ? "" : content).toString();
				}
				
				parent.noteRepository = new ShareDialog(parent.context, 
						quote, chapterName, null, "7", contentId, chapterId, null, "1", true);
				parent.noteRepository.show();
			}

		}
	}
}
