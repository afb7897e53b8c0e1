/*
 * Handles replies to the share feedback request sent by sendShareRequest, ignoring them once the
 * activity has finished. Result code 7071 raises an error dialog, unless dismissDialogs returns
 * true, and that dialog's resend choice repeats the request through ResendRequestCallback. Code
 * 9009 shows its mapped message as a toast, and other codes do nothing.
 */
package com.evnoto.client.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

final class ShareMessageHandler extends Handler
{
    final WXEntryActivity activity;

    ShareMessageHandler(WXEntryActivity entry)
    {
        activity = entry;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg != null)
        {
            if (activity.finished)
            {
                return;
            }
            String result = String.valueOf(msg.arg1);
            WXEntryActivity ctx = activity;

            if (result != null && result.equalsIgnoreCase("7071"))
            {
                if (!ErrorDialog.dismissDialogs(ctx))
                {
                    ErrorDialog errDialog = new ErrorDialog(ctx);

                    errDialog.handleError(result, new ResendRequestCallback(ctx));
                }
            }
            // Unlike PresenterMessageHandler, no code here finishes the activity or touches the
            // loading dialog.
            if (result == null || !result.equalsIgnoreCase("9009"))
            {
                return;
            }
            ToastUtil.showToastWithDuration(ctx, ErrorMessages.getErrorMessage(result), Toast.LENGTH_SHORT);
        }
    }
}
