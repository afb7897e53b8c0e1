/*
 * Caches a folder row's name and icon views so FolderListAdapter can reuse inflated rows without
 * repeated lookups.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.widget.ImageView;
import android.widget.TextView;

final class FolderItemHolder {
    final FolderListAdapter adapter;
    TextView nameView;
    ImageView iconView;

    FolderItemHolder(FolderListAdapter folderListAdapter) {
        this.adapter = folderListAdapter;
    }
}
