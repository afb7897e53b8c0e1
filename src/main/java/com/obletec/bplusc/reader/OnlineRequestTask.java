/*
 * Does all its work in the constructor. The content id comes from the host activity's intent and
 * is passed to TicketManager; without an id, the callback gets error 0 instead.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;

import com.obletec.bplusc.core.callback.ResultCallback;
import com.obletec.bplusc.ticket.TicketManager;

/**
 * 在线阅读请求: 为阅读界面打开的内容(CONTENT_ID_TAG)在线获取阅读凭证, 结果交给回调。
 */
public final class OnlineRequestTask {

    public OnlineRequestTask(Context context, ResultCallback callback) {
        // A context that is not an Activity has no intent to read, so it always ends up on the
        // error path.
        String contentId = context instanceof Activity
                ? ((Activity) context).getIntent().getStringExtra("CONTENT_ID_TAG") : null;
        if (contentId != null) {
            TicketManager.getInstance().requestTicket(contentId, callback, false, false);
        } else {
            callback.handleError(0);
        }
    }
}
