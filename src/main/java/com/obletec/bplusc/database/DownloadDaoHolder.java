/*
 * Holds the single DownloadDao, built when this class is first initialized.
 */
package com.obletec.bplusc.database;

/**
 * 
 * 延迟加载的方式--等调用到的时候才会回去类加载器加载
 * 
 * 
 */
final class DownloadDaoHolder
{
    static final DownloadDao instance = new DownloadDao((byte) 0);
    
}
