/*
 * Stand-in for the Weibo SDK's asynchronous request runner (com.sina.weibo.sdk.net.a_2, the short
 * name of AsyncWeiboRunner). It calls no outside host: the stand-in plays the Weibo open API for the
 * three endpoints that the app uses. It issues tokens (grant) and answers each request on the main
 * thread through the listener, as the SDK does: statuses/update.json and statuses/upload.json post
 * a status (upload needs a picture) and answer with the new status as JSON; oauth2/revokeoauth2
 * answers {"result":"true"} and refuses the token from then on. A request without a token, with a
 * revoked one, or to another endpoint, gets an error.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.b.c;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class a_2 {

    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Tokens issued by grant(), with their uid. */
    private static final Map<String, String> TOKENS = new HashMap<String, String>();
    /** Tokens revoked through oauth2/revokeoauth2. */
    private static final Set<String> REVOKED = new HashSet<String>();
    private static long nextStatusId = 1;

    private a_2() {
    }

    /** Issues a new token: the authorization answer (uid, access_token, expires_in). */
    public static synchronized Bundle grant() {
        String uid = String.valueOf(1000000000L + (RANDOM.nextLong() & 0x7fffffffL));
        String token = "2.00" + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, uid);
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
        return values;
    }

    public static void a(final String url, final i params, final String httpMethod, final h listener) {
        if (listener == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.a(answer(url, params, httpMethod));
                } catch (c e) {
                    listener.a(e);
                }
            }
        });
    }

    private static synchronized String answer(String url, i params, String httpMethod) {
        if (url == null || params == null || !"POST".equalsIgnoreCase(httpMethod)) {
            throw new c("bad request");
        }
        String token = params.getString("access_token");
        // Any non-empty token passes unless it was revoked, even one that grant() never issued.
        // The Weibo API refuses tokens it did not issue; here such a request only leaves out the
        // user field.
        if (TextUtils.isEmpty(token) || REVOKED.contains(token)) {
            throw new c("invalid_access_token");
        }
        try {
            if (url.endsWith("/oauth2/revokeoauth2")) {
                TOKENS.remove(token);
                REVOKED.add(token);
                return new JSONObject().put("result", "true").toString();
            }
            boolean upload = url.endsWith("/2/statuses/upload.json");
            if (!upload && !url.endsWith("/2/statuses/update.json")) {
                throw new c("unknown api: " + url);
            }
            String status = params.getString("status");
            if (TextUtils.isEmpty(status)) {
                throw new c("content is null");
            }
            if (upload && !(params.get("pic") instanceof Bitmap)) {
                throw new c("pic is null");
            }
            JSONObject result = new JSONObject();
            // Ids count from 1 again in each process, unlike Weibo's own status ids.
            result.put("id", nextStatusId++);
            result.put("text", status);
            result.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
            result.put("visible", new JSONObject().put("type", params.getString("visible")));
            if (TOKENS.containsKey(token)) {
                result.put("user", new JSONObject().put("id", TOKENS.get(token)));
            }
            return result.toString();
        } catch (JSONException e) {
            throw new c("json error", e);
        }
    }
}
