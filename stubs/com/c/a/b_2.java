/*
 * Stand-in for the com.c.a analytics SDK's entry point (com.c.a.b_2, a short name): b(Context)
 * starts a session, a(Context) ends it, a(d) records an event. It sends nothing anywhere: it writes
 * each to the Android log under the tag "Analytics".
 */
package com.c.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {

    private static final String TAG = "Analytics";

    private static long sessionStart;

    private b_2() {
    }

    public static synchronized void b(Context context) {
        sessionStart = System.currentTimeMillis();
        Log.d(TAG, "session start: " + context.getClass().getName());
    }

    public static synchronized void a(Context context) {
        long length = sessionStart == 0 ? 0 : System.currentTimeMillis() - sessionStart;
        sessionStart = 0;
        Log.d(TAG, "session end: " + context.getClass().getName() + " after " + length + " ms");
    }

    public static synchronized void a(d event) {
        Log.d(TAG, "event " + event.kind + ": " + event.action + " " + event.description);
    }
}
