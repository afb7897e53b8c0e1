package com.obletec.bplusc.reader.ui.share;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the contact lists, kept as the row's second tag.
 */
final class ContactViewHolder {

    ImageView photoView;

    TextView nameView;

    TextView phoneView;

    ImageView hasAppIcon;

    CheckBox checkBox;

    ContactViewHolder() {
    }
}
