/*
 * Handles confirmation of the long-press action dialog by deleting the bookmark of the selected
 * row. A row whose content ID is empty is reset locally and the list is reloaded at once. Any
 * other row sends a delete request through a presenter bound to the owner view's handler, which
 * receives the result.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.form.DataList;
import com.obletec.bplusc.fasciclemanagement.ActionDialogListener;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.ItemRecord;

final class RecentlyReadDeleteCallback implements ActionDialogListener {
	final RecentlyReadMoreView owner;

	RecentlyReadDeleteCallback(RecentlyReadMoreView ctx) {
		owner = ctx;
	}
	
	@Override
	public final void onConfirm() {
		// Drops the owner's reference first, so the owner no longer holds this dialog.
		owner.actionDialog = null;
		// The long-click listener stored selectedPosition when the dialog was opened.
		ItemRecord record = (ItemRecord) owner.adapter.getItem(owner.selectedPosition);
		if (record != null) {
			owner.showLoadingHint();
			owner.paused = true;
			// loadRecentItems builds code as contentId|bookmarkId, so a local row such as "|42"
			// splits into "" and "42".
			String codes[] = record.code.split("\\|");
			String mContentID = codes[0];
			String mBookMarkid = codes[1];
			String code = StatusCodes.code19 + (StatusCodes.timeoutShort + 4);
			String description = "delete listview item entered: mContentID=" + mContentID + ", mBookMarkid=" + mBookMarkid;
			TrackLogHelper.getInstance().logDebug(owner.mParent,
					new CallInfo("Service", code), description);

			owner.requestPending = false;
			// Empty content ID: the bookmark is reset in the local store and the list is rebuilt
			// without any network request.
			if (StringUtil.isEmpty(mContentID)) {
				SystemBookmarkDao dao = SystemBookmarkDao.getInstance();
				dao.resetDownloadPage(mBookMarkid);
				owner.resetLoadingState();
				owner.hideCancelView();
				owner.refreshList((DataList) null);
				return ;
			}
			SuperAbstractActivity parent = owner.mParent;
			Handler handler = owner.handler;
			DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(
					handler);
			Bundle bundle = new Bundle();
			bundle.putString("bookmarkId", mBookMarkid);
			presenter.sendRequest(bundle);
		}
	}
}
