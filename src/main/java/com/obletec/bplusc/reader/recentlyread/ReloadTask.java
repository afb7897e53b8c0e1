/*
 * Runs after login: reloads the notes, then switches the main activity to its personal tab.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;

final class ReloadTask extends LoginCallback{
	
	final MySpaceNoteView parent;
	
	ReloadTask(MySpaceNoteView parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void execute() {
		parent.reloadNotes();
		LocalMainActivity.getInstance().showPersonalTabFromMenu();
	}
}
