/*
 * Handles the confirm button of a dialog for a completed download. The dialog is closed first, and
 * the handler stops with a toast when the login session is not valid. Otherwise the item's
 * fascicle and download records are deleted, its row is updated, and the download is started again
 * through DownloadHelper.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class DownloadConfirmListener implements View.OnClickListener
{
    final DMView  view;
    final ReaderDialog dialog;
    final DownloadItem downloadData;

    DownloadConfirmListener( final DMView view, final ReaderDialog dialog, final DownloadItem downloadData )
    {
        this.view = view;
        this.dialog = dialog;
        this.downloadData = downloadData;
    }

    @Override
    public final void onClick( final View v )
    {
        // Dismissing comes before the session check, so the dialog closes even when the download
        // is refused.
        this.dialog.dismiss();
        if ( !LoginModel.isSessionValid() )
        {
            ToastUtil.showToastWithDuration( this.view.context, this.view.context.getResources().getString( R.string.can_not_download ),
                    Toast.LENGTH_SHORT );

            return;
        }
        
        // Both sets of records for this content are cleared before the new download starts.
        this.view.downloadDb.deleteFasciclesAndDownload(this.downloadData.contentId, this.downloadData.chapterIndex);
        this.view.downloadDb.deleteDownloads( "content_id = ? ", new String[]{this.downloadData.contentId} );
        // updateItem replaces the row of an unfinished item in place and drops the row of a
        // finished one.
        this.view.completedAdapter.updateItem( downloadData );
        this.view.completedAdapter.notifyDataSetChanged();

        DownloadHelper.getInstance();
        DownloadHelper.downloadWithHandler( this.view.context, this.downloadData, null, 1 );
    }
}
