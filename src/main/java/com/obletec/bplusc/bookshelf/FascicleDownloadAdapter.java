/*
 * Shows a download block as a one-row list whose row holds the block's title and a download button
 * wired to the block's click listener. The row is restyled with theme colours and drawables each
 * time it is bound. Each bind overwrites the block's holder field, so that field refers to the
 * most recently bound row.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeResources;
import com.evnoto.client.R;

/**
 * 下载期刊适配器
 */
public final class FascicleDownloadAdapter extends BaseAdapter
{
    /**
     * 外部类引用
     */
    private final FascicleDownloadBlock owner;

    /**
     * 上下文
     */
    private Context context;

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * 
     * @param fascicleBlock
     *            外部类引用
     * @param context
     *            上下文
     */
    public FascicleDownloadAdapter(final FascicleDownloadBlock fascicleBlock, final Context context)
    {
        this.owner = fascicleBlock;
        this.context = context;
        // The inflater is fetched once here and reused for every row inflation.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent)
    {
        // A new row is inflated only when no recycled view is offered; a recycled row carries its
        // holder in its view tag.
        if (convertView == null)
        {
            // The cast requires the layout's root to be a LinearLayout, otherwise a
            // ClassCastException is thrown.
            convertView = (LinearLayout) inflater.inflate(R.layout.text_one_button_item_local, null);
            owner.holder = new FascicleDownloadViewHolder(this);
            owner.holder.title = (TextView) convertView.findViewById(R.id.text);
            owner.holder.downloadButton = (Button) convertView.findViewById(R.id.buttonDownload);
            // An unfocusable button lets the list row still receive item clicks alongside the
            // button.
            owner.holder.downloadButton.setFocusable(false);
            convertView.setTag(owner.holder);
        }
        else
        {
            owner.holder = (FascicleDownloadViewHolder) convertView.getTag();
        }

        owner.holder.title.setText(owner.title);

        // The label is replaced only when the flag is set; otherwise the layout's own button text
        // stays.
        if (owner.useDownloadLabel)
        {
            owner.holder.downloadButton.setText(context.getString(R.string.btn_download_fascicle));
        }

        // The listener is set on every bind, so a recycled row's button also reaches the block.
        owner.holder.downloadButton.setOnClickListener(owner.buttonClickListener);

        // Colours and backgrounds are reapplied on every bind, so a redrawn row shows the current
        // theme.
        owner.holder.title.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Black_Text));
        owner.holder.downloadButton.setTextColor(ThemeResources.getThemeColor(R.color.Unite_Black_Text));
        owner.holder.downloadButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.button_background));

        convertView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_item_bg));

        return convertView;
    }

    @Override
    public final int getCount()
    {
        // Exactly one row is reported, whatever the fascicles list holds.
        return 1;
    }

    @Override
    public final long getItemId(final int position)
    {
        return position;
    }

    @Override
    public final Object getItem(final int position)
    {
        // With the count fixed at one, only position 0 is asked for, which gives the first element
        // of fascicles.
        return owner.fascicles.get(position);
    }
}
