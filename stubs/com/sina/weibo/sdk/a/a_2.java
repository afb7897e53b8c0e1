/*
 * Stand-in for the Weibo SDK's access token (com.sina.weibo.sdk.a.a_2, the short name under which
 * the app calls the SDK's OAuth2 access token). Holds uid, token and expiry time.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {

    private String uid = "";
    private String token = "";
    private long expiresTime = 0;

    public a_2() {
    }

    /** Parses an authorization answer: keys uid, access_token and expires_in (seconds from now). */
    public static a_2 a(Bundle values) {
        a_2 accessToken = new a_2();
        if (values == null) {
            return accessToken;
        }
        accessToken.a(values.getString("uid"));
        accessToken.b(values.getString("access_token"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                long seconds = Long.parseLong(expiresIn);
                if (seconds != 0) {
                    accessToken.a(System.currentTimeMillis() + seconds * 1000L);
                }
            } catch (NumberFormatException e) {
                accessToken.a(0L);
            }
        }
        return accessToken;
    }

    /** True while the token is set and not expired. */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }

    public long d() {
        return expiresTime;
    }

    public void a(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public void b(String token) {
        this.token = token == null ? "" : token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
