/*
 * JSWebView that keeps a reference to the ResultDialog it belongs to and adds no behaviour of its
 * own.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

/**
 * 摇奖结果页的 WebView
 */
final class ResultWebView extends JSWebView {
    final ResultDialog activity;

    ResultWebView(Context context, ResultDialog activity) {
        super(context);
        this.activity = activity;
    }
}
