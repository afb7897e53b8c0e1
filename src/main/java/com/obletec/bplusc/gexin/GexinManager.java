/*
 * Singleton that marks a push message as read through GexinDatabase, passing its stored
 * application context.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;

/**
 * 个推消息处理：从通知打开的页面加载完成后，该消息记为已读
 */
public final class GexinManager {
    private static GexinManager instance;
    private final Context context;

    private GexinManager(Context context) {
        // Only the first caller's context is kept, as its application context.
        this.context = context.getApplicationContext();
    }

    public static synchronized GexinManager getInstance(Context context) {
        if (instance == null) {
            instance = new GexinManager(context);
        }
        return instance;
    }

    public void handlePushItem(GexinItemData item) {
        // A null item is ignored.
        if (item != null) {
            GexinDatabase.getInstance(context).markRead(item);
        }
    }
}
