/*
 * Singleton facade: its network check delegates to NetworkManager, and its phone-number lookup
 * goes through SmsSender.
 */
package com.obletec.bplusc.httpservice.config;

import android.content.Context;

/**
 * HTTP服务的网络状态与本机号码
 */
public final class HttpServiceManager {

    private static HttpServiceManager instance;

    private HttpServiceManager() {
    }

    public static synchronized HttpServiceManager getInstance() {
        if (instance == null) {
            instance = new HttpServiceManager();
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        return NetworkManager.getInstance().isNetworkAvailable();
    }

    public static String getPhoneNumber(Context context) {
        // The caller's context is attached first, so SmsSender reads telephony through it.
        SmsSender.getInstance().attach(context);
        return SmsSender.getPhoneNumber();
    }
}
