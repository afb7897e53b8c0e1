/*
 * Stand-in for the Getui push SDK's push manager (com.igexin.c.a_2, the short name under which the
 * app calls PushManager): a() the single manager, a(Context) stops the push service.
 */
package com.igexin.c;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.SdkMainService;

public final class a_2 {

    private static a_2 instance;

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, SdkMainService.class));
        }
    }
}
