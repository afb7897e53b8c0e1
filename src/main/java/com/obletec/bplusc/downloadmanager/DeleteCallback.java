/*
 * Deletes the download chosen by a long press once the user confirms. The item is taken from the
 * current tab's adapter at activity.pendingPosition and its row is removed. Its database record
 * and its local file are then deleted, the item is recorded in activity.selectedItems, and a fixed
 * toast is shown. A download on the START tab is first given a DOWNLOAD_DELETE action through
 * DownloadHelper.
 */
package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.fasciclemanagement.ActionDialogListener;
import com.obletec.bplusc.httpservice.request.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;

import java.util.List;

final class DeleteCallback implements ActionDialogListener
{
    final DMActivity activity;

    DeleteCallback( DMActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onConfirm()
    {
        DownloadItem srcDownloadData = null;
        List< Object > adapterItems = null;

        // -1 marks that no chapter index was picked up. It stays so when the tab is neither START
        // nor COMPLETED, and then the database step is skipped.
        int index = -1;

        switch ( activity.tabMode )
        {
            case TabMode.START : {
                srcDownloadData = activity.startAdapter.getDataItem( activity.pendingPosition );
                // A null item means pendingPosition no longer names a row, so nothing is deleted
                // and no toast is shown.
                if ( srcDownloadData != null )
                {
                    DownloadHelper.getInstance();
                    // Only START-tab items get this action, and it is sent before the row is
                    // removed.
                    DownloadHelper.startDownloadWithCallback( srcDownloadData, DownloadAction.DOWNLOAD_DELETE );
                    index = srcDownloadData.chapterIndex;
                    activity.startAdapter.removeItem( activity.pendingPosition );
                    adapterItems = activity.startAdapter.getItems();
                }
                else
                {
                    return;
                }
                break;
            }

            case TabMode.COMPLETED : {
                srcDownloadData = activity.completedAdapter.getDataItem( activity.pendingPosition );
                activity.completedAdapter.removeItem( activity.pendingPosition );
                adapterItems = activity.completedAdapter.getItems();
                index = srcDownloadData.chapterIndex;
                break;
            }

            default :
                break;
        }

        if ( index != -1 )
        {
            // The selection matches the _id column against the item's chapterIndex as text; e.g.
            // chapterIndex 7 deletes the row whose _id is '7'.
            activity.downloadDb.deleteDownloads( new StringBuilder().append( " _id = ? " ).toString(), new String[]
            {
                    new StringBuilder().append( index ).toString()
            } );
        }
        HttpUtils.deleteFile( srcDownloadData.localPath );

        // DownloadReceiver ignores any broadcast item for which DMActivity.containsSelected is
        // true.
        activity.selectedItems.add( srcDownloadData );

        // Checked after the removal, so deleting the last row switches the tab to the empty view.
        if ( adapterItems.size() == 0 )
        {
            DMActivity.showEmptyView( activity );
        }

        if ( srcDownloadData != null )
        {
            activity.refreshAdapters();
        }

        ToastUtil.showToast( activity, "已删除" );
    }
}
