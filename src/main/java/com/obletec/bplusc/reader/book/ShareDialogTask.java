/*
 * As a LoginCallback, execute opens a ShareDialog for the handler's current note and stores it in
 * the handler's pageController. Nothing happens when there is no current note or when a stored
 * dialog is already showing. The title is the digest text, unless the quote text is non-empty;
 * then it is the quote followed by the note content, with null content treated as empty. The book
 * id is passed to setAuthorName.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

final class ShareDialogTask extends LoginCallback {

    final ContentInteractiveHandler reader;

    /**
     * Constructor.
     */
    ShareDialogTask(final ContentInteractiveHandler interactiveHandler) {
        super();
        this.reader = interactiveHandler;
    }

    @Override
    public final void execute() {
        if (reader.currentNote == null) {
            return;
        }
        if (reader.pageController != null
            && reader.pageController.isShowing()) {
            return;
        }
        String noteTitle   = reader.currentNote.getDigestText();
        String postTitle   = reader.currentNote.getQuoteText();
        String postContent = reader.currentNote.getNoteContent();
        String title = noteTitle;
        if (postTitle != null && postTitle.length() > 0) {
            if (postContent == null) {
                postContent = "";
            }
            title = postTitle + postContent;
        }
        reader.pageController = new ShareDialog(
                reader.context, title,
                null, null,
                "7", reader.contentId,
                reader.chapterId, null,
                "1", true);
        reader.pageController.setAuthorName(reader.bookId);
        reader.pageController.show();
    }
}
