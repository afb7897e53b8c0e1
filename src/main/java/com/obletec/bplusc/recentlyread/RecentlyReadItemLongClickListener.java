/*
 * Opens the bottom action dialog on a long press and stores the pressed row for the delete
 * callback; returning true consumes the event.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;
import android.widget.AdapterView;


final class RecentlyReadItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final RecentlyReadMoreView owner;

	RecentlyReadItemLongClickListener(RecentlyReadMoreView ctx) {
		owner = ctx;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		owner.showBottomDialog();
		owner.selectedPosition = position;
		return true;
	}
	
}
