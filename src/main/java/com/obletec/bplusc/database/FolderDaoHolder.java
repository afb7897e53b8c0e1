/*
 * Creates the single FolderDao through its byte-argument constructor when this holder class is
 * first loaded.
 */
package com.obletec.bplusc.database;

final class FolderDaoHolder
{
    static final FolderDao instance = new FolderDao((byte) 0);
}
