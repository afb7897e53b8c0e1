package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * 章节列表画面 -- Ui处理消息
 *
 */
final class ChapterListHandler extends Handler {
    final ChapterListView listView;
    ChapterListHandler(ChapterListView chapterlistview) {
        listView = chapterlistview;
    	}
    @Override
    public final void handleMessage(Message msg) {
        try {
            // arg1 is passed as a string and what as the result kind. Any exception is printed and
            // the message is dropped.
            listView.handleResult4(String.valueOf(msg.arg1), msg.what, msg.obj);
        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }
}
