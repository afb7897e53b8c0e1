/*
 * Handler that forwards each message to the chapter list's handleResult, with arg1 as a string
 * status, what as the request code and obj as the payload, but only while the list's handler field
 * is non-null.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class BookChapterResultHandler extends Handler {
    final BookChapterList bookChapterList;

    BookChapterResultHandler(BookChapterList bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.bookChapterList.handler != null) {
            String status = String.valueOf(msg.arg1);
            Logger.debug( "BookAbstract", "mHandleResultHandlerSelf status = " + status);
            int request = msg.what;
            Logger.debug( "BookAbstract", "mHandleResultHandlerSelf request = " + this.bookChapterList.handler);
            this.bookChapterList.handleResult(status, request, msg.obj);
        }
    }
}
