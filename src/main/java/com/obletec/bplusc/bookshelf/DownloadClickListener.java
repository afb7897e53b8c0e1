/*
 * Click handler for a download action in the local shelf's reader dialog: it closes the dialog,
 * then either refuses because the session is invalid or acts on the chosen DownloadItem.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.request.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.evnoto.client.R;

final class DownloadClickListener implements View.OnClickListener
{
    final LocalBookShelfView outer;
    final DownloadItem item;
    final ReaderDialog dialog;
	final int position;
    
    DownloadClickListener(final LocalBookShelfView shelfView, final ReaderDialog dialog, final DownloadItem item) {
        super();
        this.outer = shelfView;
        this.dialog = dialog;
        this.item = item;
        this.position = 0;
    }
    
    @Override
    public final void onClick(final View view) {
        // The dialog closes before the session check, so it is gone even when the download is
        // refused.
        this.dialog.dismiss();
        if (!LoginModel.isSessionValid()) {
    		// A duration of 0 equals Toast.LENGTH_SHORT.
    		ToastUtil.showToastWithDuration(outer.activity, outer.activity.getResources()
    				.getString(R.string.can_not_download), 0);		
    	} else {
            // With segments, the read record is updated and the store page for this content id
            // opens. Otherwise the item is marked not ordered, reset to paused with progress 0, saved, and
            // the shelf is updated.
            if (item.segments.size() > 0) {
                // The read position is recorded with the item's chapterIndex before leaving for
                // the store page.
                outer.bookDatabase.updateRecord(this.item.contentId, this.item.chapterIndex);
                DownloadHelper.getInstance();
                final Context context = outer.activity;
                final String contentId = item.contentId;
                // The page opens in CommonWebPage with the bookstore icon on the right, addressed
                // by the item's content id.
                final Intent intent = new Intent(context, CommonWebPage.class);
                intent.putExtra("URL", "http://wap.bookstore.example/rbc/l/v.jsp?vt=3&bid=" + contentId);
                intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                context.startActivity(intent);
            }
            else {
                this.item.ordered = false;
                this.item.progress = 0;
                // The paused status is stored as the DownloadState ordinal, so reordering that
                // enum changes the stored value.
                this.item.status = DownloadState.DOWNLOAD_PAUSE.ordinal();
                // The item is saved through BookShelfManager before refreshAdapter runs, so the
                // redrawn shelf shows the reset item.
                BookShelfManager.getInstance(this.outer.activity).updateDocument(this.item);
                this.outer.refreshAdapter();
            }
    	}
    }
}
