/*
 * Routes messages, on the handler's thread, to whichever of three owners it was built with. Each
 * constructor sets one owner and nulls the other two, and handleMessage checks them in turn. Every
 * owner receives arg1 as a string and obj; the two list views also receive what.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * 章节列表画面 -- Ui处理消息
 *
 */
final class ChapterListHandler extends Handler {
    
    final ChapterListLayoutForComicReader reader;
    final ChapterListView listView;
    final ChapterListViewBook bookListView;
    
    ChapterListHandler(final ChapterListLayoutForComicReader chapterListLayoutForReader) {
        
        super();
        this.reader = chapterListLayoutForReader;
        this.listView = null;
        this.bookListView = null;
    }
    
    ChapterListHandler(ChapterListView chapterListView) {
        reader = null;
        listView = chapterListView;
        bookListView = null;
    	}
    
    ChapterListHandler(ChapterListViewBook chapterListView) {
        reader = null;
        listView = null;
        bookListView = chapterListView;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // For the comic-reader layout, a message is dropped unless its dialog is non-null, and the
        // method returns without reaching the list branches.
        if (reader != null) {
            if (reader.dialog != null) {
                reader.handleMessageResult(String.valueOf(msg.arg1), msg.obj);
            }
            return;
        }
        // Exceptions thrown by the list views' handlers are printed and swallowed here, so they
        // never leave handleMessage.
        try {
            if (listView != null) {
                listView.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
            } else if (bookListView != null) {
                bookListView.handleResponse(String.valueOf(msg.arg1), msg.what, msg.obj);
            }
        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }
}
