package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	final MySpaceNoteView parent;
	
	GroupClickListener(MySpaceNoteView parent)
	{
		this.parent = parent;
	}

	@Override
	public boolean onGroupClick(ExpandableListView l, View v, int pos, long id) {
		// Posts an empty message to messageHandler after 10 ms. Returning false lets the list expand
		// or collapse the group as usual.
		parent.messageHandler.sendEmptyMessageDelayed(0, 10);
		return false;
	}
}
