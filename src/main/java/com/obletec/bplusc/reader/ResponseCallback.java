/*
 * Repeats a chapter list request after a re-login attempt; nothing is sent again when retry is
 * false.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * 章节列表请求因会话过期失败（7071）后，重新登录成功时重发该请求：67 目录，其余为书签
 */
final class ResponseCallback implements ResendRequestCallback {

    final ChapterListView listView;

    final int type;

    ResponseCallback(ChapterListView listView, int type) {
        this.listView = listView;
        this.type = type;
    }

    @Override
    public void resendRequest(boolean retry) {
        if (!retry) {
            return;
        }
        if (type == 67) {
            listView.reloadChapters();
        } else if (listView.recentlyReadManager != null) {
            listView.recentlyReadManager.requestBookmarks();
        }
    }
}
