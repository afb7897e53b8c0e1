/*
 * Routes login messages for the shelf: what 2 passes the shelf's silent-login listener to
 * IntentDispatcher's login-callback handling, what 3 passes its cloud-sync login listener, and
 * other codes are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;

/**
 * 书架Handler定义，主要用来完成与登陆相关的动作
 */
final class LocalBookShelfHandler extends Handler
{
    LocalBookShelf shelf;

    LocalBookShelfHandler(LocalBookShelf ls)
    {
        shelf = ls;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 2:
            {
                CMActivity activity = shelf.activity;
                IntentDispatcher.getInstance().handleLoginCallback(shelf.silentLoginListener);
                break;
            }
            // Case 3 has no break but falls into default, which only breaks.
            case 3:
            {
                CMActivity activity = shelf.activity;
                IntentDispatcher.getInstance().handleLoginCallback(shelf.cloudSyncLoginListener);
            }
            default:
                break;
        }
    }
}
