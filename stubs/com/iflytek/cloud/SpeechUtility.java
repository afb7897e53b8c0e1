/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility): created once per process
 * from "key=value,key=value" parameters (appid, server_url, ...), which it keeps.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    this.params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    /**
     * Here the parameters are only split on commas and equals signs and kept, and each call
     * replaces the earlier utility; nothing is sent to the service.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }

    String getParameter(String key) {
        return params.get(key);
    }
}
