/*
 * Retry hook for a failed add-bookmark request: it calls BookmarkManager.addBookmark again with
 * the manager's stored contentId, chapterId and refreshEnabled at position 0, whatever retry
 * holds.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.ResendRequestCallback;

final class AddResendCallback implements ResendRequestCallback
{
    final BookmarkManager outer;
    
    AddResendCallback(final BookmarkManager bookmarkManager) {
        super();
        this.outer = bookmarkManager;
    }
    @Override
	public final void resendRequest(boolean retry) {
		outer.addBookmark(outer.contentId, 0, outer.chapterId,
				outer.refreshEnabled);
	}
}
