/*
 * Holds one DownloadFascicleDao, created with a byte argument when this class first initializes.
 */
package com.obletec.bplusc.database;

final class ItemHolder
{
    static final DownloadFascicleDao instance = new DownloadFascicleDao((byte) 0);
}
