/*
 * Shows the owner dialog's folderRecords as a list of names, reusing rows through FolderItemHolder
 * tags. Outside multi-select mode, the row whose folder id equals currentFolderName is highlighted
 * with the selected icon, and its holder is stored back on the dialog.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.database.form.FormKey;
import com.evnoto.client.R;

final class FolderListAdapter extends BaseAdapter {
    final FolderListDialog owner;

    FolderListAdapter(FolderListDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final Object getItem(int i) {
        return this.owner.folderRecords.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public final int getCount() {
        return this.owner.folderRecords.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FolderItemHolder itemHolder;
        FormKey folderRecord = this.owner.folderRecords.get(position);
        // A null record skips binding and returns convertView unchanged, which may itself be null.
        if (folderRecord != null) {
            // A fresh row is inflated and tagged only when there is no recycled view; recycled
            // rows already carry the holder from an earlier pass.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.owner.context).inflate(R.layout.folder_list_item, (ViewGroup) null);
                itemHolder = new FolderItemHolder(this);
                itemHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                itemHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (FolderItemHolder) convertView.getTag();
            }
            itemHolder.nameView.setText(folderRecord.contentType);
            // Mark the folder the item currently belongs to
            if (!this.owner.multiSelect && folderRecord.contentId.equals(this.owner.currentFolderName)) {
                itemHolder.nameView.setTextColor(this.owner.context.getResources().getColor(R.color.black));
                Drawable drawable = this.owner.context.getResources().getDrawable(R.drawable.local_bookshelf_folder_selected);
                this.owner.contentText.setCompoundDrawables(null, null, null, null);
                itemHolder.iconView.setBackgroundDrawable(drawable);
                itemHolder.iconView.setVisibility(View.VISIBLE);
                this.owner.holder = itemHolder;
            } else {
                // A recycled row may have shown the highlight before, so the icon is cleared and
                // hidden explicitly.
                itemHolder.nameView.setTextColor(this.owner.context.getResources().getColor(R.color.black));
                itemHolder.iconView.setBackgroundDrawable(null);
                itemHolder.iconView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
