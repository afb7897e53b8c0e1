/*
 * Login callback whose execute opens the book's comment page in CommonWebPage, or shows a long
 * toast when there is no network.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.evnoto.client.R;

/**
 * 评论: after login the book's comment list opens, as the exit hint's 评论 opens it (ExitBookstoreTask).
 */
final class CommentListAction extends LoginCallback {
    final BookReader reader;

    CommentListAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        // The network is checked when execute runs, so no page is started while offline.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader.context,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(reader, CommonWebPage.class);
            // The page URL comes from PaperUtils.buildPlaylistUrl for the reader's content id, and
            // CommonWebPage.TOP_TITLE_ID_BOOKSTORE is passed as the right_icon extra.
            intent.putExtra("URL", PaperUtils.buildPlaylistUrl(reader.contentId));
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            reader.startActivity(intent);
        }
    }
}
