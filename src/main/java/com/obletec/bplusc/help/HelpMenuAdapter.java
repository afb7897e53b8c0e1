/*
 * Binds a list of strings to rows of the myreading_block_item layout, each row a themed label with
 * an arrow drawable on its right edge. When the list passes a recycled view, getView reuses that
 * row's HelpMenuViewHolder. On every call it reapplies the background, text colour and arrow, so
 * the current theme shows, and then sets the label text from items at the same position. getCount
 * and getItem index the same list, and getItemId uses the position as the id.
 */
package com.obletec.bplusc.help;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

import java.util.ArrayList;

final class HelpMenuAdapter extends BaseAdapter
{
    protected Context context;
    /**
     * Raw list; getView casts each element to CharSequence, so every element must be one.
     */
    protected ArrayList items;
    protected LayoutInflater inflater;
    private Drawable arrowDrawable;

    public HelpMenuAdapter( Context c, ArrayList items)
    {
        this.context = c;
        inflater = (LayoutInflater)this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup parent)
    {
        HelpMenuViewHolder holder;
        if ( convertView != null)
        {
            holder = (HelpMenuViewHolder)convertView.getTag();
        }
        else
        {
            holder = new HelpMenuViewHolder( this);
            convertView = inflater.inflate( R.layout.myreading_block_item, parent, false);
        }
        
        // The themed arrow is looked up on every call; when ThemeResources returns null, the app's
        // own resource is used instead.
        arrowDrawable = ThemeResources.getDrawable( R.drawable.setting_plugin_arrow);
        if ( arrowDrawable == null)
        {
            arrowDrawable = context.getResources().getDrawable( R.drawable.setting_plugin_arrow);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The arrow scales with screen width in pixels. For a 30 px intrinsic width: 320 or less
        // gives 15, 321 to 719 gives 20, 720 to 800 keeps 30, and above 800 gives 45.
        if ( dm.widthPixels <= 320)
        {
            arrowDrawable.setBounds( 0, 0, arrowDrawable.getIntrinsicWidth() / 2, arrowDrawable.getIntrinsicHeight() / 2);
        }
        else if ( dm.widthPixels < 720)
        {
            arrowDrawable.setBounds( 0, 0, arrowDrawable.getIntrinsicWidth() * 2 / 3, arrowDrawable.getIntrinsicHeight() * 2 / 3);
        }
        else if ( dm.widthPixels > 800)
        {
            arrowDrawable.setBounds( 0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2, arrowDrawable.getIntrinsicHeight() * 3 / 2);
        }
        else
        {
            arrowDrawable.setBounds( 0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }
        
        convertView.setBackgroundDrawable( ThemeResources.getDrawable( R.drawable.help_page_list_item_bg));
        holder.label = (TextView)convertView.findViewById( R.id.myreading_block_item_label);
        holder.label.setTextColor( ThemeResources.getThemeColor( R.color.center_item_text_color));
        holder.label.setCompoundDrawables( null, null, this.arrowDrawable, null);
        
        // The tag is written on every call, so a freshly inflated row already carries its holder
        // when the list recycles it.
        convertView.setTag( holder);
       
        holder = (HelpMenuViewHolder)convertView.getTag();
        holder.label.setText( (CharSequence)items.get( position));
        
        return convertView;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem( int position)
    {
        return items.get( position);
    }

    @Override
    public final long getItemId( int position)
    {
        return position;
    }

}
