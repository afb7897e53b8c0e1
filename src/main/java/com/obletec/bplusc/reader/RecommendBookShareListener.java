/*
 * Dismisses the dialog, caps the RecommendBook message at 100 characters, shows progress and sends
 * a share request through ShareWiboPresenter. The presenter gets the RecommendBook handler, and
 * the bundle carries the content id, the message and the share list under fixed keys.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.ShareWiboPresenter;
import com.obletec.bplusc.reader.ui.ReaderDialog;

final class RecommendBookShareListener implements View.OnClickListener {

    final RecommendBook recommendBook;

    final ReaderDialog dialog;

    RecommendBookShareListener(RecommendBook recommendBook, ReaderDialog dialog) {
        this.recommendBook = recommendBook;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // A 150-character message is cut to its first 100, and exactly 100 is kept whole. The cut
        // is written back to recommendBook.message, so later uses see the shortened text.
        if(this.recommendBook.message.length() >= 100)
        	this.recommendBook.message = this.recommendBook.message.substring(0,100);
        
        RecommendBook.showProgressDialog(recommendBook);
        ShareWiboPresenter shareWiboPresenter = new ShareWiboPresenter (recommendBook.handler);

        Bundle data = new Bundle();
        data.putString("contentID", this.recommendBook.contentId);
        data.putString("content", this.recommendBook.message);
        data.putString("weiboList", this.recommendBook.shareList);
        shareWiboPresenter.sendRequest(data);                        

    }
}
