/*
 * Builds and shows the login-related ReaderDialogs: a server error prompt, two plain warnings, and
 * a login-failure dialog whose layout and buttons depend on the server response code. The static
 * fields dialog and handler are state shared with the listener and span classes of this package.
 * Each show method stores the caller's handler, and the listeners later post a message code to it
 * and dismiss dialog. Because the fields are static, only one login-failure dialog is tracked at a
 * time, and each new one replaces the last.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.reader.ui.ThemeResources;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * Static-only holder; every member is static.
 */
public final class LoginDialogs 
{
    /**
     * The alert dialog.
     */
    static ReaderDialog dialog;

    /**
     * The handler.
     */
    static Handler handler;
    /**
     * show the server error dialog.
     * 
     * @param context
     *            The Context
     * @param handlerIn
     *            The handler.
     */
    public static void showServerErrorDialog(Context context, Handler handlerIn)
    {
        // Stored first so that OfflineClickListener can post 1 to it; QuitClickListener does not
        // use it.
        handler = handlerIn;
        // This dialog is not put in the shared field, so its two listeners receive it through
        // their constructors.
        ReaderDialog alertDialog = new ReaderDialog(context, 2);
        // The title prefers the last server message recorded by ErrorMessages and falls back to
        // the packaged server_response_7070 text when none is recorded.
        if (ErrorMessages.lastMessage != null)
        {
            alertDialog.setTitleText(ErrorMessages.lastMessage);
        }
        else
        {
            alertDialog.setTitleText(context.getResources().getString(R.string.server_response_7070));
        }

        alertDialog.setPositiveButton(R.string.dialog_platform_upgrade_button_offline, new OfflineClickListener(alertDialog)).
                setNegativeButton(R.string.dialog_platform_upgrade_button_quit, new QuitClickListener(alertDialog));
        // Not cancelable, so the back key cannot close it; the user has to choose offline or quit.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Shows the consume warning dialog.
     */
    public static void showConsumeWarning(Context context)
    {
        ReaderDialog alertDialog = null;
        alertDialog = new ReaderDialog(context, 0);

        alertDialog.setTitleText(R.string.consume_warning_title);
        alertDialog.setMessageText(R.string.server_response_7087_7088_7089_7090);
        alertDialog.setMessageLineSpacing();
        // The same dimension is read four times to give equal padding on every side. getDimension
        // returns a float in pixels and the cast truncates it, so 12.75 becomes 12.
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        int paddingTop = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        int paddingRight = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        int paddingBottom = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);

        alertDialog.setMessagePadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // DismissListener only closes this dialog; it posts no handler message and leaves the
        // shared dialog field untouched.
        alertDialog.setPositiveButton(R.string.button_confirm, new DismissListener(alertDialog));
        alertDialog.show();
    }
  
    /**
     * Shows the 7187 warning dialog.
     */
    public static void showWarningDialog(Context c)
    {
        // Same layout and padding as showConsumeWarning, but with the default title and the 7187
        // warning text, closed by DismissOnlyListener.
        ReaderDialog alertDialog = null;
        alertDialog = new ReaderDialog(c, 0);

        alertDialog.setTitleText(R.string.default_title_text);
        alertDialog.setMessageText(R.string.warning_text_7187);
        alertDialog.setMessageLineSpacing();
        int paddingLeft = (int) c.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        int paddingTop = (int) c.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        int paddingRight = (int) c.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        int paddingBottom = (int) c.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);

