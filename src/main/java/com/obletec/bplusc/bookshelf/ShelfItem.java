/*
 * Base shelf entry with a type code, where the provider uses 0 for books, 1 for folders and 3 for
 * the trailing entry.
 */
package com.obletec.bplusc.bookshelf;

public class ShelfItem {
    public int type = 0;
    public boolean visible = true;
    public boolean checked = false;
}
