/*
 * Hides the soft keyboard when a touch starts on the result view, then lets the touch continue.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 触摸结果页时收起搜索框的软键盘；触摸事件继续交给 WebView
 */
final class WebViewTouchListener implements View.OnTouchListener {
    final WebSearchResultPage page;

    WebViewTouchListener(WebSearchResultPage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The touched view's window token is used; the page only supplies the system
                // service.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        // Returning false leaves the event unconsumed, so the web view still scrolls and follows
        // links.
        return false;
    }
}
