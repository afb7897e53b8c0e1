/*
 * Confirm action for the batch delete dialog. It reads the checkbox only when run, so deleteBatch
 * gets the state the user left at confirm time.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

import java.util.List;

final class ConfirmBatchDeleteTask implements Runnable
{
	final ShelfOperationManager owner;
	final List list;
	final CheckBox checkBox;

	ConfirmBatchDeleteTask(ShelfOperationManager owner, List list, CheckBox checkBox)
	{
		this.owner = owner;
		this.list = list;
		this.checkBox = checkBox;
	}

	@Override
	public final void run()
	{
		boolean checked = this.checkBox.isChecked();
		this.owner.deleteBatch(this.list, checked);
	}
}
