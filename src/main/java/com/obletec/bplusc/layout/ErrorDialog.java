/*
 * Recovers from request errors and expired sessions. handleError first queues the caller's resend
 * callback in the static list. It then picks a path from the status string: a silent relogin by
 * SMS, auto login or token, a jump to the login screen, an update check, or a retry dialog when
 * the network is down. Results of the model's relogin calls arrive on SessionErrorHandler, which
 * drains the queue through updateCallbacks: resend is true on success and false on failure. The
 * dialogs, showing flags and queue are static, so every instance shares them.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.SmsSender;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendRequestCallback;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.ToastUtil;
import com.obletec.bplusc.util.TrackLogHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.evnoto.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ErrorDialog
{
    /**
     * Package-visible so the helper handlers and listeners can show toasts and start activities
     * with it.
     */
    Context context;

    /**
     * Only set in the constructor, so every message built from it in this class is the 406 text,
     * the network hint.
     */
    private int statusCode;

    /**
     * Receives the outcome of the LoginModel relogin calls made below and drains the callback
     * queue from it.
     */
    private Handler loginHandler = new SessionErrorHandler(this);

    /**
     * Given to the login-failed dialog for result 7075; on what -1 or 1 it releases queued
     * callbacks without resend.
     */
    Handler reloginHandler = new CallbackClearHandler(this);

    /**
     * Shared by all instances; SessionErrorHandler dismisses it and sets it to null when a login
     * result arrives.
     */
    static LoadingDialog alertDialog = null;

    /**
     * Recreated on each offline error with a null or 7071 status; RetryClickListener and
     * CancelListener reach it through this field.
     */
    static BackKeyDialog disconnectDialog = null;

    /**
     * Read by dismissDialogs when it has no context, to report whether a dialog is up.
     */
    static boolean alertDialogShowing = false;

    static boolean progressDialogShowing = false;

    /**
     * Raw list of ResendRequestCallback objects waiting for a relogin outcome; it is created
     * lazily and changed only inside updateCallbacks.
     */
    static List callbacks;

    public ErrorDialog(Context context)
    {
        this.context = context;

        this.statusCode = 406; // Default for network error.
    }

    /**
     * Gets corresponding error message from status code. If status code cannot
     * be recognized, return the message of other with the status code appended.
     *
     * @param status The status code.
     * @return The error message.
     */
    private String getErrorMessage(int status)
    {
        String message = null;
        switch (status)
        {
            case 401:
                message = context.getString(R.string.error_dialog_msg_401);
                break;

            case 406:
                message = context.getString(R.string.network_error_hint);
                break;

            case 600:
                message = context.getString(R.string.error_dialog_msg_600);
                break;

            default:
                // Example: status 500 gives the other-error text with 500 appended.
                message = context.getString(R.string.error_dialog_msg_other) + status;
                break;
        }
        return message;
    }

    /**
     * With a context, dismisses whichever static dialog is showing and returns false. Without one,
     * it only reports whether either showing flag is set. LoginResultHandler uses the result to
     * decide whether to start a new error handling.
     */
    public static boolean dismissDialogs(Context context)
    {
        Logger.info("pqr", "AlertDialogShowing: " + alertDialogShowing);
        Logger.info("pqr", "ProgressDialogShowing: " + progressDialogShowing);

        boolean dialogShowing = false;
        if (context != null)
        {
            if (alertDialog != null && alertDialog.isShowing())
            {
                alertDialog.dismiss();
            }

            if (disconnectDialog != null && disconnectDialog.isShowing())
            {
                disconnectDialog.dismiss();
            }
        }
        else
        {
            if (alertDialogShowing || progressDialogShowing)
            {
                dialogShowing = true;
            }
        }
        return dialogShowing;
    }

    /**
     * The message comes from the stored status, so this is the network hint, shown as a long
     * toast.
     */
    public final void showErrorToast()
    {
        ToastUtil.showToastWithDuration(context,
                getErrorMessage(statusCode),
                Toast.LENGTH_LONG);
    }

    /**
     * Handles the error according to status code.
     *
     * @param statusString The status code string.
     * @param callback The callback whose request is resent after relogin.
     */
    public final void handleError(String statusString,
            ResendRequestCallback callback)
    {
        Logger.error("ErrorDialog", "SESSION_TIMEOUT 0");

        // Queued before any branch, so whichever path runs can release it. A null callback still
        // creates the list but adds nothing.
        updateCallbacks(true, callback, false);

        // Only used as the title of the offline retry dialog.
        String message = getErrorMessage(statusCode);

        if(NetworkManager.getInstance().isNetworkAvailable())
        {
            // These three codes share the token-expired path; what happens next depends on the
            // stored login type.
            if("9002".equalsIgnoreCase(statusString)
                    || "9003".equalsIgnoreCase(statusString)
                    || "9011".equalsIgnoreCase(statusString))
            {
 
                String logMessage = StatusCodes.logPrefix
                        + (StatusCodes.errorDialogLogBase + 14);
                String logActivityMessage = "ErrorDialog.showDisconnectDialog(), token expired: status ="
                        + statusString;
                TrackLogHelper.getInstance().logDebug(context,
                        new CallInfo("Service", logMessage),
                        logActivityMessage);

                if (LoginModel.getInstance(context) != null
                        && LoginModel.getInstance(context).getLoginType()
                                == 2)
                {
                    alertDialogShowing = false;
                    // Login type 2: the saved SMS token is cleared, then a direct SMS login runs,
                    // and its result arrives on loginHandler.
                    SmsSender.getInstance().saveToken("");
                    LoginModel.getInstance(context).smsDirectLogin(
                            loginHandler);
                }
                else if (LoginModel.getInstance(context).getLoginType()
                        == 5)
                {
                    // Login type 5 opens the login screen with tpTokenExpired set; any other type
                    // does nothing in this branch.
                    alertDialogShowing = false;
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("tpTokenExpired", true);
                    // NEW_TASK is needed because the context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            else if("7071".equalsIgnoreCase(statusString))
            {
                Logger.error("ErrorDialog", "SESSION_TIMEOUT 1");

                String logMessage = StatusCodes.logPrefix
                        + (StatusCodes.errorDialogLogBase + 13);
                String logActivityMessage = "ErrorDialog.showDisconnectDialog() session timeout: status ="
                        + statusString;
                TrackLogHelper.getInstance().logDebug(context,
                        new CallInfo("Service", logMessage),
                        logActivityMessage);

  
                alertDialogShowing = false;

                // The re-auth mark is set before requestRelogin starts the auto login, whose
                // result goes to loginHandler.
                LoginModel.getInstance(context).markReAuthRequired();

                requestRelogin();
            }
            else if ("2005".equals(statusString))
            {
                // Code 2005 runs an update check. A logged-in user sends the default request;
                // otherwise a login-type header of 4 is added. The result goes to
                // LoginResultHandler.
                alertDialogShowing = false;
                if(LoginModel.getOrCreate().getLoginType() != -1
                        && LoginModel.getOrCreate().isLoggedIn())
                {
                    new CheckUpdatePresenter(new LoginResultHandler(this)).sendRequest();
                }
                else
                {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    Bundle bundle = new Bundle();
                    headers.put("x-obletec-login-type", "4");
                    bundle.putSerializable("headers", headers);
                    new CheckUpdatePresenter(new LoginResultHandler(this)).sendRequest(bundle);
                }
            }
            else if ("6000".equals(statusString))
            {
                alertDialogShowing = false;
                // Code 6000 runs a token SMS login, and its result arrives on loginHandler.
                LoginModel.getInstance(context).smsLoginWithToken(false,
                        loginHandler);
            }
            else
            {
                // Any other online code shows the network hint and releases waiting callbacks
                // without resend, but only when the list exists.
                Logger.error("ErrorDialog", "SESSION_TIMEOUT 2");
                if (callbacks != null) {
                    ToastUtil.showToastResource(context, R.string.network_error_hint, Toast.LENGTH_LONG);
                    updateCallbacks(false, null, false);
                }
            }
        }
        else if(statusString == null || statusString.equalsIgnoreCase("7071"))
        {
            // Offline with no status or with 7071: a retry dialog is offered.
            Logger.error("ErrorDialog", "SESSION_TIMEOUT 3");
            // A new dialog replaces the static reference each time.
            disconnectDialog = new BackKeyDialog(context);
            disconnectDialog.setTitleText(message);

            String confirm = context.getString(R.string.wlan_error_dialog_confirm_button);
            View.OnClickListener onClickFirstButton = new RetryClickListener(this);
            disconnectDialog.setSingleButton(confirm, onClickFirstButton);

            disconnectDialog.setCancelable(true);
            // Back goes to CancelListener, which releases the queue; the button goes to
            // RetryClickListener, which starts the auto login.
            disconnectDialog.setCancelListener(new CancelListener(this));
            // Set before show, so dismissDialogs(null) reports the dialog even while it is
            // opening.
            alertDialogShowing = true;
            disconnectDialog.show();
        }
        else
        {
            // Offline with any other status: a toast is shown and the waiting callbacks are
            // released without resend.
            Logger.error("ErrorDialog", "toast to show ");
            ToastUtil.showToastResource(context, R.string.network_error_hint, Toast.LENGTH_LONG);
            if(callbacks != null)
            {
                updateCallbacks(false, null, false);
            }
        }
    }

    /**
     * Starts an auto login whose outcome arrives on loginHandler; RetryClickListener also calls
     * it.
     */
    void requestRelogin()
    {
        LoginModel.getInstance(context).autoLogin(false, loginHandler);
    }

    /**
     * Synchronized on the class, so adds and drains from different threads do not interleave. With
     * add true, a non-null callback is appended. With add false, resendRequest(resend) is called
     * on each callback, then the list is emptied. Example: two queued callbacks drained with
     * resend true each resend once, and the count goes from 2 to 0.
     */
    @SuppressWarnings("unchecked")
    synchronized static void updateCallbacks(boolean add, ResendRequestCallback callback, boolean resend)
    {
        if(add)
        {
            if(callbacks == null)
            {
                callbacks = new ArrayList();
            }
            if(callback != null)
            {
                callbacks.add(callback);
            }
            Logger.info("", "mno addCallback  count = " + callbacks.size());
        }
        else
        {
            Logger.info("", "mno resendRequest  start count = " + callbacks.size());
            if(callbacks != null)
            {
                for(ResendRequestCallback tempCallback : (List<ResendRequestCallback>) callbacks)
                {
                    tempCallback.resendRequest(resend);
                }
                // Clearing after the loop means each callback runs once per drain.
                callbacks.clear();
            }
            Logger.info("", "mno resendRequest  end count = " + callbacks.size());
        }
    }
}
