/*
 * Repeats the update check after an error dialog if the user logged in again: it shows the refresh
 * dialog and resends the request with a null bundle. A declined relogin does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.login.ResendRequestCallback;

/**
 * 重新登录回调
 */
final class LocalBookShelfResendCallback implements ResendRequestCallback
{
    /**
     * 版本更新处理器
     */
    private final LocalBookShelfLoginHandler owner;

    /**
     * 重新登录回调
     * 
     * @param loginHandler
     *            版本更新处理器
     */
    LocalBookShelfResendCallback(final LocalBookShelfLoginHandler loginHandler)
    {
        owner = loginHandler;
    }

    @Override
    public final void resendRequest(final boolean relogin)
    {
        if (relogin)
        {
            // The dialog is shown before sending, and the login handler closes it when the reply
            // arrives.
            owner.shelf.showRefreshDialog();
            owner.shelf.refreshPresenter.sendRequest((Bundle) null);
        }
    }
}
