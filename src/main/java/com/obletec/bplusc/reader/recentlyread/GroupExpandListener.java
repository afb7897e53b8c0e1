package com.obletec.bplusc.reader.recentlyread;

import android.widget.ExpandableListView;

/**
 * Collapses every group other than the one just expanded, so at most one group stays open;
 * groupList must not be null.
 */
final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final MySpaceNoteView parent;
	
	GroupExpandListener(MySpaceNoteView parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i=0; i<parent.groupList.size(); i++) {
			if(groupPosition != i) {
				parent.noteListView.collapseGroup(i);
			}
		}
	}
}
