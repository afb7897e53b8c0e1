/*
 * Acts on the outcome of a relogin prompt for a fascicle-list request. For request code 23 with a
 * download pending, success cancels the download task and refreshes the fascicles, while failure
 * calls finish on the list.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * 重新登录回调
 */
final class FascicleLoginCallback implements ResendRequestCallback
{
    /**
     * 外部类引用
     */
    private final LocalBookShelfFascicleList owner;

    /**
     * 请求代码
     */
    private final int requestCode;

    /**
     * 重新登录回调
     * 
     * @param list
     *            外部类引用
     * @param code
     *            请求代码
     */
    FascicleLoginCallback(final LocalBookShelfFascicleList list, final int code)
    {
        this.owner = list;
        this.requestCode = code;
    }

    @Override
    public final void resendRequest(final boolean relogin)
    {
        if (relogin)
        {
            // Any other request code, or no pending download, leaves the list as it is in both
            // branches.
            if ((requestCode == 23) && owner.downloadPending)
            {
                owner.downloadTask.cancel();
                owner.refreshFascicles();
            }
        }
        else if ((requestCode == 23) && owner.downloadPending)
        {
            owner.finish();
        }
    }
}
