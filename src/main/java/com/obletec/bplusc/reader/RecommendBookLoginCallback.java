/*
 * Resend callback for the RecommendBook screen. When resend is true, it shows the progress dialog
 * and repeats the send request; when resend is false, it does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.ResendRequestCallback;

final class RecommendBookLoginCallback implements ResendRequestCallback {

    final RecommendBook recommendBook;

    RecommendBookLoginCallback(RecommendBook recommendBook) {
        this.recommendBook = recommendBook;
    }

	@Override
	public final void resendRequest (boolean resend) {
		if (resend) {
			// The progress dialog is shown before the request starts, the same order the send
			// button uses.
			RecommendBook.showProgressDialog(recommendBook);
			RecommendBook.sendRequest(recommendBook);
		}
	}
}
