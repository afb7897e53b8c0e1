/*
 * Shelf entry for one folder: its stored FormKey record plus a list of items, which starts empty.
 */
package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.form.FormKey;

import java.util.ArrayList;
import java.util.List;

public final class FolderItem extends ShelfItem {

    public FormKey folderRecord;

    public List items = new ArrayList();

}
