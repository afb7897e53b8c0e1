/*
 * Cancels the list's download and secondary tasks if they exist and are still pending, whatever
 * the relogin outcome.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * 重新登录回调
 */
final class FascicleResendCallback implements ResendRequestCallback
{
    /**
     * 外部类引用
     */
    private final LocalBookShelfFascicleList owner;

    /**
     * 重新登录回调
     * 
     * @param list
     *            外部类引用
     */
    FascicleResendCallback(final LocalBookShelfFascicleList list)
    {
        this.owner = list;
    }

    @Override
    public final void resendRequest(final boolean relogin)
    {
        // Each task may not have been created, hence the null checks; a task that is no longer
        // pending is left alone.
        if ((owner.downloadTask != null) && owner.downloadTask.isPending())
        {
            owner.downloadTask.cancel();
        }
        if ((owner.secondaryTask != null) && owner.secondaryTask.isPending())
        {
            owner.secondaryTask.cancel();
        }
    }
}
