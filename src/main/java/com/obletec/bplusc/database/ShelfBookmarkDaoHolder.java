/*
 * Holds one ShelfBookmarkDao built with a byte argument, created when this holder class is first
 * loaded.
 */
package com.obletec.bplusc.database;

final class ShelfBookmarkDaoHolder
{
    static final ShelfBookmarkDao instance = new ShelfBookmarkDao((byte) 0);
}
