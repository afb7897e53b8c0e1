/*
 * Fills the rows of a recently read list from ItemRecord entries. getView reuses rows through a
 * RecentlyReadViewHolder kept in the row's tag. It then binds the title, status and summary text,
 * picks a cover image from the record's owner string, and narrows the title's maximum width when
 * the new-item icon is shown. imageCache lets callers map a remote cover address to a local file,
 * so rows can show the downloaded image. release drops every reference and empties the list.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.BookCoverHelper;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.view.ItemRecord;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecentlyReadAdapter extends BaseAdapter {

    protected LayoutInflater inflater;

    /**
     * Raw list whose elements must be ItemRecord, since getView casts them. The same list object
     * the caller passed in is stored here, not a copy.
     */
    protected ArrayList items;

    protected Context context;

    private int networkIconWidth;

    private int frontIconX;

    private int textX;

    /**
     * Only subtracted from the screen width in getView. Nothing in this class assigns it, so it
     * keeps its default of 0.
     */
    private int reservedWidth;

    /**
     * Maps a remote cover address to a value whose String form getView decodes as an image file
     * path.
     */
    public HashMap imageCache = new HashMap();

    /**
     * 构造方法，加载基本的参数
     */
    public RecentlyReadAdapter(Context context, ArrayList items) {

        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        // The icon width and the two x offsets are read once here, in pixels, and getView sums
        // them to reserve room beside the title.
        networkIconWidth = (int)this.context.getResources().getDimension(R.dimen.ListItem_networkIcon_width);
        frontIconX = (int)this.context.getResources().getDimension(R.dimen.ListItem1_frontIcon_x);
        textX = (int)this.context.getResources().getDimension(R.dimen.ListItem1_Text1_x);
    }

    @Override
    public final int getCount() {
        // A null list, as after release, reports no rows.
        return null == this.items ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemRecord itemRecord = (ItemRecord)this.items.get(position);
        RecentlyReadViewHolder viewHolder = null;
        // Only a freshly inflated row looks up its child views; a recycled row brings its holder
        // back from the tag.
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.recently_read_block_item, parent, false);
            viewHolder = new RecentlyReadViewHolder(this);
            viewHolder.item = itemRecord;
            viewHolder.itemView = convertView.findViewById(R.id.vg1);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.recently_read_block_item_content_name);
            viewHolder.pageView = (TextView)convertView.findViewById(R.id.recently_read_block_item_author_name);
            viewHolder.timeView = (TextView)convertView.findViewById(R.id.recently_read_block_item_chapter_name);
            viewHolder.coverView = (ImageView) viewHolder.itemView.findViewById(R.id.recently_read_block_item_icon);
            viewHolder.deleteView = (ImageView)convertView.findViewById(R.id.recently_read_block_item_iconnew);
            viewHolder.selectView = (ImageView)convertView.findViewById(R.id.recently_read_block_item_listenbook_icon);
        } else {
            viewHolder = (RecentlyReadViewHolder)convertView.getTag();
        }
        try {
            // The tag is written on every call, so a new row has its holder stored before the cast
            // read below.
            convertView.setTag(viewHolder);
            viewHolder = (RecentlyReadViewHolder)convertView.getTag();
            String header = itemRecord.header != null ? itemRecord.header : "";
            String summary = itemRecord.summary != null ? itemRecord.summary : "";
            viewHolder.titleView.setTextColor(ThemeResources
                        .getThemeColor(R.color.Unite_Black_Text));
            viewHolder.titleView.setText(header);
            viewHolder.pageView.setText(itemRecord.status);
            viewHolder.timeView.setText(summary);
            if (!StringUtil.isEmpty(itemRecord.owner)) {
                if (itemRecord.owner.startsWith("http://")) {
                    if (this.imageCache.get(itemRecord.owner) != null) {
                        Bitmap bitmap = BitmapUtil.decodeFileScaled(String
                                .valueOf(this.imageCache.get(itemRecord.owner)),
                                this.context
                                        .getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.ListItem_image_above_width),
                                this.context
                                        .getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.ListItem_image_above_height));
                        viewHolder.coverView.setImageBitmap(bitmap);
                    } else {
                        viewHolder.coverView.setImageDrawable(BookCoverHelper.getCoverDrawable(itemRecord.region,itemRecord.header));
                    }
                } else {
                    if (itemRecord.owner.equals("0")) {
                        viewHolder.coverView.setImageDrawable(BookCoverHelper.getCoverDrawable(itemRecord.region,itemRecord.header));
                    } else {
                        Bitmap bitmap = BitmapUtil
                                .decodeFileScaled(
                                        itemRecord.owner,
                                        this.context
                                                .getResources()
                                                .getDimensionPixelSize(
                                                        R.dimen.ListItem_image_above_width),
                                        this.context
                                                .getResources()
                                                .getDimensionPixelSize(
                                                        R.dimen.ListItem_image_above_height));
                        viewHolder.coverView.setImageBitmap(bitmap);
                    }
                }
            } else {
                viewHolder.coverView.setImageDrawable(BookCoverHelper.getCoverDrawable(itemRecord.region,itemRecord.header));
            }
            int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

            screenWidth -= reservedWidth;
            int width = screenWidth;
            // A count of 1 shows the new icon and reserves the icon and offsets twice. With a 720
            // px screen, width 40 and offsets 10 and 20, the title gets 720 - 140 = 580 px, or 650
            // px without the icon.
            if (itemRecord.count == 1) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.deleteView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.cmcc_reader_icon_new));
                width = screenWidth - (networkIconWidth + frontIconX + textX) * 2;
            } else {
                width = screenWidth - (networkIconWidth + frontIconX + textX);
                viewHolder.deleteView.setVisibility(View.GONE);
            }
            viewHolder.titleView.setMaxWidth(width);
            // Clears any pressed state a recycled row may still carry.
            convertView.setPressed(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * 重置列表
     * 
     * @param items
     *            要设置的列表数据
     */
    public final void setItems(ArrayList items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Drops the inflater, cache, context and list. The list is cleared in place, so the caller's
     * list object is emptied too, and getCount then returns 0.
     */
    public final void release() {
        this.inflater = null;
        if (this.imageCache != null) {
            this.imageCache.clear();
            this.imageCache = null;
        }
        this.context = null;
        if (null != this.items) {
            this.items.clear();
            this.items = null;
            this.notifyDataSetChanged();
        }
    }
}
