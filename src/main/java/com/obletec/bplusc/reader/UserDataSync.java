/*
 * Starts a bookmark and recent-reading sync through LocalBookMarkSynchronizer. This can come from
 * a shared instance built on the application context, or from an instance the caller creates,
 * which starts at once and reports to a callback.
 */
package com.obletec.bplusc.reader;

import android.content.Context;

import com.obletec.bplusc.bookshelf.LocalBookMarkSynchronizer;
import com.obletec.bplusc.reader.book.UserDataSyncCallback;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * 登录后同步用户数据：把服务器上的书签和最近阅读同步到本地
 */
public class UserDataSync {

    /** LocalBookMarkSynchronizer的同步类型：书签与最近阅读 */
    private static final int SYNC_TYPE = 2;

    private static UserDataSync instance;

    private final Context context;

    private final UserDataSyncCallback callback;

    private LocalBookMarkSynchronizer synchronizer;

    public static synchronized UserDataSync getInstance() {
        if (instance == null) {
            // The shared instance has no callback, so its start only begins the sync.
            instance = new UserDataSync(ErrorMessages.getAppContext());
        }
        return instance;
    }

    private UserDataSync(Context context) {
        this.context = context;
        this.callback = null;
    }

    /**
     * 立即开始同步，开始后通知回调
     */
    public UserDataSync(Context context, UserDataSyncCallback callback) {
        this.context = context;
        this.callback = callback;
        start();
    }

    public final void start() {
        // Each call replaces the synchronizer, cancelling the previous one first.
        if (synchronizer != null) {
            synchronizer.cancel();
        }
        synchronizer = new LocalBookMarkSynchronizer(context);
        synchronizer.startSync(SYNC_TYPE);
        if (callback != null) {
            // onSyncStarted fires right after the start request, not when the sync completes.
            callback.onSyncStarted();
        }
    }
}
