/*
 * Stand-in for the stonesun analytics SDK's log writer (com.stonesun.mandroid.a_2, a short name):
 * a(..., Throwable) error, a(..., String) info, b warning, c debug. Each entry goes to the Android
 * log under the tag "TrackLog".
 */
package com.stonesun.mandroid;

import android.content.Context;
import android.util.Log;

import com.stonesun.mandroid.b.b_2;

public final class a_2 {

    private static final String TAG = "TrackLog";

    private a_2() {
    }

    public static void a(Context context, String category, String errorCode, b_2 user, String url,
            com.stonesun.mandroid.b.a_2 call, Throwable error) {
        Log.e(TAG, line(category, errorCode, user, url, call, null), error);
    }

    public static void a(Context context, String category, String errorCode, b_2 user, String url,
            com.stonesun.mandroid.b.a_2 call, String info) {
        Log.i(TAG, line(category, errorCode, user, url, call, info));
    }

    public static void b(Context context, String category, String errorCode, b_2 user, String url,
            com.stonesun.mandroid.b.a_2 call, String info) {
        Log.w(TAG, line(category, errorCode, user, url, call, info));
    }

    public static void c(Context context, String category, String errorCode, b_2 user, String url,
            com.stonesun.mandroid.b.a_2 call, String info) {
        Log.d(TAG, line(category, errorCode, user, url, call, info));
    }

    private static String line(String category, String errorCode, b_2 user, String url,
            com.stonesun.mandroid.b.a_2 call, String info) {
        return "category=" + category + ",errorCode=" + errorCode + "," + user + ",url=" + url
                + (call == null ? "" : "," + call) + (info == null ? "" : ",info=" + info);
    }
}
