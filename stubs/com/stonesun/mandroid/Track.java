/*
 * Stand-in for the stonesun analytics SDK's tracker (com.stonesun.mandroid.Track, with the SDK's
 * short method names as the app calls them). It sends nothing anywhere: it keeps the session and
 * user state and writes each event to the Android log under the tag "Track".
 */
package com.stonesun.mandroid;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Track {

    private static final String TAG = "Track";

    private static Context appContext;
    private static boolean ready;
    private static String userId;
    private static boolean resumed;

    private Track() {
    }

    /** Init: keeps the application context. */
    public static void a(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Init step. */
    public static void d() {
        ready = appContext != null;
    }

    /** Init step. */
    public static void f() {
        log("init", "context=" + (appContext != null));
    }

    /** Init step. */
    public static void g() {
        log("ready", String.valueOf(ready));
    }

    /** Error report of the given context. */
    public static void b(Context context) {
        log("errorReport", context == null ? "" : context.getClass().getName());
    }

    public static void a(String userId) {
        Track.userId = userId;
    }

    /** Clears the user. */
    public static void m() {
        userId = null;
    }

    /** Session resume. */
    public static void c(Context context) {
        resumed = true;
        log("resume", context == null ? "" : context.getClass().getName());
    }

    /** Session pause. */
    public static void d(Context context) {
        resumed = false;
        log("pause", context == null ? "" : context.getClass().getName());
    }

    /** Sends what was kept while offline: the stand-in keeps nothing. */
    public static void e(Context context) {
        log("sendOffline", "");
    }

    /** End of a KV event. */
    public static void a(String event, String info) {
        log("kvEnd", event + "|" + info);
    }

    /** A KV event. */
    public static void a(Context context, String event, String value, Map map, String s1, String s2, String s3,
            String s4, String s5, String s6) {
        log("kv", event + "|" + value + "|" + map);
    }

    /** Start of a KV event. */
    public static void b(Context context, String event, String value, Map map, String s1, String s2, String s3,
            String s4, String s5, String s6) {
        log("kvStart", event + "|" + value + "|" + map);
    }

    /** An event. */
    public static void a(Context context, String event, String value, String s1, String s2, String s3, String s4,
            String s5, String s6) {
        log("event", event + "|" + value);
    }

    private static void log(String kind, String text) {
        Log.d(TAG, kind + ": " + text + (userId == null ? "" : " user=" + userId) + (resumed ? "" : " (paused)"));
    }
}
