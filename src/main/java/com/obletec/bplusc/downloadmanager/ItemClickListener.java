package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.paper.MnPaperReader;

import java.io.File;

/**
 * Opens a completed download in MnPaperReader when it is tapped. Taps on the start tab are
 * ignored.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener
{
    final DMView view;

    ItemClickListener( DMView view )
    {
        this.view = view;
    }
    
    @Override
    public final void onItemClick( final AdapterView< ? > parent, final View view, final int position, final long id )
    {
        // 如果是开始、等待界面中点击取消该功能
        if ( this.view.tabMode == TabMode.START )
        {
            return;
        }

        final DownloadItem srcModel = this.view.completedAdapter.getDataItem( position );
        if ( srcModel != null )
        {
            // If the file at localPath is gone, the file-lost
            // dialog is shown instead of the reader.
            File lostFile = new File( srcModel.localPath );
            if( !lostFile.exists() )
            {
                this.view.showFileLostDialog( srcModel );
            }
            else
            {
                readMnPaper( srcModel );
            }
        }
    }
    
    private void readMnPaper( DownloadItem downloadItem )
    {
        // These extra keys must match those MnPaperReader reads: contentId as the content id
        // and contentName as the paper name.
        final Intent intent = new Intent( view.context, MnPaperReader.class );
        intent.putExtra( "MN_PAPER_FROM_LOCAL_MEB", true );
        intent.putExtra( "MN_PAPER_MEB_CONTENT_ID", downloadItem.contentId );
        intent.putExtra( "MN_PAPER_MEB_PAPER_NAME", downloadItem.contentName );
        intent.putExtra( "MN_PAPER_MEB_PATH", downloadItem.localPath );
        view.context.startActivity( intent );
    }

}
