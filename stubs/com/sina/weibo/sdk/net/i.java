/*
 * Stand-in for the Weibo SDK's request parameters (com.sina.weibo.sdk.net.i, the short name of
 * WeiboParameters): text values and pictures by key, in the order they were put.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class i {

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public i() {
    }

    public void a(String key, String value) {
        params.put(key, value);
    }

    public void a(String key, Bitmap value) {
        params.put(key, value);
    }

    Object get(String key) {
        return params.get(key);
    }

    String getString(String key) {
        Object value = params.get(key);
        return value instanceof String ? (String) value : null;
    }
}
