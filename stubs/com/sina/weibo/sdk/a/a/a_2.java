/*
 * Stand-in for the Weibo SDK's single-sign-on handler (com.sina.weibo.sdk.a.a.a_2, the short name of
 * SsoHandler). The stand-in plays the Weibo service: an authorization request with an app key is
 * granted, and the new token (uid, access_token, expires_in) comes back on the main thread through
 * the listener, as the SDK delivers it; without an app key the listener gets an error.
 */
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.a.d;
import com.sina.weibo.sdk.b.c;

public class a_2 {

    /** The request code of the SDK's SSO activity; other activity results are not its business. */
    private static final int REQUEST_CODE_SSO = 32973;

    private final Activity activity;
    private final b_2 authInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d listener;

    public a_2(Activity activity, b_2 authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Authorizes the app; the answer reaches the listener on the main thread. */
    public void a(final d listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey()) || activity == null) {
                    listener.a(new c("authorization failed: no app info"));
                    return;
                }
                listener.a(com.sina.weibo.sdk.net.a_2.grant());
            }
        });
    }

    /** Handles the result of the SSO activity, whose data carries the authorization answer. */
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bundle values = data.getExtras();
            String error = values.getString("error");
            if (TextUtils.isEmpty(error)) {
                listener.a(values);
            } else {
                listener.a(new c(error));
            }
        } else {
            listener.a();
        }
    }
}
