/*
 * Switches the download screen between its START and COMPLETED tabs. Each tab's label and its
 * container share one branch, and a branch acts only when its tab is not already selected, so a
 * repeated tap does nothing. A switch swaps the label colors and backgrounds and sets
 * activity.tabMode, which DeleteCallback and DownloadReceiver read. It then shows the tab's list
 * or the empty view.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

final class TabClickListener implements View.OnClickListener
{
    final DMActivity activity;

    TabClickListener( DMActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( final View v )
    {
        // Ids other than the four tab views fall through and change nothing.
        switch ( v.getId() )
        {
            case R.id.download_manage_tab_start :
            case R.id.download_manage_linearlayout :
                if ( !activity.startTab.isSelected() )
                {
                    activity.startTab.setTextColor( ThemeResources.getThemeColor( R.color.download_manage_download_title_selected ) );
                    activity.startContainer.setBackgroundDrawable( ThemeResources.getDrawable( R.drawable.listening_tab_select_bar ) );

                    activity.startTab.setSelected( true );
                    activity.completedTab.setSelected( false );
                    activity.completedTab.setTextColor( ThemeResources.getThemeColor( R.color.download_manage_download_title ) );
                    activity.completedContainer.setBackgroundDrawable( ThemeResources.getDrawable( R.drawable.download_title_bg ) );

                    activity.tabMode = TabMode.START;
                    // An empty adapter gets the empty view instead of the list, and
                    // DownloadReceiver swaps back once a row arrives while that tab is shown.
                    if ( activity.startAdapter.getItems().size() == 0 )
                    {
                        DMActivity.showEmptyView( activity );
                    }
                    else
                    {
                        DMActivity.showStartList( activity );
                    }

                    // The adapters are refreshed and the container redrawn only after the new
                    // content view is in place.
                    activity.refreshAdapters();
                    activity.contentContainer.invalidate();
                }
                break;

            case R.id.download_manage_tab_completed :
            case R.id.download_manage_completed_linearlayout :
                if ( !activity.completedTab.isSelected() )
                {
                    activity.completedTab.setTextColor( ThemeResources.getThemeColor( R.color.download_manage_download_title_selected ) );
                    activity.completedTab.setSelected( true );
                    activity.completedContainer.setBackgroundDrawable( ThemeResources.getDrawable( R.drawable.listening_tab_select_bar ) );

                    activity.startTab.setSelected( false );
                    activity.startTab.setTextColor( ThemeResources.getThemeColor( R.color.download_manage_download_title ) );
                    activity.startContainer.setBackgroundDrawable( ThemeResources.getDrawable( R.drawable.download_title_bg ) );

                    activity.tabMode = TabMode.COMPLETED;
                    // Same choice as on the start tab, made from the completed adapter's item
                    // count.
                    if ( activity.completedAdapter.getItems().size() == 0 )
                    {
                        DMActivity.showEmptyView( activity );
                    }
                    else
                    {
                        DMActivity.showCompletedList( activity );
                    }

                    activity.refreshAdapters();
                    activity.contentContainer.invalidate();
                }
                break;
        }
    }
}
