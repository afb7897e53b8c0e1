/*
 * Caches a row's name TextView and search ImageView, so EnterpriseListAdapter looks them up only
 * once per inflated row.
 */
package com.obletec.bplusc.layout;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder { 
	final EnterpriseListAdapter adapter;
    TextView nameView; 
    ImageView searchIcon;
    ViewHolder(EnterpriseListAdapter adapter) {
    	this.adapter = adapter;
    }
 };
