/*
 * Login callback that clears the owner's loading state and restarts the recently-read refresh once
 * it is executed.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 异步任务登录回调
 * 
 */
final class RefreshTask extends LoginCallback {
    /** 封装类 */
    final RecentlyReadMoreView owner;

    /**
     * 构造方法
     * 
     * @param owner
     *            RecentlyReadMoreView
     */
    RefreshTask(RecentlyReadMoreView owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void execute() {
        // Resetting first lets refresh start from a clean loading state.
        owner.resetLoadingState();
        owner.refresh();
    }
}
