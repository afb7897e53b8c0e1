/*
 * Sends bookmark add and delete requests through presenters that report back to a BookmarkHandler
 * created with this manager. addBookmark records contentId, chapterId and refreshEnabled before
 * sending. The handler and AddResendCallback read these back, so they describe the most recent
 * add. Deletes look up bookmark ids in ShelfBookmarkDao first and DownloadDao second. When no id
 * is found or the request cannot be sent, a local deletion success toast is shown instead.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.ShelfBookmarkDao;
import com.obletec.bplusc.database.form.BookInfoData;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AddBookmarkPresenter;
import com.obletec.bplusc.presenter.BatchDeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.ArrayList;

public final class BookmarkManager
{
    Context context;
    String chapterId;
    String contentId;
    /**
     * Presenters and resend callbacks all post their results to this handler.
     */
    Handler handler;
    protected BookshelfDialogListener listener;
    /**
     * When false, the next result the handler processes shows no toast or dialog and turns this
     * back to true.
     */
    boolean refreshEnabled;
    
    public BookmarkManager(final Context context) {
        super();
        this.handler = new BookmarkHandler(this);
        this.refreshEnabled = true;
        this.context = context;
    }
    
    /**
     * Does nothing, and leaves the stored fields unchanged, unless the network is available and
     * the user is logged in; the request is sent with bookmark type 3.
     */
    public final void addBookmark(final String contentId, int progress, final String chapterId, final boolean refreshEnabled) {
        if (NetworkManager.getInstance().isNetworkAvailable() && LoginModel.isLoggedIn()) {
            this.refreshEnabled = refreshEnabled;
            this.contentId = contentId;
            this.chapterId = chapterId;
            final Bundle data = new Bundle();
            data.putString("contentID", contentId);
            data.putString("chapterID", chapterId);
            data.putInt("position", progress);
            data.putString("bookmarkType", "3");
            new AddBookmarkPresenter(this.handler).sendRequest(data);
        }
    }
    
    /**
     * subtitle serves as the content id for both lookups, and an id from the shelf record wins
     * over DownloadDao's. Without an id, network or valid session, only the local success toast
     * appears; a null subtitle does nothing. Deletes check isSessionValid where addBookmark checks
     * isLoggedIn.
     */
    public final void removeBookmark(String subtitle) {
        if (subtitle != null) {
            final BookInfoData book = ShelfBookmarkDao.getInstance().getBookmark(subtitle);
            String bookmarkId;
            if (book.bookmarkId == null || "".equals(book.bookmarkId)) {
                bookmarkId = DownloadDao.getInstance().queryBookMarkId(subtitle);
            }
            else {
                bookmarkId = book.bookmarkId;
            }
            if (bookmarkId == null) {
                ToastUtil.showToastWithDuration(this.context, this.context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT);
            }
            else if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtil.showToastWithDuration(this.context, this.context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT);
            }
            else if (!LoginModel.isSessionValid()) {
                ToastUtil.showToastWithDuration(this.context, this.context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT);
            }
            else {
                final DeleteBookmarkPresenter deleteBookmarkPresenter = new DeleteBookmarkPresenter(this.handler);
                final Bundle data = new Bundle();
                data.putString("bookmarkId", bookmarkId);
                deleteBookmarkPresenter.sendRequest(data);
            }
        }
    }
    
    /**
     * Skips null content ids and empty bookmark ids, so e.g. three books of which one has no
     * bookmark give a two-id batch. An empty batch, no network or an invalid session each end in
     * the local success toast.
     */
    public final void removeBookmarks(final ArrayList contentIds) {
        final ShelfBookmarkDao shelfBookmarkDao = ShelfBookmarkDao.getInstance();
        final ArrayList<String> bookmarkIds = new ArrayList<String>();
        final int size = contentIds.size();
        for (int i = 0; i < size; ++i) {
            if (contentIds.get(i) != null) {
                final BookInfoData book = shelfBookmarkDao.getBookmark((String) contentIds.get(i));
                if (book.bookmarkId != null && !"".equals(book.bookmarkId)) {
                    bookmarkIds.add(book.bookmarkId);
                }
                else {
                    final String bookmarkId = DownloadDao.getInstance().queryBookMarkId((String) contentIds.get(i));
                    if (bookmarkId != null && !"".equals(bookmarkId)) {
                        bookmarkIds.add(bookmarkId);
                    }
                }
            }
        }
        if (bookmarkIds.size() <= 0) {
            ToastUtil.showToastWithDuration(this.context, this.context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT);
        }
        else if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(this.context, this.context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT);
        }
        else if (!LoginModel.isSessionValid()) {
            ToastUtil.showToastWithDuration(this.context, this.context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT);
        }
        else {
            final BatchDeleteBookmarkPresenter batchDeleteBookmarkPresenter = new BatchDeleteBookmarkPresenter(this.handler);
            final Bundle data = new Bundle();
            data.putStringArrayList("bookmarkIds", bookmarkIds);
            batchDeleteBookmarkPresenter.sendRequest(data);
        }
    }
    
    public final void setListener(final BookshelfDialogListener listener) {
        this.listener = listener;
    }
    
}
