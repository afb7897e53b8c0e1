/*
 * WebChromeClient holding the rich-info screen; it overrides nothing, so default browser behaviour
 * applies.
 */
package com.obletec.bplusc.reader;

import android.webkit.WebChromeClient;

final class ChapterProductChromeClient extends WebChromeClient {
    final ChapterProductRichInfo richInfo;

    ChapterProductChromeClient(ChapterProductRichInfo info) {
        this.richInfo = info;
    }
}
