/*
 * Logs the same delete event as DeleteClickListener and dismisses the detail dialog. It then hands
 * the item to a ShelfOperationManager to show its delete dialog, with results routed through a
 * FolderOperationListener.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.util.TrackHelper;

/** 删除该书响应监听器 */
final class DeleteLayoutClickListener implements View.OnClickListener
{
	final LocalBookDetailDialog owner;
	
	DeleteLayoutClickListener(LocalBookDetailDialog owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(View v)
	{
		TrackHelper.getInstance();
		TrackHelper.onEvent(owner.context, "bs_longPC_delete", "");
		owner.dismiss();
		new ShelfOperationManager(owner.context, new FolderOperationListener(owner)).showDeleteDialog(owner.item);
	}
}
