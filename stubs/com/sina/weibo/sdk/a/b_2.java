/*
 * Stand-in for the Weibo SDK's app registration data (com.sina.weibo.sdk.a.b_2, the short name of
 * the SDK's AuthInfo): app key, redirect URL and scope.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b_2 {

    private final Context context;
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public b_2(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    public Context getContext() {
        return context;
    }
}
