/*
 * Handles the reply to the shelf's update check, keyed by the result code from arg1 turned into a
 * string. On code 0 it parses the reply into client info, stores the update URL on the shelf and,
 * when one is present, opens upgrade dialog type 1 for a forced update or type 3 otherwise. Codes
 * -2 and 7016 end with a toast, and -1 or 7071 open an error dialog whose resend callback can
 * repeat the check. Each handled path closes the refresh dialog first; other codes change nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 版本更新处理器
 */
final class LocalBookShelfLoginHandler extends Handler
{
    /**
     * 外部类引用
     */
    LocalBookShelf shelf;

    /**
     * 版本更新处理器
     * 
     * @param ls
     *            外部类引用
     */
    LocalBookShelfLoginHandler(final LocalBookShelf ls)
    {
        shelf = ls;
    }

    @Override
    public final void handleMessage(final Message message)
    {
        super.handleMessage(message);
        String code = String.valueOf(message.arg1);
        if (code == null)
        {
            return;
        }
        if (code.equalsIgnoreCase("0"))
        {
            ResponseData responseBody = (ResponseData) message.obj;
            // A success code with no body is treated as nothing to show: only the refresh dialog
            // closes.
            if (responseBody == null)
            {
                LocalBookShelf.dismissRefreshDialog(shelf);
            }
            else
            {
                Register_ClientInfo info = HttpUtils.parseUpdateInfo(responseBody);

                // updateUrl is overwritten on every parsed reply, so a reply without a URL clears
                // any earlier one and no upgrade is offered.
                shelf.updateUrl = info.getUpdateUrl();
                if (shelf.updateUrl == null)
                {
                    LocalBookShelf.dismissRefreshDialog(shelf);
                }
                else
                {
                    // The refresh dialog is closed before the upgrade dialog opens, so it is gone
                    // when the upgrade dialog appears.
                    LocalBookShelf.dismissRefreshDialog(shelf);
                    if (info.isForceUpdate())
                    {
                        LocalBookShelf.showUpgradeDialog(shelf, 1);
                    }
                    else
                    {
                        LocalBookShelf.showUpgradeDialog(shelf, 3);
                    }
                }
            }
        }
        else if (code.equals("-2"))
        {
            LocalBookShelf.dismissRefreshDialog(shelf);
            // The -2 text comes from ErrorMessages by code, whereas 7016 uses a fixed string
            // resource.
            ToastUtil.showToastWithDuration(shelf.context, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT);
        }
        else if (code.equalsIgnoreCase("7016"))
        {
            LocalBookShelf.dismissRefreshDialog(shelf);
            ToastUtil.showToastWithDuration(shelf.context, shelf.context.getResources().getString(R.string.help_abort_not_have_update), Toast.LENGTH_SHORT);
        }
        else if (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))
        {
            LocalBookShelf.dismissRefreshDialog(shelf);
            // When dismissDialogs returns true, no new error dialog is created.
            if (!ErrorDialog.dismissDialogs(shelf.context))
            {
                // The resend callback holds this handler and reaches the shelf through it to
                // repeat the check after relogin.
                new ErrorDialog(shelf.context).handleError(code, new LocalBookShelfResendCallback(this));
            }
        }
    }
}
