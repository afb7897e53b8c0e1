/*
 * Reruns the cloud operation interrupted by a 7071 error once the error dialog reports the relogin
 * outcome, choosing the operation by the sync owner's status. If relogin was declined, it shows a
 * network error and ends as a failed backup.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.Toast;

import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 重新登录回调
 */
final class CloudBookShelfResendCallback implements ResendRequestCallback
{
    /**
     * 云书架备份与同步结果处理器
     */
    private final CloudBookShelfHandler owner;

    /**
     * 重新登录回调
     * 
     * @param handler
     *            云书架备份与同步结果处理器
     */
    CloudBookShelfResendCallback(final CloudBookShelfHandler handler)
    {
        this.owner = handler;
    }

    @Override
    public final void resendRequest(final boolean relogin)
    {
        if (relogin)
        {
            // The owner is reached through the handler's owner field; status 102 clears the
            // owner's state before restarting backup, status 103 restarts sync without clearing,
            // and any other status does nothing.
            if (owner.owner.status == 102)
            {
                owner.owner.clearState();
                owner.owner.startBackup();
            }
            else if (owner.owner.status == 103)
            {
                owner.owner.startSync();
            }
        }
        else
        {
            // This branch calls onBackupFailed whatever the status was.
            ToastUtil.showToastWithDuration(owner.owner.context, owner.owner.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
            owner.owner.onBackupFailed();
        }
    }
}
