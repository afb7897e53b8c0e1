package com.obletec.bplusc.web;

import android.content.Context;
import android.util.AttributeSet;

/**
 * JSWebView used by the store pages; isUrlValide tells a page address (http/https) from other
 * strings such as javascript: calls.
 */
public class FilterWebView extends JSWebView {

    public FilterWebView(Context context) {
        super(context);
    }

    public FilterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isUrlValide(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
