/*
 * Reloads a ChapterListViewBook's chapters when a matching broadcast arrives. The receiver keeps
 * the view it was built with and only calls back into it. It never registers itself, so
 * registering and unregistering it is up to its owner.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.config.NetworkManager;

//刷新阅读器内章节列表的方法
final class ChapterListBookReceiver extends BroadcastReceiver {
    final ChapterListViewBook listView;

    ChapterListBookReceiver(ChapterListViewBook chapterListViewBook) {
        listView = chapterListViewBook;
    }

    /**
     * Like ChapterListReceiver's chapter tab: the chapter-list broadcast reloads the chapters
     * silently, once the view has loaded its intent data and the network is up. Other actions are
     * ignored.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action is compared ignoring case, and the conditions short-circuit, so isActive and
        // the network state are only checked for this one action.
        if ("CHAPTER_LIST_PAGEcom.evnoto.client".equalsIgnoreCase(intent.getAction())
                && listView.isActive()
                && NetworkManager.getInstance().isNetworkAvailable()) {
            listView.reloadChapters();
        }
    }
}
