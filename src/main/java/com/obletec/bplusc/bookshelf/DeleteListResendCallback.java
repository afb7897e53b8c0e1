/*
 * Retry hook for a failed batch bookmark delete. When retry is true, it resends the same id list
 * through a BatchDeleteBookmarkPresenter bound to the manager's handler, so BookmarkHandler
 * handles the result again. When retry is false, it does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.BatchDeleteBookmarkPresenter;

import java.util.ArrayList;

final class DeleteListResendCallback implements ResendRequestCallback
{
    final BookmarkHandler outer;
    final ArrayList bookmarkIds;
    
    DeleteListResendCallback(final BookmarkHandler bookmarkHandler, final ArrayList bookmarkIds) {
        super();
        this.outer = bookmarkHandler;
        this.bookmarkIds = bookmarkIds;
    }
    
    @Override
    public final void resendRequest(final boolean retry) {
        if (retry) {
            final BatchDeleteBookmarkPresenter batchDeleteBookmarkPresenter = new BatchDeleteBookmarkPresenter(this.outer.outer.handler);
            final Bundle data = new Bundle();
            data.putStringArrayList("bookmarkIds", this.bookmarkIds);
            batchDeleteBookmarkPresenter.sendRequest(data);
        }
    }
}
