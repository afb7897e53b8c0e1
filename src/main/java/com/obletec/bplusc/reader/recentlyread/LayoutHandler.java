/*
 * On any message, resets the note list's layout to fill its parent in both directions. The message
 * content is ignored.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

final class LayoutHandler extends Handler{

	final MySpaceNoteView parent;
	
	LayoutHandler(MySpaceNoteView parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// New parameters are built each time, so any earlier layout rules on the list are dropped.
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		parent.noteListView.setLayoutParams(layoutParms);
		super.handleMessage(msg);
	}

}
