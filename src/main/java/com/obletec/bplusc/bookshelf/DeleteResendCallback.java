/*
 * Retry hook for a failed single bookmark delete. When retry is true, it resends the stored
 * bookmark id through a DeleteBookmarkPresenter on the manager's handler, where BookmarkHandler
 * handles the outcome again. Otherwise it does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;

final class DeleteResendCallback implements ResendRequestCallback
{
    final String bookmarkId;
    final BookmarkHandler outer;
    
    DeleteResendCallback(final BookmarkHandler bookmarkHandler, final String bookmarkId) {
        super();
        this.outer = bookmarkHandler;
        this.bookmarkId = bookmarkId;
    }
    
    @Override
    public final void resendRequest(final boolean retry) {
        if (retry) {
            final DeleteBookmarkPresenter deleteBookmarkPresenter = new DeleteBookmarkPresenter(this.outer.outer.handler);
            final Bundle data = new Bundle();
            data.putString("bookmarkId", this.bookmarkId);
            deleteBookmarkPresenter.sendRequest(data);
        }
    }
}
