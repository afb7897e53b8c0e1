/*
 * Routes replies posted to WXEntryActivity's presenterHandler, which carry a result code in arg1
 * and the request kind in what. Any non-zero code closes the loading dialog and the activity:
 * 9009, -1 and -2 also show a toast, and 7071 also raises an error dialog. A reply with code 0
 * stores its data on the activity and lowers waitingRequestCount. When that count reaches zero,
 * the handler dismisses the dialog and calls shareToWx. Nothing happens once the activity's
 * finished flag is set.
 */
package com.evnoto.client.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.media.ShareLinkParser;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;

final class PresenterMessageHandler extends Handler
{

    final WXEntryActivity activity;

    PresenterMessageHandler(WXEntryActivity entry)
    {
        activity = entry;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg != null)
        {
            // Replies that arrive after finish() are dropped, so they cannot touch a closing
            // activity.
            if (activity.finished)
            {
                return;
            }
            // arg1 holds the result code and is compared as text, so a code of 0 becomes "0".
            String result = String.valueOf(msg.arg1);
            int requestType = msg.what;
            WXEntryActivity ctx = activity;

            // For 7071 an error dialog is raised unless dismissDialogs returns true, and its
            // SilentResendCallback ignores the user's resend choice. There is no return here, so
            // the non-zero check below then finishes the activity.
            if (result != null && result.equalsIgnoreCase("7071"))
            {
                WXEntryActivity.dismissWaitingDialog(ctx);
                if (!ErrorDialog.dismissDialogs(ctx))
                {
                    ErrorDialog errDialog = new ErrorDialog(ctx);

                    errDialog.handleError(result, new SilentResendCallback(this));

                }
            }
            // 9009, -1 and -2 take the same path: dismiss the dialog, finish, and toast the
            // message ErrorMessages maps the code to.
            if (result != null && result.equalsIgnoreCase("9009"))
            {
                WXEntryActivity.dismissWaitingDialog(ctx);
                ctx.finish();
                ToastUtil.showToastWithDuration(ctx, ErrorMessages.getErrorMessage(result), Toast.LENGTH_SHORT);
                return;
            }
            else if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("-2")))
            {
                WXEntryActivity.dismissWaitingDialog(ctx);
                ctx.finish();
                ToastUtil.showToastWithDuration(ctx, ErrorMessages.getErrorMessage(result), Toast.LENGTH_SHORT);
                return;
            }

            // Any other non-zero code closes silently, so only code 0 reaches the request-specific
            // handling below.
            if (result != null && !result.equalsIgnoreCase("0"))
            {
                WXEntryActivity.dismissWaitingDialog(ctx);
                ctx.finish();
                return;
            }

            // A reply with what 1 (logged as GET_RESOURCES) completes one pending request. If the
            // count is already 0, it calls checkCoverImage on the stored cover path and then
            // shares. Otherwise it decrements and shares only when this was the last reply.
            // Example: with a count of 2 this reply lowers it to 1 and nothing is shared; the next
            // reply lowers it to 0 and shareToWx runs.
            if (requestType == 1)
            {
                if (ctx.waitingRequestCount == 0)
                {
                    WXEntryActivity.dismissWaitingDialog(ctx);
                    ctx.checkCoverImage(ctx.coverUrl);
                    ctx.shareToWx();
                }
                else
                {
                    ctx.waitingRequestCount--;
                    if (ctx.waitingRequestCount == 0)
                    {
                        WXEntryActivity.dismissWaitingDialog(ctx);
                        ctx.shareToWx();
                    }
                }
                Logger.info(ctx.TAG,
                        (new StringBuilder("Handler GET_RESOURCES mWaitingRequestCount = ")).append(
                                ctx.waitingRequestCount).toString());
                return;
            }
            switch (requestType)
            {
                // A null body closes the activity without sharing. Otherwise the parsed link
                // replaces shareUrl, and the count is handled as for what 1 but without the
                // checkCoverImage call.
                case WXEntryActivity.GETSHARELINK:
                    ResponseData rep = (ResponseData) msg.obj;
                    if (rep == null)
                    {
                        WXEntryActivity.dismissWaitingDialog(ctx);
                        Logger.info(ctx.TAG,
                                (new StringBuilder("Handler doc = ")).append(rep == null).toString());
                        ctx.finish();
                        break;
                    }
                    ShareLinkParser.getInstance();
                    ctx.shareUrl = ShareLinkParser.parseShareUrl(rep);
                    Logger.info(ctx.TAG, (new StringBuilder("shareURL = ")).append(ctx.shareUrl).toString());

                    if (ctx.waitingRequestCount == 0)
                    {
                        WXEntryActivity.dismissWaitingDialog(ctx);
                        ctx.shareToWx();
                    }
                    else
                    {
                        ctx.waitingRequestCount--;
                        if (ctx.waitingRequestCount == 0)
                        {
                            WXEntryActivity.dismissWaitingDialog(ctx);
                            ctx.shareToWx();
                        }
                    }

                    Logger.info(ctx.TAG,
                            (new StringBuilder("Handler GETSHARELINK mWaitingRequestCount = ")).append(
                                    ctx.waitingRequestCount).toString());
                    break;

                // The raw reply bytes are parsed into the share text, falling back to the default
                // text inside parseDescription. A null body closes the activity instead.
                case WXEntryActivity.ID_GET_WX_DESCRIPTION:
                    if (msg.obj == null)
                    {
                        WXEntryActivity.dismissWaitingDialog(ctx);
                        Logger.info("xrr", "[WXEntryActivity] Handler ID_GET_WX_DESCRIPTION obj = null");
                        ctx.finish();
                        break;
                    }
                    // The description must be stored before the count can reach zero, because
                    // shareToWx reads it.
                    ctx.description = WXEntryActivity.parseDescriptionFor(ctx, (byte[]) msg.obj);
                    if (ctx.waitingRequestCount == 0)
                    {
                        WXEntryActivity.dismissWaitingDialog(ctx);
                        ctx.shareToWx();
                    }
                    else
                    {
                        ctx.waitingRequestCount--;
                        if (ctx.waitingRequestCount == 0)
                        {
                            WXEntryActivity.dismissWaitingDialog(ctx);
                            ctx.shareToWx();
                        }
                    }

                    Logger.info(ctx.TAG,
                            (new StringBuilder("Handler ID_GET_WX_DESCRIPTION mWaitingRequestCount = ")).append(
                                    ctx.waitingRequestCount).toString());
                    break;

                default:
                    break;
            }
        }
    }
}
