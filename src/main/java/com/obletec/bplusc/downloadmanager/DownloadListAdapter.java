/*
 * Supplies the rows of a download list to a ListView, building each row in code and binding it to
 * a DownloadItem from items. A parallel list, bitmaps, holds the decoded cover for each position,
 * and prependItem, updateItem and removeItem mirror their changes there so that release can
 * recycle the covers. Unfinished items get a progress bar and a state button, whose clicks go
 * through ItemButtonClickListener to the DownloadActions callback. Because autoRefresh is private
 * and only ever set to false, callers must call notifyDataSetChanged themselves after changing the
 * rows.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

public final class DownloadListAdapter extends BaseAdapter
{
    /**
     * Receives pause and resume requests from ItemButtonClickListener, and must be set through
     * setCallback before any state button can be clicked.
     */
    DownloadActions callback;
    Context         context;
    /**
     * Raw List of DownloadItem objects. The constructor and setItems keep the caller's list
     * itself, so changes made by the caller or through getItems show up here.
     */
    List            items;
    /**
     * When true, removeItem and updateItem call notifyDataSetChanged; the constructor sets it to
     * false and nothing changes it afterwards.
     */
    private boolean autoRefresh;
    /**
     * Display width in pixels, read once at construction and used for the row widths in getView.
     */
    private int     screenWidth;
    private final int spacing                  = 16;
    /**
     * Recomputed each time a row with a state button is built, as the width of the waiting label
     * text plus one margin.
     */
    private int     statusWidth;
    /**
     * Parallel to items: index i holds the cover Bitmap decoded for items[i], or null when none
     * was stored.
     */
    private List    bitmaps;
    /**
     * Scratch reference used while a row is built; each row keeps its own cover view in its
     * ViewHolder.
     */
    private ImageView   coverView;
    /**
     * One listener shared by all rows, which finds the item from the position stored in the
     * clicked view's tag.
     */
    private View.OnClickListener buttonListener = new ItemButtonClickListener(this);

    public DownloadListAdapter( Context context, List models )
    {
        this.context = context;
        this.autoRefresh = false;
        bitmaps = new ArrayList();

        // A null list is replaced with an empty one, so the lookups below have a list to read
        // until release.
        if ( models != null )
        {
            items = models;
        }
        else
        {
            items = new ArrayList();
        }

        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    public final void removeItem( int pendingPosition )
    {
        // A position past the end, or any position on an empty list, is ignored; e.g. with 3
        // items, position 3 returns at once.
        if ( items.size() == 0 || items.size() - 1 < pendingPosition )
        {
            return;
        }

        items.remove( pendingPosition );
        if ( bitmaps.size() > pendingPosition )
        {
            // items减少了一个，所以bitmaps删除响应的bitmap，防止index越界
            bitmaps.remove( pendingPosition );
        }

        // This is off by default, so the caller must refresh the ListView after the removal.
        if ( autoRefresh )
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the row of the given download and returns its position, or -1 when it is not listed.
     */
    public final int removeItem( DownloadItem item )
    {
        int position = indexOfItem( item );
        if ( position != -1 )
        {
            removeItem( position );
        }
        return position;
    }

    /**
     * Returns the live list rather than a copy, so a caller's size check sees removals made here
     * at once.
     */
    public final List getItems()
    {
        return items;
    }

    public final void setItems( List adapterItems )
    {
        // A null or empty list is ignored, so this cannot clear the adapter and the previous items
        // stay.
        if ( adapterItems != null && adapterItems.size() != 0 )
        {
            items = adapterItems;
        }
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    /**
     * Rows are read through getDataItem. This method returns null for every position, and
     * getItemId returns 0.
     */
    @Override
    public final Object getItem( int position )
    {
        return null;
    }

    @Override
    public final long getItemId( int position )
    {
        return 0L;
    }

    public final DownloadItem getDataItem( int position )
    {
        DownloadItem srcModel = null;

        if ( items.size() == 0 )
        {
            return srcModel;
        }

        // An out-of-range position, or an element that is not a DownloadItem, throws here. The
        // exception is swallowed and null is returned, which callers such as DeleteCallback test
        // for.
        try
        {
            srcModel = (DownloadItem) items.get( position );
        }
        catch ( Exception ex )
        {
        }

        return srcModel;
    }

    @Override
    public final View getView( int pendingPosition, View convertView, ViewGroup parent )
    {
        // Whether a row gets a progress bar and state button is fixed by the item's status when
        // the row is first built. A reused row keeps the widgets it was built with, unless it lacks
        // the ones an unfinished item needs, in which case it is built again.
        if ( convertView == null || ( ( (ViewHolder) convertView.getTag() ).stateView == null
                && ( (DownloadItem) items.get( pendingPosition ) ).status != DownloadState.DOWNLOAD_FINISH.ordinal() ) )
        {
            LinearLayout.LayoutParams itemLP;

            final int margin, itemHeight, imageHeight, imageWidth, titleHeight, progressHeight, progressWidth, dividerWidth;

            // All row sizes come from three dimension resources and the screen width, using
            // integer division. E.g. item height 100, padding 10 and width 720 give image height
            // 80, cover width 60, title height 32, progress height 3, image width 700 and progress
            // width 315.
            dividerWidth = (int) context.getResources().getDimension( R.dimen.chapters_item_divider );
            margin = (int) context.getResources().getDimension( R.dimen.download_manage_padding );

            itemHeight = (int) context.getResources().getDimension( R.dimen.download_manage_item_height );
            imageHeight = itemHeight - margin * 2;
            imageWidth = screenWidth - 2 * margin;
            final int errorImageWidth = imageHeight * 3 / 4;
            // Dividing first truncates: an image height of 79 gives 79/5*2 = 30, not 31.
            titleHeight = imageHeight / 5 * 2;
            progressHeight = imageHeight / 21;
            progressWidth = imageWidth / 20 * 9;

            final ViewHolder holder = new ViewHolder();

            LinearLayout pendingView = new LinearLayout( context );
            itemLP = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, imageHeight );
            itemLP.gravity = Gravity.CENTER;
            pendingView.setLayoutParams( itemLP );
            pendingView.setOrientation( LinearLayout.HORIZONTAL );

            coverView = new ImageView( context );
            LayoutParams coverItemParams = new LayoutParams( errorImageWidth, imageHeight );
            coverView.setLayoutParams( coverItemParams );

            pendingView.addView( coverView );

            LinearLayout itemLayout = new LinearLayout( context );
            // The text column takes what is left of the screen after the margins, two cover widths
            // and one divider; with the numbers above and a 2-pixel divider, 720 - (10/3)*12 -
            // 2*60 - 2 = 562.
            itemLP = new LinearLayout.LayoutParams( screenWidth - margin / 3 * 12 - 2 * errorImageWidth - dividerWidth, imageHeight );
            itemLP.setMargins( margin / 3, 0, margin / 3, 0 );
            itemLayout.setLayoutParams( itemLP );
            itemLayout.setOrientation( LinearLayout.VERTICAL );
            pendingView.addView( itemLayout );

            TextView titleView = new TextView( context );
            RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, titleHeight );
            titleLP.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
            titleLP.setMargins( 0, margin / 3, 0, 0 );
            titleView.setLayoutParams( titleLP );
            titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 15 );
            titleView.setTextColor( ThemeResources.getThemeColor(R.color.download_manage_title_font_textcolor) );
            titleView.setSingleLine();
            titleView.setEllipsize( TextUtils.TruncateAt.END );
            itemLayout.addView( titleView );

            TextView infoView = new TextView( context );
            LayoutParams lpp = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            infoView.setLayoutParams( lpp );
            infoView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
            infoView.setTextColor( ThemeResources.getThemeColor(R.color.download_manage_inf_font_textcolor) );
            infoView.setSingleLine();
            infoView.setPadding( margin / 2, 0, 0, 0 );
            itemLayout.addView( infoView );

            // Only unfinished items get the progress bar and state button. On rows built for
            // finished items, holder.progressBar and holder.stateView stay null, and the bind code
            // below touches them only for unfinished items.
            if ( ( (DownloadItem) items.get( pendingPosition ) ).status != DownloadState.DOWNLOAD_FINISH.ordinal() )
            {
                DownloadHelper.getInstance();
                ProgressBar progressBar = DownloadHelper.createProgressBar( context, progressWidth, progressHeight, context
                        .getResources().getDrawable( R.drawable.download_manage_progress_style ) );

                itemLayout.addView( progressBar );
                holder.progressBar = progressBar;

                LinearLayout stateLayout = new LinearLayout( context );
                RelativeLayout.LayoutParams layoutLP = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, imageHeight );
                layoutLP.addRule(RelativeLayout.ALIGN_RIGHT);
                stateLayout.setLayoutParams(layoutLP);
                stateLayout.setGravity( Gravity.CENTER );

                TextView stateView = new TextView( context );
                LinearLayout.LayoutParams stateLP = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
                stateView.setLayoutParams( stateLP );
                stateView.setGravity( Gravity.CENTER );
                stateView.setTextColor( ThemeResources.getThemeColor(R.color.download_manage_download_state_btn) );
                stateView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
                stateLayout.addView( stateView );

                LinearLayout divilerLayout = new LinearLayout( context );
                RelativeLayout.LayoutParams divilerLP = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, imageHeight / 3 * 2 );
                divilerLayout.setLayoutParams( divilerLP );
                divilerLayout.setGravity( Gravity.CENTER_VERTICAL );

                ImageView divilerView = new ImageView( context );
                LayoutParams divilerItemParams = new LayoutParams( dividerWidth, imageHeight);
                divilerView.setLayoutParams( divilerItemParams );
                divilerView.setBackgroundDrawable( ThemeResources.getDrawable( R.drawable.local_file_item_btn_divider ));
                divilerLayout.addView( divilerView );

                LinearLayout buttonLayout = new LinearLayout(context);

                // Measured with the waiting label, so the button area is sized from that text
                // whatever label it shows later.
                statusWidth = (int)stateView.getPaint().measureText(context.getResources().getString(R.string.download_manage_status_waitting))+margin;
                RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams( statusWidth, LayoutParams.WRAP_CONTENT);
                buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonLayout.setLayoutParams(buttonLP);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
                buttonLayout.addView(divilerLayout);
                buttonLayout.addView(stateLayout);

                pendingView.addView(buttonLayout);

                holder.stateView = stateView;
            }

            LinearLayout containerLayout = new LinearLayout( context );
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, itemHeight );
            itemParams.setMargins( margin / 3, margin / 3, 0, margin / 3 );
            containerLayout.setLayoutParams( itemParams );
            containerLayout.setOrientation( LinearLayout.VERTICAL );
            containerLayout.setGravity( Gravity.CENTER );
            containerLayout.addView( pendingView );

            LinearLayout resultView = new LinearLayout( context );
            convertView = resultView;

            resultView.setBackgroundDrawable( context.getResources().getDrawable( R.drawable.dialog_negative_button_bg ) );
            resultView.setGravity( Gravity.CENTER );
            resultView.addView( containerLayout );
            // Blocking focus on descendants keeps the clickable state view from taking focus, so
            // the ListView's item click and long click still reach the row.
            resultView.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );

            holder.coverView = coverView;
            holder.titleView = titleView;
            holder.infoView = infoView;

            // The holder is stored on the row, so a reused convertView skips the build and is only
            // rebound below.
            resultView.setTag( holder );
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final DownloadItem item = (DownloadItem) items.get( pendingPosition );
        DownloadHelper.getInstance();
        final String imagePath = DownloadHelper.getCachedImagePath( item.imagePath );
        // Each bind decodes the cover again and stores it in bitmaps at this position.
        holder.coverView.setBackgroundDrawable( loadCover( pendingPosition, imagePath ) );

        // The row title is taken from the contentName field, and a null title leaves the previous
        // text in place.
        String title = item.contentName;
        if ( title != null )
        {
            holder.titleView.setText( title );
        }

        final int progressValue = item.progress;
        // totalSize must hold the total size as decimal text. Any other text makes parseInt throw
        // NumberFormatException.
        final int totalValue = Integer.parseInt( item.totalSize );
        DownloadHelper.getInstance();
        final int percentage = DownloadHelper.calcPercent( progressValue, totalValue );

        // Finished rows show only the total size, formatted by formatMegabytes with an M appended,
        // and have no state button to update.
        if ( item.status == DownloadState.DOWNLOAD_FINISH.ordinal() )
        {
            DownloadHelper.getInstance();
            final String size = DownloadHelper.formatMegabytes( totalValue );
            StringBuilder inf = new StringBuilder( size );
            inf.append( "M" );
            holder.infoView.setText( inf.toString() );
        }
        else
        {
            // The position goes into the tag for the shared buttonListener, which reads it back
            // with toString and parseInt. It is set on every bind because a reused row may now
            // stand for another position.
            holder.stateView.setTag( pendingPosition );
            holder.stateView.setOnClickListener( buttonListener );
            // A running download shows the pause label with its percentage as primary progress.
            // Paused, failed and waiting downloads show it as secondary progress, with the start
            // or the waiting label. Any other status leaves the label and bar as they were at the
            // row's last bind.
            if ( item.status == DownloadState.DOWNLOAD_STARTING.ordinal() )
            {
                final String text = context.getResources().getString( R.string.download_manage_status_pause );
                holder.stateView.setText( text );
                holder.progressBar.setProgress( percentage );
                holder.progressBar.setSecondaryProgress( 0 );
            }
            else if ( item.status == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.status == DownloadState.DOWNLOAD_FAIL.ordinal() )
            {
                final String text = context.getResources().getString( R.string.download_manage_status_start );
                holder.stateView.setText( text );
                holder.progressBar.setProgress( 0 );
                holder.progressBar.setSecondaryProgress( percentage );
            }
            else if ( item.status == DownloadState.DOWNLOAD_WAIT.ordinal() )
            {
                final String text = context.getResources().getString( R.string.download_manage_status_waitting );
                holder.stateView.setText( text );
                holder.progressBar.setProgress( 0 );
                holder.progressBar.setSecondaryProgress( percentage );
            }
            DownloadHelper.getInstance();
            // Unfinished rows show progress and total through formatSizeRange instead of the
            // finished size text.
            holder.infoView.setText( DownloadHelper.formatSizeRange( progressValue, totalValue ) );
        }

        return convertView;
    }

    /**
     * decodeFile returns null for a missing or unreadable file, and that null is still stored to
     * keep the indices aligned. A position past the end of the list pads it with nulls.
     */
    private BitmapDrawable loadCover( int pendingPosition, String path )
    {
        final Bitmap bitmap = BitmapFactory.decodeFile( path );
        final BitmapDrawable bd = new BitmapDrawable( bitmap );
        // E.g. with two stored covers and position 4, nulls are added at indices 2, 3 and 4, and
        // then slot 4 gets the bitmap.
        while ( bitmaps.size() <= pendingPosition )
        {
            bitmaps.add( null );
        }
        bitmaps.set( pendingPosition, bitmap );
        return bd;
    }

    public final void setCallback( DownloadActions callback )
    {
        this.callback = callback;
    }

    /**
     * Clears the items list, which is the caller's own list when one was passed in, then recycles
     * each stored cover and drops both lists. After this the adapter must not be bound or changed
     * again, since items and bitmaps are null.
     */
    @SuppressWarnings( "unchecked" )
    public final void release()
    {
        if ( items != null )
        {
            items.clear();
            items = null;
        }

        if( bitmaps != null )
        {
            for( int i=0; i<bitmaps.size(); i++ )
            {
                if( bitmaps.get(i) != null ){
                    ( (Bitmap) bitmaps.get(i) ).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }

    @SuppressWarnings( "unchecked" )
    public final void prependItem( DownloadItem item )
    {
        // An item whose imageUri and name are already present is ignored. Otherwise it and its
        // cover both go in at index 0, keeping the two lists aligned.
        if ( indexOfItem( item ) != -1 )
        {
            return;
        }
        items.add( 0, item );

        DownloadHelper.getInstance();
        final String key = DownloadHelper.getCachedImagePath( item.imagePath );
        // A null is inserted first so the existing covers shift right along with their items;
        // loadCover then fills slot 0.
        bitmaps.add( 0, null );
        loadCover( 0, key );
    }

    /**
     * Item identity is imageUri plus name, and stored items must have both non-null.
     */
    public final int indexOfItem( DownloadItem item )
    {
        // Linear scan that matches on imageUri and contentId. With duplicates the first position
        // wins, and -1 means no match.
        for ( int i = 0; i < items.size(); i++ )
        {
            if ( ( (DownloadItem) items.get( i ) ).imageUri.equals( item.imageUri ) && ( (DownloadItem) items.get( i ) ).contentId.equals( item.contentId ) )
            {
                return i;
            }
        }
        return -1;
    }

    public final void updateItem( DownloadItem downloadItem )
    {
        // A known item that reaches DOWNLOAD_FINISH leaves the list together with its cover.
        // Otherwise it replaces the old object at the same index, so its cover stays aligned, and
        // an unknown item is ignored. E.g. if the item at 2 finishes, the item at 3 moves to 2.
        final int index = indexOfItem( downloadItem );
        if ( index != -1 )
        {
            if ( downloadItem.status == DownloadState.DOWNLOAD_FINISH.ordinal() )
            {
                items.remove( index );
                if ( bitmaps.size() > index )
                {
                    bitmaps.remove( index );
                }
            }
            else
            {
                items.remove( index );
                items.add( index, downloadItem );
            }

            if ( autoRefresh )
            {
                notifyDataSetChanged();
            }
        }
    }
}
