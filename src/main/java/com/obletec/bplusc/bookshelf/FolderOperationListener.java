/*
 * Adapts the detail dialog for shelf operations. Only onRefresh acts, forwarding to the dialog
 * callback's onPrepare; onPrepare and onFinish are empty.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderActionCallback;

final class FolderOperationListener implements FolderActionCallback
{
	final LocalBookDetailDialog owner;

	FolderOperationListener(LocalBookDetailDialog owner)
	{
		this.owner = owner;
	}
	
	public final void onRefresh()
	{
		owner.callback.onPrepare();
	}
	
	public final void onPrepare()
	{
	}
	
	public final void onFinish()
	{
	}
}
