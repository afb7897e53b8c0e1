/*
 * Stand-in for the com.c.a analytics SDK's event (com.c.a.d, a short name): context, action name,
 * description and kind.
 */
package com.c.a;

import android.content.Context;

public class d {

    final Context context;
    final String action;
    final String description;
    final c kind;

    public d(Context context, String action, String description, c kind) {
        this.context = context;
        this.action = action;
        this.description = description;
        this.kind = kind;
    }
}
