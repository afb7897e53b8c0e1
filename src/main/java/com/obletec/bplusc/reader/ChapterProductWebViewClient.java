/*
 * Dismisses the loading dialog when a page finishes, but only while loadingShown is set and the
 * dialog is actually showing. clearLoadingShown runs before the dismiss.
 */
package com.obletec.bplusc.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ChapterProductWebViewClient extends WebViewClient {
    final ChapterProductRichInfo richInfo;

    ChapterProductWebViewClient(ChapterProductRichInfo info) {
        this.richInfo = info;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (richInfo.loadingShown) {
            ChapterProductRichInfo.clearLoadingShown(richInfo);
            if (richInfo.loadingDialog != null && richInfo.loadingDialog.isShowing()) {
                richInfo.loadingDialog.dismiss();
            }
        }
        super.onPageFinished(view, url);
    }
}
