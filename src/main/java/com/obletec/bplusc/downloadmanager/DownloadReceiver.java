/*
 * Applies each download broadcast to the activity's two lists, skipping items matched by
 * DMActivity.containsSelected. A finished item is put at the top of the completed list once. The
 * item then either joins the top of the start list or updates its row there, and updateItem drops
 * the row when the item has finished.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;

final class DownloadReceiver extends BroadcastReceiver
{
    final DMActivity activity;

    DownloadReceiver( DMActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive( Context context, Intent intent )
    {
        Bundle bundle = intent.getExtras();
        // The sender must put a serialized DownloadItem under the key downloadData.
        DownloadItem downloadData = (DownloadItem) bundle.getSerializable( "downloadData" );

        // Items already selected for deletion are ignored entirely.
        if ( !DMActivity.containsSelected( activity, downloadData ) )
        {
            if ( downloadData.status == DownloadState.DOWNLOAD_FINISH.ordinal() )
            {
                // A finished item already in the completed list, by List.contains, ends handling
                // here, so the start list is not updated for it either.
                if ( activity.completedAdapter.getItems().contains( downloadData ) )
                {
                    return;
                }

                // A stored contextPosition is reset before the prepend, since prepending moves
                // each completed row down one place.
                if ( activity.contextPosition != -1 )
                {
                    DMActivity.resetContextPosition( activity );
                }

                activity.completedAdapter.prependItem( downloadData );
                // While the empty view is up, the first child of contentContainer carries
                // emptyViewTag; finding it after a new completed item switches the tab to the
                // list.
                if ( activity.tabMode == TabMode.COMPLETED && activity.emptyViewTag.equals( (String) activity.contentContainer.getChildAt( 0 ).getTag() ) )
                {
                    DMActivity.showCompletedList( activity );
                }

                if ( activity.tabMode == TabMode.COMPLETED )
                {
                    activity.completedAdapter.notifyDataSetChanged();
                }
            }

            if ( activity.tabMode == TabMode.START && activity.emptyViewTag.equals( (String) activity.contentContainer.getChildAt( 0 ).getTag() ) )
            {
                DMActivity.showStartList( activity );
            }

            // indexOfItem matches on imageUri and content id, so a new object for a known download
            // updates its row rather than adding one; a finished download never joins this list.
            if ( activity.startAdapter.indexOfItem( downloadData ) == -1
                    && downloadData.status != DownloadState.DOWNLOAD_FINISH.ordinal() )
            {
                activity.startAdapter.prependItem( downloadData );
            }
            else
            {
                activity.startAdapter.updateItem( downloadData );
            }

            if ( activity.tabMode == TabMode.START )
            {
                // updateItem may have dropped the last row when an item finished, so an empty
                // start list gets the empty view instead of a refresh.
                if ( activity.startAdapter.getItems().size() == 0 )
                {
                    DMActivity.showEmptyView( activity );
                }
                else
                {
                    activity.startAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                activity.startAdapter.notifyDataSetChanged();
            }
        }
    }
}
