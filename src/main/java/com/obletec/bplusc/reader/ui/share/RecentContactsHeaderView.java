/*
 * Header view for the recent-contacts section that inflates contact_header_view and wraps it. It
 * exposes the inner recent ListView, shows or hides the layout holding that list, and sets a
 * styled title from Spanned text such as the HTML-colored search count.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnoto.client.R;

public final class RecentContactsHeaderView extends LinearLayout {
	private Context context;
	private ListView listView;
	private LinearLayout layout;
	private TextView titleView;
	
	public RecentContactsHeaderView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflated with no parent and then added as the only child, so this LinearLayout is one
		// extra wrapper around the layout's root view.
		View view = inflater.inflate(R.layout.contact_header_view, null);
		listView = (ListView)view.findViewById(R.id.recent_listview);
		layout = (LinearLayout)view.findViewById(R.id.recent_list_layout);
		titleView = (TextView)view.findViewById(R.id.list_title);
		addView(view);
	}
	
	public ListView getListView() {
		return this.listView;
	}
	
	public void hideRecentList() {
		layout.setVisibility(GONE);
	}
	
	public void showRecentList() {
		layout.setVisibility(VISIBLE);
	}
	
	public void setTitle(Spanned format) {
		titleView.setText(format);
	}

}
