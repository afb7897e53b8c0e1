/*
 * Handler that turns a message's arg1 into a decimal string and stores it as the book id on the
 * ContentInteractiveHandler, keeping that handler's content and chapter ids.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * Posts book updates back to the reader; arg1 carries the book id, which is passed on as a decimal
 * string.
 */
final class BookIdUpdateHandler extends Handler {

    final ContentInteractiveHandler reader;

    /**
     * Constructor.
     */
    BookIdUpdateHandler(final ContentInteractiveHandler interactiveHandler) {
        super();
        this.reader = interactiveHandler;
    }

    @Override
    public final void handleMessage(final Message message) {
        // Messages are dropped while the reader's handler field is null.
        if (reader.handler != null) {
            // For example, arg1 42 becomes "42"; arg1 is an int, so a negative value comes through
            // with a minus sign.
            String bookId = String.valueOf(message.arg1);
            int state = message.what;
            reader.setIds(reader.contentId, reader.chapterId, bookId);
        }
    }
}
