/*
 * Handles taps on a row's state button. The row position is read from the view's tag, the item is
 * looked up in the adapter's items, and its status decides between pausing and resuming it through
 * the adapter's DownloadActions callback.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ItemButtonClickListener implements View.OnClickListener
{
    private DownloadListAdapter adapter;

    ItemButtonClickListener( DownloadListAdapter downloadListAdapter )
    {
        adapter = downloadListAdapter;
    }

    @Override
    public final void onClick( final View view )
    {
        // The tag is the position that getView stores on each bind.
        int tag = Integer.parseInt( view.getTag().toString() );
        final DownloadItem item = (DownloadItem) adapter.items.get( tag );
        final int status = item.status;

        // Running or waiting downloads are paused and paused or failed ones resumed, while any
        // other status, such as finished, does nothing.
        if ( status == DownloadState.DOWNLOAD_STARTING.ordinal() || status == DownloadState.DOWNLOAD_WAIT.ordinal() )
        {
            adapter.callback.pauseDownload( item );
        }
        else if ( status == DownloadState.DOWNLOAD_PAUSE.ordinal() || status == DownloadState.DOWNLOAD_FAIL.ordinal() )
        {
            // Resuming needs a network connection; without one a short toast is shown and the item
            // is left as it is.
            if ( !NetworkManager.getInstance().isConnected() )
            {
                ToastUtil.showToastWithDuration( adapter.context, adapter.context.getResources().getString( R.string.network_error_hint ),
                        Toast.LENGTH_SHORT );
                return;
            }

            adapter.callback.resumeDownload( item );
        }
    }
}
