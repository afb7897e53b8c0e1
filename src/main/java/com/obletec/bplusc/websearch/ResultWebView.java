/*
 * A FilterWebView built for the web search result page, keeping a reference to that page.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;

import com.obletec.bplusc.web.FilterWebView;

/**
 * 搜索结果页的 WebView
 */
final class ResultWebView extends FilterWebView {
    final WebSearchResultPage page;

    ResultWebView(Context context, WebSearchResultPage page) {
        super(context);
        this.page = page;
    }
}
