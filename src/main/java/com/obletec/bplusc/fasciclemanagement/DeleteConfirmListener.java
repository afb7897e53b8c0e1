package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.request.DownloadState;

/**
 * Removes the long-clicked item from the adapter, deletes its file at localPath, and deletes
 * the database row whose _id equals chapterIndex.
 */
final class DeleteConfirmListener implements ActionDialogListener {
    final FascicleDownloadView owner;

    DeleteConfirmListener(FascicleDownloadView owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        owner.actionDialog = null;

        final int position = owner.longClickPosition;
        // The item is fetched before removeItem, because removal shifts the positions after it.
        DownloadItem deleteItem = owner.adapter.getItemAt(position);

        owner.adapter.removeItem(position);

        // delete content's file
        HttpUtils.deleteFile(deleteItem.localPath);

        // get chapter index and delete record in database
        final int id = deleteItem.chapterIndex;
        owner.database.deleteDownloads(" _id = ? ",
                new String[] {String.valueOf(id)});

        // cancel download if running
        if (deleteItem.status == DownloadState.DOWNLOAD_STARTING.ordinal()
                || deleteItem.status == DownloadState.DOWNLOAD_WAIT.ordinal()) {
            DownloadHelper.getInstance().startDownloadWithCallback(deleteItem,
                    DownloadAction.DOWNLOAD_DELETE);
        }
        owner.deletedItems.add(deleteItem);
        // Deleting the last item closes the host activity.
        if(owner.adapter.items.size() == 0){
            ((FascicleActivity) owner.context).finish();
        }
    }
}
