/*
 * Login callback that opens the comment page on the shown article once the user has logged in.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * After login the comment page opens on the article shown (the bid of its ids), as the comment button asked.
 */
final class LoginListener extends LoginCallback {
    final MnPaperReader reader;

    LoginListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        // Skipped when this reader is no longer the current instance, so a closed reader does not
        // open the comment page.
        if (MnPaperReader.instance != this.reader) {
            return;
        }
        Intent intent = new Intent(this.reader, CommentIssue.class);
        // The contentID extra is the bid value taken from the ids of the shared article.
        intent.putExtra("contentID", MnPaperReader.getUrlParam(this.reader.shareBean.getIds(), "bid"));
        this.reader.startActivity(intent);
    }
}
