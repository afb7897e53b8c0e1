/*
 * Handles network results for ShareQRCodeActivity and turns a successful share-link response into
 * a QR image. Every message first hides the activity's loading indicator. The listed error codes
 * go to an ErrorDialog with a retry callback for the same request. For request 115, the URL parsed
 * from the response is drawn as a QR bitmap into the activity's image view. When no URL is
 * available, share type "5" falls back to activity.defaultUrl; any other type shows a toast and
 * closes the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.media.ShareLinkParser;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class ShareQRCodeHandler extends Handler {

    /**
     * Activity whose image view, shareType and defaultUrl are used to show the QR code.
     */
    final ShareQRCodeActivity activity;
    
    ShareQRCodeHandler(ShareQRCodeActivity activity) {

        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.what carries the request id and msg.arg1 the numeric result code, which is compared
        // as text below.
        int requestID = msg.what;
        String resultCode = String.valueOf(msg.arg1);
        
        // The loader is hidden before any check, so every exit path below leaves it dismissed.
        ShareQRCodeActivity.hideLoading(activity);
        Logger.debug("ShareQRCodeActivity", "request:"+requestID+", status:" + resultCode);

        // 处理网络或服务端异常
        if (requestID == 0 || resultCode == null) {
            return;
        }
        
        // 显示错误提示
        if (resultCode.equals("-1")
                || resultCode.equalsIgnoreCase("7071")
                || resultCode.equalsIgnoreCase("9002")
                || resultCode.equalsIgnoreCase("9003")) {
            
            ShareQRCodeActivity.hideLoading(activity);
            
            // 显示错误对话框
            if (!ErrorDialog.dismissDialogs(ShareQRCodeActivity.currentInstance)) {
                ErrorDialog errorDialog = new ErrorDialog(ShareQRCodeActivity.currentInstance);
                // The retry callback receives this handler and the request id so the same request
                // can be repeated.
                errorDialog.handleError(resultCode, new ShareSMSRetryCallback(this, requestID));
            }
            
            return;
        }
        
        // Only request 115 is acted on; any other id falls to default and does nothing.
        switch (requestID) {

        // 处理分享请求服务端响应结果
            case 115: {
                // 请求成功
                if (resultCode.equalsIgnoreCase("0")) {
                    ResponseData data = (ResponseData) msg.obj;
                    ShareLinkParser.getInstance();
                    String shareUrl = ShareLinkParser.parseShareUrl(data);
                    Logger.debug("ShareQRCodeActivity", "shareurl:"+shareUrl);
                    if (shareUrl == null) {
                        // With no URL in the response, share type "5" still gets a QR code from
                        // the default address.
                        if (activity.shareType.equalsIgnoreCase("5")) {
                            //使用默认地址生成二维码
                            Bitmap bitmap = activity.createQrBitmap(activity.defaultUrl);
                            activity.qrImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                        else {
                            ToastUtil.showToastWithDuration(activity, activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                            activity.finish();
                            // The break leaves the switch right after the activity is told to
                            // finish, so no QR code is drawn.
                            break;
                        }
                    }
                    else {
                        //生成二维码
                        Bitmap bitmap = activity.createQrBitmap(shareUrl);
                        activity.qrImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
                else {
                    // A non-success code is handled the same way as a missing URL for type "5":
                    // the default address is used.
                    if (activity.shareType.equalsIgnoreCase("5")) {
                        //使用默认地址生成二维码
                        Bitmap bitmap = activity.createQrBitmap(activity.defaultUrl);
                        activity.qrImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                    else {
                        // Other types show the mapped message for the code and close the screen.
                        String messageForUser = ErrorMessages.getErrorMessage(resultCode);
                        ToastUtil.showToastWithDuration(ShareQRCodeActivity.currentInstance, messageForUser, Toast.LENGTH_SHORT);
                        activity.finish();
                    }
                }
                break;
            }

            default:
                break;
        }
    }
}
