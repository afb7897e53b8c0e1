/*
 * Adapts a list of ContactInfo entries to rows of the share contact list, reusing row views
 * through a ContactViewHolder. Each row stores its list position under tag_first and its holder
 * under tag_second, and the click listeners read both tags to find the entry and the row's
 * widgets. The row's checkbox mirrors the entry's selected flag but is made non-focusable and
 * non-clickable, so a tap reaches the list's item click listener.
 */
package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnoto.client.R;

import java.util.ArrayList;

final class ContactsAdapter extends BaseAdapter
{
    /**
     * Raw list; getView casts each element to ContactInfo, and getCount calls size() on it, so it
     * must be non-null when the list asks for the count.
     */
    ArrayList contacts;
    private LayoutInflater inflater;
    final ContactsActivity activity;
    
    public ContactsAdapter(final ContactsActivity activity, final ArrayList contacts) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater)activity.getBaseContext().getSystemService("layout_inflater");
        this.contacts = contacts;
    }
    
    public final int getCount() {
        return this.contacts.size();
    }
    
    public final Object getItem(final int position) {
        return this.contacts.get(position);
    }
    
    public final long getItemId(final int position) {
        // The position serves as the id, so an id names an entry only while the list keeps its
        // order.
        return position;
    }
    
    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        if (this.contacts != null && this.contacts.size() != 0) {
            final ContactInfo contactInfo = (ContactInfo)this.contacts.get(position);
            ContactViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.share_contact_list_item_layout, viewGroup, false);
                holder = new ContactViewHolder();
                holder.photoView = (ImageView)convertView.findViewById(R.id.photo);
                holder.nameView = (TextView)convertView.findViewById(R.id.name);
                holder.phoneView = (TextView)convertView.findViewById(R.id.phone);
                holder.hasAppIcon = (ImageView)convertView.findViewById(R.id.has_app);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.select_checkbox);
                // Taking focus and clicks away from the checkbox lets the whole row receive item
                // clicks.
                holder.checkBox.setFocusable(false);
                holder.checkBox.setFocusableInTouchMode(false);
                holder.checkBox.setClickable(false);
                convertView.setTag(R.id.tag_first, (Object)position);
                convertView.setTag(R.id.tag_second, (Object)holder);
            }
            else {
                holder = (ContactViewHolder)convertView.getTag(R.id.tag_second);
                // The position tag is set again on reuse because a recycled view may have shown
                // another entry.
                convertView.setTag(R.id.tag_first, (Object)position);
            }
            // Width left for the name after margins, checkbox and photo
            int maxNameWidth = this.activity.getResources().getDisplayMetrics().widthPixels - (int)(2.0f * this.activity.getResources().getDimension(R.dimen.contacts_list_margin_left) + this.activity.getResources().getDimension(R.dimen.contacts_item_checkbox_height) + 4.0f * this.activity.getResources().getDimension(R.dimen.contacts_item_photo_margin_left) + this.activity.getResources().getDimension(R.dimen.contacts_item_photo_width));
            // Worked example: on a 1080-pixel screen with margin 16, checkbox 48, photo margin 8
            // and photo 96, the name gets 1080 - (32 + 48 + 32 + 96) = 872 pixels, and the has-app
            // icon's height is taken off that as well.
            if (contactInfo.hasApp()) {
                holder.hasAppIcon.setImageResource(R.drawable.share_contact_has_app_icon);
                holder.hasAppIcon.setVisibility(View.VISIBLE);
                maxNameWidth -= (int)this.activity.getResources().getDimension(R.dimen.contacts_item_has_app_icon_height);
            }
            else {
                holder.hasAppIcon.setVisibility(View.GONE);
            }
            if (contactInfo.getName() != null) {
                holder.nameView.setText((CharSequence)contactInfo.getName());
                holder.nameView.setMaxWidth(maxNameWidth);
            }
            if (contactInfo.getPhone() != null) {
                holder.phoneView.setText((CharSequence)contactInfo.getPhone());
            }
            final Bitmap photo = contactInfo.getPhoto();
            if (photo != null) {
                holder.photoView.setImageBitmap(photo);
            }
            else {
                // A default drawable replaces a missing photo so a recycled row does not keep the
                // previous contact's picture.
                holder.photoView.setImageResource(R.drawable.share_contact_photo_default);
            }
            holder.checkBox.setChecked(contactInfo.isSelected());
        }
        else {
            convertView = null;
        }
        return convertView;
    }
}