        alertDialog.setMessagePadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        alertDialog.setPositiveButton(R.string.button_confirm, new DismissOnlyListener(alertDialog));
        alertDialog.show();
    }
    
    /**
     * Loads the login failed alert dialog.
     * 
     * @param responseCode
     *            The response code.
     * @param handlerIn
     *            The handler.
     */
    public static void showLoginFailedDialog(Activity activity, int responseCode, Handler handlerIn)
    {
        View v = null;
        Logger.error("LoginActivity", "loading AlertLoginFailed: " + responseCode);
        // Codes 7076 and 2010 share one branch. 7073 and 7075 each get their own dialog, 7087 to
        // 7090 show the consume warning, and every other code falls to the generic retry/ignore
        // dialog.
        switch (responseCode)
        {
        case 7076:
        case 2010:
            // A dialog is skipped only when the last login type is 3 and the login was not by
            // dynamic password. In that case the code shows a toast, sets the value stored through
            // setEptPassword to the empty string, posts -1, and reopens LoginActivity with
            // verifyPasswordFailed set.
            if (AppPrefs.getLastLoginType() == 3 && !AppPrefs.isDymPwdLogin())
            {
                ToastUtil.showToastResource(activity, R.string.server_response_7076, 0);
                AppPrefs.setEptPassword("");
                handler = handlerIn;
                if (handler != null)
                {
                    handler.sendEmptyMessage(-1);

                }
                // Logs the current call stack so the path that led to this redirect can be traced.
                Logger.info("ShowDialogs", Logger.getStackTraceString(new Throwable()));
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("verifyPasswordFailed", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            }
            else
            {
                handler = handlerIn;
                Logger.info("kdr", "loading showPasswordWrong");
                // dns_dialog_content is one shared layout. Each branch hides the parts it does not
                // use (the title text and the DNS row) and fills alert_offline_text.
                v = LayoutInflater.from(activity).inflate(R.layout.dns_dialog_content, null);
                TextView dnsText = (TextView) v.findViewById(R.id.alert_offline_text);
                TextView dnsTitlsText = (TextView) v.findViewById(R.id.alert_offline_title_text);
                dnsTitlsText.setVisibility(View.GONE);
                SpannableString css = new SpannableString(activity.getString(R.string.accountnumber_password_wrong));
                // The link covers characters 10 to 13 of the wrong-password string, because the
                // end index 14 is exclusive. The string resource must have at least 14 characters,
                // or setSpan throws. Action 1 makes the link reopen LoginActivity with
                // clearEditText set.
                css.setSpan(new ActionLinkSpan(activity, 1), 10, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                dnsText.setText(css);
                // LinkMovementMethod sends taps to the ClickableSpan; without it the text is drawn
                // as a link but ignores clicks.
                dnsText.setMovementMethod(LinkMovementMethod.getInstance());
                v.findViewById(R.id.dns_dialog_dns_layout).setVisibility(View.GONE);
                // A dialog that is already showing is dismissed and released first, so only the
                // newest one is left on screen. One that exists but is hidden is simply replaced.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new ReaderDialog(activity, 2);
                dialog.setTitleText(R.string.login_failed);
                dialog.addContentView(v);
                // The listeners read LoginDialogs.dialog when clicked, so they act on the instance
                // assigned here even though the buttons are set after show.
                dialog.show();
                // Retry posts 1 and opens LoginActivity. Cancel hands the saved account number and
                // password to LoginModel, posts -1 and dismisses.
                dialog.setPositiveButton(R.string.button_retry, new RetryLoginActivityListener(activity));
                dialog.setNegativeButton(R.string.button_cancel, new LogoutClickListener(activity));
            }
            break;
        case 7073:
            handler = handlerIn;
            v = LayoutInflater.from(activity).inflate(R.layout.dns_dialog_content, null);
            TextView authcodeText = (TextView) v.findViewById(R.id.alert_offline_text);
            TextView authcodeTitleText = (TextView) v.findViewById(R.id.alert_offline_title_text);
            authcodeTitleText.setVisibility(View.GONE);
            SpannableString notSetPasswordText = new SpannableString(activity.getString(R.string.not_set_password));
            // Characters 9 to 12 become a link with action 2, which opens WLanRegister; the string
            // must therefore be at least 13 characters long.
            notSetPasswordText.setSpan(new ActionLinkSpan(activity, 2), 9, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            authcodeText.setText(notSetPasswordText);
            authcodeText.setMovementMethod(LinkMovementMethod.getInstance());
            v.findViewById(R.id.dns_dialog_dns_layout).setVisibility(View.GONE);
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new ReaderDialog(activity, 2);
            dialog.setTitleText(R.string.login_failed);
            dialog.addContentView(v);
            dialog.show();
            // Retry posts 1 and opens LoginActivity; cancel posts -1 and dismisses.
            dialog.setPositiveButton(R.string.button_retry, new OpenLoginWithMessageListener(activity));
            dialog.setNegativeButton(R.string.button_cancel, new CancelClickListener());
            break;
        case 7075:
            handler = handlerIn;
            v = LayoutInflater.from(activity).inflate(R.layout.dns_dialog_content, null);
            TextView lockText = (TextView) v.findViewById(R.id.alert_offline_text);
            // Plain text with no span, so this branch sets no movement method.
            lockText.setText(activity.getString(R.string.accountnumber_locked));
            TextView dnsTitleText = (TextView) v.findViewById(R.id.alert_offline_title_text);
            dnsTitleText.setVisibility(View.GONE);
            v.findViewById(R.id.dns_dialog_dns_layout).setVisibility(View.GONE);

            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new ReaderDialog(activity, 2);
            dialog.setTitleText(R.string.login_failed);
            dialog.addContentView(v);
            dialog.show();
            // Cancel posts -2 here instead of -1, which is the only button difference from the
            // 7073 dialog.
            dialog.setPositiveButton(R.string.button_retry, new OpenLoginListener(activity));
            dialog.setNegativeButton(R.string.button_cancel, new CancelListener());
            break;
            
        case 7087:
        case 7088:
        case 7089:
        case 7090:
            // These codes leave the shared handler and dialog alone, because the consume warning
            // manages itself.
            LoginDialogs.showConsumeWarning(activity);
            break;

        default:
            // The activity that CMActivity reports as current, when there is one, replaces the
            // caller's, so the dialog attaches to a visible window. If neither exists, nothing is
            // shown and handler keeps its old value.
            Activity currentActivity = CMActivity.getCurrentActivity();

            if (currentActivity != null)
            {
                activity = currentActivity;
            }
            else if (activity == null)
            {
                break;
            }

            handler = handlerIn;
            v = LayoutInflater.from(activity).inflate(R.layout.dns_dialog_content, null);

            TextView offlineText = (TextView) v.findViewById(R.id.alert_offline_text);
            SpannableString offlineMsg = new SpannableString(activity.getString(R.string.login_fail_text1));
            offlineText.setText(offlineMsg);
            offlineText.setMovementMethod(LinkMovementMethod.getInstance());

            // 打开网络设置
            TextView dnsText = (TextView) v.findViewById(R.id.alert_dns_text);
            // alert_dns_text is made visible only in this branch; it carries the network settings
            // link.
            dnsText.setVisibility(View.VISIBLE);
            SpannableString dnsMsg = new SpannableString(activity.getString(R.string.login_fail_text2));
            // Characters 5 to 8 become a NetworkSettingsLinkSpan. Because the span sits on
            // alert_dns_text and not on alert_offline_text, a tap opens wireless settings rather
            // than airplane mode settings.
            dnsMsg.setSpan(new NetworkSettingsLinkSpan(activity), 5, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            dnsText.setText(dnsMsg);
            dnsText.setMovementMethod(LinkMovementMethod.getInstance());

            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new ReaderDialog(activity, 2);

            dialog.setTitleText(R.string.login_failed);
            dialog.addContentView(v);
            dialog.show();
            // Retry posts 202 and ignore posts -1. Both then set the offline flag, commit and
            // dismiss the shared dialog.
            dialog.setPositiveButton(R.string.button_retry, new RetryClickListener());
            dialog.setNegativeButton(R.string.button_cancel, new IgnoreClickListener());

            // The colors are applied after show from ThemeResources, so all three texts follow the
            // theme's black entry instead of the layout defaults.
            TextView dnsTitlStrText = (TextView) v.findViewById(R.id.alert_offline_title_text);
            if (offlineText != null)
            {
                offlineText.setTextColor(ThemeResources.getThemeColor(R.color.black));
            }
            if (dnsText != null)
                dnsText.setTextColor(ThemeResources.getThemeColor(R.color.black));
            if (dnsTitlStrText != null)
                dnsTitlStrText.setTextColor(ThemeResources.getThemeColor(R.color.black));
            break;
        }
    }


}
