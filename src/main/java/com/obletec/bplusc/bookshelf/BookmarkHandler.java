/*
 * Processes the results of the bookmark add and delete requests that BookmarkManager sends through
 * this handler, storing new bookmark ids and giving feedback by toast or error dialog. Message 4
 * carries an add result. Message 122 is parsed the same way but gives no feedback. Both store the
 * returned id in ShelfBookmarkDao when the book is on the shelf, otherwise in DownloadDao.
 * Messages 38, 97 and 99 report deletions. The manager's refreshEnabled flag acts as a one-shot
 * mute: when it is false, the next message handled shows no feedback and sets it back to true.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.BookInfoData;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.media.BookmarkResultParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;

final class BookmarkHandler extends Handler
{
    final BookmarkManager outer;
    
    BookmarkHandler(final BookmarkManager bookmarkManager) {
        super();
        this.outer = bookmarkManager;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        final int what = message.what;
        final String resultCode = String.valueOf(message.arg1);
        // Any progress dialog is dismissed before the result is examined, whatever the message.
        if (this.outer.listener != null) {
            this.outer.listener.dismissDialog();
        }
        // Add result: arg1 holds the result code and obj the ResponseData.
        if (4 == what) {
            final BookmarkManager outer = this.outer;
            final String code = String.valueOf(message.arg1);
            final ResponseData response = (ResponseData)message.obj;
            if (StringUtil.parseInt(code, -1) == 0) {
                // Which success toast appears depends on whether the shelf record already had a
                // bookmark id before this result is stored below.
                final BookInfoData book = ShelfBookmarkDao.getInstance().getBookmark(outer.contentId);
                if (!outer.refreshEnabled) {
                    outer.refreshEnabled = true;
                }
                else if (book.bookmarkId == null || "".equals(book.bookmarkId)) {
                    ToastUtil.showToastWithDuration(outer.context, outer.context.getString(R.string.abstract_addshelfbookmark_from_bs_successed), Toast.LENGTH_SHORT);
                }
                else {
                    ToastUtil.showToastWithDuration(outer.context, outer.context.getString(R.string.abstract_addshelfbookmark_has_exist), Toast.LENGTH_SHORT);
                }
                
            }
            // Codes other than 0 and 3124 are failures. -1 and 7071 open an error dialog whose
            // retry repeats the add through AddResendCallback. 3125 shows its own message, and
            // other codes show nothing.
            if (StringUtil.parseInt(code, -1) != 0 && StringUtil.parseInt(code, -1) != 3124) {
            	if (!outer.refreshEnabled) {
                    outer.refreshEnabled = true;
                }
                else {
                    switch (StringUtil.parseInt(code, -1)) {
                        case -1:
                        case 7071:
                            // A new error dialog is shown only when ErrorDialog.dismissDialogs
                            // returns false.
                            if (!ErrorDialog.dismissDialogs(outer.context)) {
                                new ErrorDialog(outer.context).handleError(code, new AddResendCallback(outer));
                            }
                            break;
                        case 3124:
                            ToastUtil.showToastWithDuration(outer.context, outer.context.getString(R.string.abstract_addshelfbookmark_has_exist), Toast.LENGTH_SHORT);
                            break;
                        case 3125:
                            ToastUtil.showToastWithDuration(outer.context, outer.context.getString(R.string.server_response_3125), Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }
            else {
                // Codes 0 and 3124 both land here, so an add reported as existing still stores the
                // returned id; e.g. code 3124 for a shelf book updates ShelfBookmarkDao, then
                // shows the exists toast if not muted.
                if (response != null) {
                    BookmarkResultParser.getInstance();
                    final String bookmarkId = BookmarkResultParser.parseAddResult(response).getBookmarkId();
                    if (ShelfBookmarkDao.getInstance().isOnShelf(outer.contentId)) {
                        ShelfBookmarkDao.getInstance().updateBookmarkId(outer.contentId, bookmarkId);
                    }
                    else {
                        DownloadDao.getInstance().updateBookMarkId(outer.contentId, bookmarkId);
                    }
                    response.release();
                }
                if (StringUtil.parseInt(code, -1) == 3124 && outer.refreshEnabled) {
                    ToastUtil.showToastWithDuration(outer.context, outer.context.getString(R.string.abstract_addshelfbookmark_has_exist), Toast.LENGTH_SHORT);
                }
            }
        }
        if (122 == what) {
            final BookmarkManager outer = this.outer;
            final String code = String.valueOf(message.arg1);
            final ResponseData response = (ResponseData)message.obj;
            // Only a zero code with a response stores the id; any other result is dropped without
            // feedback.
            if (StringUtil.parseInt(code, -1) == 0 && response != null) {
                BookmarkResultParser.getInstance();
                final String bookmarkId = BookmarkResultParser.parseAddResult(response).getBookmarkId();
                if (ShelfBookmarkDao.getInstance().isOnShelf(outer.contentId)) {
                    ShelfBookmarkDao.getInstance().updateBookmarkId(outer.contentId, bookmarkId);
                }
                else {
                    DownloadDao.getInstance().updateBookMarkId(outer.contentId, bookmarkId);
                }
                response.release();
            }
        }
        
        // Runs for every message after the blocks above; for messages 4 and 122 it only resets the
        // mute, since the switch has no case for them.
        if (!this.outer.refreshEnabled) {
            this.outer.refreshEnabled = true;
        }
        else {
            switch (what) {
                case 38:
                    // Single delete: on -1 or 7071, obj must be the bookmark id String for the
                    // retry callback; other failure codes show nothing.
                    if ("0".equals(resultCode)) {
                        ToastUtil.showToast(this.outer.context, this.outer.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed));
                    }
                    else if ((resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) && message.obj instanceof String) {
                        final String bookmarkId = (String)message.obj;
                        if (!ErrorDialog.dismissDialogs(this.outer.context)) {
                            new ErrorDialog(this.outer.context).handleError(resultCode, new DeleteResendCallback(this, bookmarkId));
                            break;
                        }
                        break;
                    }
                    break;
                case 97:
                    // Batch delete: only 7071 offers a retry, with obj as the id list; any other
                    // nonzero code is reported as a local deletion success.
                    if ("0".equals(resultCode)) {
                        ToastUtil.showToast(this.outer.context, this.outer.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed));
                    }
                    else if (resultCode.equalsIgnoreCase("7071")) {
                        final ArrayList bookmarkIds = (ArrayList)message.obj;
                        if (!ErrorDialog.dismissDialogs(this.outer.context)) {
                            new ErrorDialog(this.outer.context).handleError(resultCode, new DeleteListResendCallback(this, bookmarkIds));
                        }
                    }
                    else {
                        ToastUtil.showToastWithDuration(this.outer.context, this.outer.context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT);
                    }
                    break;
                case 99:
                    // Any nonzero code here is reported as a local deletion success.
                    if ("0".equals(resultCode)) {
                        ToastUtil.showToast(this.outer.context, this.outer.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed));
                    }
                    else {
                        ToastUtil.showToast(this.outer.context, this.outer.context.getString(R.string.abstract_delete_local_shelfbookmark_success));
                    }
                    break;
            }
        }
    }
}
