/*
 * Dismisses the dialog, hands the share to the BSView web screen and then finishes the
 * RecommendBook activity. The intent carries the share list, the content id and a source tag, and
 * the text it carries depends on the message and on RecommendBook.style.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.web.BSView;
import com.evnoto.client.R;

final class RecommendBookWebShareListener implements View.OnClickListener {

    final RecommendBook recommendBook;

    final ReaderDialog dialog;

    RecommendBookWebShareListener(RecommendBook recommendBook, ReaderDialog dialog) {
        this.recommendBook = recommendBook;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        Intent intent = new Intent (recommendBook, BSView.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", this.recommendBook.shareList);
        // A blank or spaces-only message falls back: style 0 sends the book name, and any other
        // style sends two joined hint strings plus the style. A non-blank message is sent
        // untrimmed as the content.
        if(("").equals(this.recommendBook.message.trim())) {
        	if(this.recommendBook.style == 0)
        		intent.putExtra("BOOKNAME_TAG", this.recommendBook.bookName);
        	else {
        		intent.putExtra("CONTENT_TAG", this.recommendBook.getString(R.string.share_service_hint) + this.recommendBook.getString(R.string.share_wibo_hint));
        		intent.putExtra("style", this.recommendBook.style);
        	}
        }
        else {
        	intent.putExtra("CONTENT_TAG", this.recommendBook.message);
        }
        intent.putExtra("CONTENT_ID_TAG", this.recommendBook.contentId);
        intent.putExtra("BIND_FROM_TAG", "FROM_RECOMMEND_TAG");
        recommendBook.startActivity(intent);        
        // Finishing after startActivity means going back from BSView does not return to this
        // screen.
        this.recommendBook.finish ();
    }
}
