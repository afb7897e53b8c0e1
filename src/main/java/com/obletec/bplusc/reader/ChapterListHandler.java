package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class ChapterListHandler extends Handler {
    
    final ChapterListLayoutForComicReader reader;
    
    ChapterListHandler(final ChapterListLayoutForComicReader chapterListLayoutForReader) {
        
        super();
        this.reader = chapterListLayoutForReader;
    }
    
    @Override
    public void handleMessage(Message msg) {
        
        // Results arriving while dialog is null are dropped. arg1 is passed on as text.
        if (reader.dialog != null) {
            reader.handleMessageResult(String.valueOf(msg.arg1), msg.obj);
        }
    }
}
