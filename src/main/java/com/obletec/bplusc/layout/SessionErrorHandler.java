/*
 * Receives login outcomes from the relogin calls ErrorDialog makes and settles the queued resend
 * callbacks. Each message first closes the static loading dialog if it is showing and clears the
 * progress flag. Codes 1 and 3 count as success: tracking events are sent and queued requests are
 * resent. Codes -2, 4 and 5 count as failure: a failure event with device and network details is
 * sent, some result codes lead to the login screen or a failure dialog, and the queue is released
 * without resend. Code 2 opens the forced upgrade screen.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.login.LoginDialogs;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.evnoto.client.R;

import java.util.HashMap;
import java.util.Map;

final class SessionErrorHandler extends Handler
{
    final ErrorDialog errorDialog;

    SessionErrorHandler(ErrorDialog errorDialog)
    {
        this.errorDialog = errorDialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (ErrorDialog.alertDialog != null && ErrorDialog.alertDialog.isShowing())
        {
            ErrorDialog.alertDialog.dismiss();
            // Set to null after dismissing, so a later dismissDialogs call finds no dialog.
            ErrorDialog.alertDialog = null;
        }
        // Cleared for every message, including those the switch ignores.
        ErrorDialog.progressDialogShowing = false;

        Logger.error("ErrorDialog", "SESSION_TIMEOUT 88");

        switch (msg.what)
        {

            case 1:
            case 3:
                // The success event is sent on every success; a visitor event is added when the
                // session is not valid.
                TrackHelper.getInstance().onEvent(errorDialog.context, "login_sucess", "ls_login_sucess");

                if (!LoginModel.isSessionValid()) {
                    TrackHelper.getInstance().onEvent(errorDialog.context, "login_visitorLogin", "");
                }
                
                // Per-type rate events are sent only in debug mode. Types 1, 2, 3 and 5 each map
                // to an event, and type 5 further splits on the stored third-party type 1 or 2.
                if (TrackHelper.debugMode) {
                    if (LoginModel.getInstance(errorDialog.context).getLoginType() == 1) {
                        TrackHelper.getInstance().onEvent(errorDialog.context, "rate_wapL_wapLogSu", "");
                    }

                    else if (LoginModel.getInstance(errorDialog.context).getLoginType() == 2) {
                        TrackHelper.getInstance().onEvent(errorDialog.context, "rate_mesDirL_mesDSu", "");
                    } 
                    
                    else if (LoginModel.getInstance(errorDialog.context).getLoginType() == 3) {
                        TrackHelper.getInstance().onEvent(errorDialog.context, "rate_usLog_usLoSuc", "");
                    } 
                    else if (LoginModel.getInstance(errorDialog.context).getLoginType() == 5) {
                        int tpLoginType = AppPrefs.getTpLoginType();
                        if (1 == tpLoginType) {
                            TrackHelper.getInstance().onEvent(errorDialog.context, "rate_qqLog_qqLogSuc", "");
                        } 
                        else if (2 == tpLoginType) {
                            TrackHelper.getInstance().onEvent(errorDialog.context, "rate_sinaL_sinaLogS", "");
                        } 
                    }
                    else {
                        // Any other login type only logs.
                        Logger.debug("ErrorDialog", "login sucess type");
                    }
                }

                // Resend the request after relogin.
                if(ErrorDialog.callbacks != null)
                {
                    // With resend true, each queued request is sent again now that login has
                    // succeeded.
                    ErrorDialog.updateCallbacks(false, null, true);
                }
                break;

            case -2:
            case 4:
            case 5:
                // The result code travels in arg1, separate from the what code that chose this
                // branch.
                int resultCode = msg.arg1;
                NetworkType networkType = NetworkManager.getInstance()
                        .getNetworkType();
                TelephonyManager telephonyManager = (TelephonyManager) errorDialog.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Subscriber and device ids are read from TelephonyManager and added to the
                // failure event.
                String imsi = telephonyManager.getSubscriberId();
                String imei = telephonyManager.getDeviceId();
                String phoneType = android.os.Build.MODEL;
                String resultStr = String.valueOf(resultCode);
                Map<String, String> attrs = new HashMap<String, String>();
                attrs.put("resultcode", resultStr);
                attrs.put("phone_type", phoneType);
                attrs.put("imsi", imsi);
                attrs.put("imei", imei);
                attrs.put("network_type", String.valueOf(networkType));
                // The event carries the result code, device model, both ids and network type as
                // strings.
                TrackHelper.getInstance().onKVEventForLoginFailed(
                        errorDialog.context,
                        "login_failed",
                        "lg_login_failed",
                        attrs);
                // Codes 7076 and 4022 act only when the context is a CMActivity; each one shows a
                // toast and opens the login screen.
                if (resultCode == 7076)
                {
                    if (errorDialog.context instanceof CMActivity)
                    {
                        ToastUtil.showToastResource(errorDialog.context,
                                R.string.server_response_7076, Toast.LENGTH_SHORT);
                        // The saved password is erased unless the keep-password setting is on, and
                        // the login screen is told that verification failed.
                        if (!AppPrefs.isEptPasswordKept())
                        {
                            AppPrefs.setEptPassword("");
                        }
                        Intent intent = new Intent(errorDialog.context, LoginActivity.class);
                        intent.putExtra("verifyPasswordFailed", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        errorDialog.context.startActivity(intent);
                    }
                }
                else if (resultCode == 4022)
                {
                    if (errorDialog.context instanceof CMActivity)
                    {
                        ToastUtil.showToastResource(errorDialog.context,
                                R.string.login_user_error, Toast.LENGTH_SHORT);
                        Intent intent = new Intent(errorDialog.context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        errorDialog.context.startActivity(intent);
                    }
                }
                // A separate check: for 7075, the login-failed dialog appears on the main screen's
                // instance when one exists, and reloginHandler releases the callbacks afterwards.
                if (resultCode == 7075
                        && LocalMainActivity.getInstance() != null)
                {
                    LoginDialogs.showLoginFailedDialog(LocalMainActivity.getInstance(),
                            resultCode, errorDialog.reloginHandler);
                }

                // Every failure releases the queue with resend false, so callers waiting on
                // relogin get a final answer.
                if (ErrorDialog.callbacks != null)
                {
                    ErrorDialog.updateCallbacks(false, null, false);
                }
                break;

            case 2:
                Intent intent = new Intent(errorDialog.context, UpgradeDialog.class);
                // Uses the same type 1 that LoginResultHandler uses for a forced update, but with
                // no URL passed here.
                intent.putExtra(UpgradeDialog.dialogTypeKey, 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The intent is built first but started only when a context exists.
                if (errorDialog.context != null)
                {
                    errorDialog.context.startActivity(intent);
                }

                // The disconnect dialog is closed as well, so it is not left open.
                if (ErrorDialog.disconnectDialog != null
                        && ErrorDialog.disconnectDialog.isShowing())
                {
                    ErrorDialog.disconnectDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }
}
