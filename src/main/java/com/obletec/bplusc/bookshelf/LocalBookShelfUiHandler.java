/*
 * Refreshes the shelf block's adapter for messages with what 1 or 20; every other message is
 * ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * UI消息处理器
 */
final class LocalBookShelfUiHandler extends Handler
{
    /**
     * 外部类引用
     */
    LocalBookShelf shelf;

    /**
     * 
     * @param ls
     *            外部类引用
     */
    LocalBookShelfUiHandler(final LocalBookShelf ls)
    {
        shelf = ls;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        switch (message.what)
        {
            case 1:
                shelf.shelfBlock.refreshAdapter();
                break;
            // Codes 1 and 20 act the same way, so either one can be sent to redraw the shelf.
            case 20:
                shelf.shelfBlock.refreshAdapter();
                break;
            default:
                break;
        }
    }
}
