/*
 * Forwards every message to the fascicle list, passing the result code from arg1 as a string
 * together with what and the data bundle.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 分册消息处理器
 */
final class LocalBookShelfFascicleHandler extends Handler
{
    /**
     * 外部类引用
     */
    private final LocalBookShelfFascicleList owner;

    /**
     * 
     * @param list
     *            外部类引用
     */
    LocalBookShelfFascicleHandler(final LocalBookShelfFascicleList list)
    {
        this.owner = list;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        super.handleMessage(msg);
        // arg1 is turned into text, so a message whose arg1 was never set arrives as "0".
        owner.onFascicleMessage(String.valueOf(msg.arg1), msg.what, msg.getData());
    }
}
