/*
 * Reacts to the user cancelling the loading hint by marking the owner's pending request as
 * cancelled and stopping the header refresh.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.reader.ui.mainscreen.LoadingHintListener;

/**
 * 用户点击刷新或者取消
 * 
 */
final class LoadStateCallback implements LoadingHintListener {
    /** 封装类 */
    final RecentlyReadMoreView owner;

    /**
     * 构造方法
     * 
     * @param owner
     *            RecentlyReadMoreView
     */
    LoadStateCallback(RecentlyReadMoreView owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCancel() {
        // RecentReadHandler checks this flag first, drops the next reply and clears the flag
        // again.
        owner.requestPending = true;
        owner.stopHeaderRefresh();
    }

}
