/*
 * Handles the "classify to" action of the book detail dialog. It first logs a tracking event. With
 * no folders yet, it opens a folder-name dialog to create a first folder that holds only this
 * book. Otherwise it shows a folder list dialog at the bottom of the screen and passes the
 * dialog's callback on to it. The detail dialog is dismissed in both cases.
 */
package com.obletec.bplusc.bookshelf;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletec.bplusc.bookshelf.folder.FolderListDialog;
import com.obletec.bplusc.bookshelf.folder.FolderNameDialog;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.List;

/** 分类到... */
final class ClassifyClickListener implements View.OnClickListener
{
	final LocalBookDetailDialog owner;
	
	ClassifyClickListener(LocalBookDetailDialog owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(View v)
	{
		TrackHelper.getInstance();
		TrackHelper.onEvent(owner.context, "bs_longPC_classTo", "");
		// An empty folder list leaves nothing to pick from, so the one-book list goes straight to
		// naming a new folder.
		if(BookShelfManager.getInstance(owner.context).getFolders().size() == 0)
		{
			List<LocalBookItem> data = new ArrayList<LocalBookItem>();
			data.add(owner.item);
			
			FolderNameDialog dialog = new FolderNameDialog(owner.context, data);
			dialog.show();
		}
		else
		{
			FolderListDialog dialog = new FolderListDialog(owner.context, owner.item, owner.callback);
			DisplayMetrics dm = owner.getContext().getResources().getDisplayMetrics();
			
			// The list dialog spans the full screen width in pixels, dims what is behind it by
			// 0.25 and is drawn at 0.95 opacity.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			 lp.dimAmount = 0.25f;
			 lp.alpha = 0.95f; // 透明度
			 lp.width = dm.widthPixels;
			 dialog.getWindow().setAttributes(lp);
			 dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.mystyle);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		owner.dismiss();
	}
}
