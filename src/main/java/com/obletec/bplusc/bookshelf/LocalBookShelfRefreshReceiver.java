/*
 * Reacts to four broadcast actions by refreshing parts of the shelf screen. A bookmark-data update
 * refreshes the shelf and recently-read blocks after a successful sync, then in every case
 * refreshes the visible shelf and hides the account dialog. An image update refreshes both blocks.
 * A member-zone image update stores the broadcast URL in a static field and starts an image
 * download whose reply goes to the shelf's menu handler. Unknown actions are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtil;

/**
 * 书架列表的刷新广播接收器
 */
final class LocalBookShelfRefreshReceiver extends BroadcastReceiver
{
    /**
     * 外部类引用
     */
    final LocalBookShelf shelf;

    /**
     * 
     * @param ls
     *            外部类引用
     */
    LocalBookShelfRefreshReceiver(final LocalBookShelf ls)
    {
        shelf = ls;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        String action = intent.getAction();
        Logger.debug("LocalBookShelf", "refresh action: " + action);
        // A refresh request reloads the shelf block, unless it is being edited (the edit's own
        // callback reloads it when the edit ends).
        if ("refresh_bookshelf_broadcast".equals(intent.getAction()))
        {
            if (!shelf.shelfBlock.isEditMode())
            {
                shelf.shelfBlock.reloadList();
            }
        }
        else if ("action_localbookmark_update_datacom.evnoto.client".equals(action))
        {
            boolean success = false;
            if (intent != null)
            {
                success = intent.getBooleanExtra("result", false);
            }
            if (success)
            {
                // Sync types 2 and 3 call refreshAdapter; any other type, including -1 when the
                // extra is absent, calls refreshData instead.
                int syncType = intent.getIntExtra("type", -1);
                if (syncType == 2 || syncType == 3)
                {
                    shelf.shelfBlock.refreshAdapter();
                }
                else
                {
                    shelf.shelfBlock.refreshData();
                }
                shelf.recentlyReadBlock.refresh();
            }
            // This runs whether or not the sync succeeded, so a failed sync still triggers
            // refreshIfVisible.
            shelf.shelfBlock.refreshIfVisible();
            // the sync started from the menu (refresh) has ended: its loading dialog closes
            shelf.shelfBlock.hideAccountDialog();
        }
        else if ("action_localbookshelf_update_imagecom.evnoto.client".equals(action))
        {
            shelf.shelfBlock.refreshAdapter();
            shelf.recentlyReadBlock.refresh();
        }
        else if ("action_memberZoneImage_updatecom.evnoto.client".equals(action))
        {
            // The URL goes into a static field shared by all shelf instances, and it is stored
            // even when it is empty.
            LocalBookShelf.currentShelfTag = intent.getStringExtra("URL");
            // The download is skipped when StringUtil.isEmpty reports the URL as empty.
            if (!StringUtil.isEmpty(LocalBookShelf.currentShelfTag))
            {
                // A new presenter is made for each broadcast, and its reply goes to the shelf's
                // menuHandler rather than to this receiver.
                DownloadPresenter presenter = new DownloadPresenter(shelf.menuHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                Bundle bundle = new Bundle();
                bundle.putString("url", LocalBookShelf.currentShelfTag);
                presenter.sendRequest(bundle);
            }
        }
    }
}
