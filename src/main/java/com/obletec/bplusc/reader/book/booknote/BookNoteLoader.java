/*
 * Fetches the notes of one book. The constructor sends the request at once through a
 * ContentNotesPresenter whose reply arrives on the handler as what 91. onResponse turns that reply
 * into either onNotesLoaded or onNotesLoadFailed on the listener. cancel drops the listener,
 * cancels the presenter and clears queued messages, so no callback follows it.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.ContentNotesPresenter;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器取一本书的全部笔记，结果通过BookNoteLoadListener返回
 */
public final class BookNoteLoader {

    private static final String TAG = "BookNoteLoader";

    /** ContentNotesPresenter返回消息的what */
    private static final int MSG_CONTENT_NOTES = 91;

    private final String contentId;

    private BookNoteLoadListener listener;

    private ContentNotesPresenter presenter;

    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates the
     * loader, which must have one. Replies run on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONTENT_NOTES) {
                // The numeric result code becomes a string, so arg1 0 gives "0", the only success
                // code.
                onResponse(String.valueOf(msg.arg1), msg.obj);
            }
        }
    };

    public BookNoteLoader(Context context, String contentId, BookNoteLoadListener listener) {
        this.contentId = contentId;
        this.listener = listener;
        presenter = new ContentNotesPresenter(handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        presenter.sendRequest(bundle);
    }

    /**
     * 取消请求，之后不再回调
     */
    public final void cancel() {
        listener = null;
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void onResponse(String code, Object data) {
        BookNoteLoadListener callback = listener;
        // The request has ended at this point, so the presenter reference is dropped.
        presenter = null;
        if (callback == null) {
            return;
        }
        // A non-zero code, or data of another type, is reported as a failure with that code.
        if (!"0".equals(code) || !(data instanceof ResponseData)) {
            Logger.info(TAG, "getContentNotes failed, code = " + code);
            callback.onNotesLoadFailed(code);
            return;
        }
        List notes;
        try {
            notes = parseNotes((ResponseData) data);
        } catch (RuntimeException e) {
            Logger.error(TAG, "bad getContentNotes response: " + e.getMessage());
            callback.onNotesLoadFailed(code);
            return;
        }
        callback.onNotesLoaded(notes);
    }

    private List parseNotes(ResponseData data) {
        List notes = new ArrayList();
        ArrayList infos = data.getNodes("Response.GetContentNotesRsp.NoteInfoList.NoteInfo");
        // When there are no NoteInfo nodes the list is empty, and onResponse still reports it as
        // loaded.
        if (infos == null) {
            return notes;
        }
        for (int i = 0; i < infos.size(); i++) {
            ResponseNode info = (ResponseNode) infos.get(i);
            BookNote note = new BookNote();
            note.setContentId(contentId);
            note.setNoteId(value(info, "noteId", null));
            note.setChapterId(value(info, "chapterId", null));
            note.setQuoteText(value(info, "quote", ""));
            // The quote field fills both the quote text and the digest text.
            note.setDigestText(value(info, "quote", ""));
            note.setNoteContent(value(info, "content", ""));
            note.setShareStatus(value(info, "shareStatus", null));
            // shown as my notes show it: the compact time's date, "20131009..." as "2013.10.09"
            String time = value(info, "createTime", "");
            // Values shorter than 8 characters are kept unchanged.
            note.setUpdateTime(time.length() < 8 ? time
                    : time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8));
            String start = value(info, "startPosition", "");
            String end = value(info, "endPosition", "");
            // An absent or empty position leaves that field at BookNote's default.
            if (start.length() > 0) {
                note.setStartPosition(Integer.parseInt(start));
            }
            if (end.length() > 0) {
                note.setEndPosition(Integer.parseInt(end));
            }
            notes.add(note);
        }
        return notes;
    }

    private static String value(ResponseNode node, String name, String fallback) {
        ArrayList children = node.getChildren(name);
        if (children == null || children.isEmpty()) {
            // A missing or childless field gives the fallback. Otherwise only the first child's
            // value is used.
            return fallback;
        }
        return ((ResponseNode) children.get(0)).getValue();
    }
}
