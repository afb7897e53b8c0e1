package com.obletec.bplusc.database;

final class ItemHolder
{
    /**
     * This is created once, when ItemHolder is first accessed.
     */
    static final DownloadDao2 instance = new DownloadDao2((byte) 0);
}
