/*
 * Logs a delete event and dismisses the detail dialog. It then opens a ShareDialog built from the
 * book's info, with a literal "1" and a true flag, and stores it in the owner's detailDialog
 * field.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.util.TrackHelper;

/** 删除该书响应监听器 */
final class DeleteClickListener implements View.OnClickListener
{
	final LocalBookDetailDialog owner;
	
	DeleteClickListener(LocalBookDetailDialog owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(View v)
	{
		TrackHelper.getInstance();
		TrackHelper.onEvent(owner.context, "bs_longPC_delete", "");
		owner.dismiss();
		// A new dialog is created only when none exists or the previous one is no longer showing,
		// so repeated taps do not stack dialogs.
		if(owner.detailDialog == null || !owner.detailDialog.isShowing())
		{
			owner.detailDialog = new ShareDialog(owner.context,
					null,
					owner.item.bookInfo.contentName, 
					owner.item.bookInfo.coverKey, 
					"1", 
					owner.item.bookInfo.contentId, 
					owner.item.bookInfo.chapterId, 
					owner.item.bookInfo.title, 
					owner.item.bookInfo.contentType, true);
			owner.detailDialog.show();
		}
	}
}
