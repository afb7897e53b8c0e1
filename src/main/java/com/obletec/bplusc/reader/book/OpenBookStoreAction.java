/*
 * Opens the book store web page for the reader's content when execute runs. With no network, it
 * shows the network error hint as a long toast and starts nothing.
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

final class OpenBookStoreAction extends LoginCallback {
    final BookReader reader;

    OpenBookStoreAction(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtil.showToastWithDuration(reader.context,
                    reader.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
        } else {
            // The Intent's context is the static BookReader.instance while the start goes through
            // this reader, so that static field must be set before this runs.
            Intent intent = new Intent(BookReader.instance, CommonWebPage.class);
            // The page URL comes from PaperUtils.buildPlayUrl with the content id, and
            // CommonWebPage reads it under the "URL" key.
            intent.putExtra("URL", PaperUtils.buildPlayUrl(reader.contentId));
            // right_icon picks the bookstore variant of the page's top title.
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            reader.startActivity(intent);
        }
    }
}
