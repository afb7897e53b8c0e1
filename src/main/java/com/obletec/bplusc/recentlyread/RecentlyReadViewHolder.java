/*
 * Groups one row's cover, delete, selection, title, page and time views with the ItemRecord shown,
 * tied to the adapter that created it.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemRecord;

final class RecentlyReadViewHolder {
	public ImageView coverView;
	public ImageView deleteView;
	public ImageView selectView;
	public TextView titleView;
	public TextView pageView;
	public TextView timeView;
	public View itemView;
	public ItemRecord item;

	final RecentlyReadAdapter owner;

	RecentlyReadViewHolder(RecentlyReadAdapter adapter) {
		owner = adapter;
	}
}
