/*
 * Handles the reply to a username registration submit on the register screen. Every message first
 * closes the progress indicator and re-enables the action button. After that, only what 104 is
 * read, and only while the page is USERNAME_PAGE. The status code in arg1, as a decimal string,
 * picks the outcome. Success moves on to the security question page. Error codes show a toast or
 * dialog and mostly request a new captcha. 7071 opens an error dialog whose retry resubmits the
 * registration.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class RegisterHandler extends Handler {
    final WLanRegister register;

    RegisterHandler(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    public final void handleMessage(Message message) {
        register.dismissRegisterProgress();
        // The button is re-enabled before the page check, so it comes back even when the reply is
        // dropped.
        register.actionButton.setEnabled(true);
        if(register.pageMode != PageMode.USERNAME_PAGE)
            return;

        // Any other what value goes straight to the default Handler handling.
        switch (message.what) {
        case 104:
            String statusCode = String.valueOf(message.arg1);
            // Only "-1" skips this block and reaches the network error toast below; every path
            // inside returns or breaks first.
            if(statusCode != null && !statusCode.equalsIgnoreCase("-1")) {
                // -2 shows its ErrorMessages text as a short toast and returns without requesting
                // a new captcha.
                if(statusCode.equals("-2")) {
                    ToastUtil.showToastWithDuration(register, ErrorMessages.getErrorMessage(statusCode), Toast.LENGTH_SHORT);
                    return;
                }
                if(statusCode != null && statusCode.equalsIgnoreCase("7071")) {
                    if(!ErrorDialog.dismissDialogs(register)) {
                        ErrorDialog errorDialog = new ErrorDialog(register);
                        errorDialog.handleError(statusCode, new RegisterRetryCallback(this));
                    }
                    return;
                }
                // Success order: track the event, show the toast, hide the keyboard, finish the
                // screen, then open the security question page.
                if(statusCode.equals("0")) {
                    register.startTrackOnEvent("rate_reg_regSucess", "");
                    if (register.pageMode == PageMode.USERNAME_PAGE)
                        ToastUtil.showToastResource(register,
                                R.string.register_success_info,
                                Toast.LENGTH_LONG);
                    register.hideSoftKeyboard();
                    register.finish();
                    register.startSecurityQuestion();
                    break;
                } else {
                    // 7072 shows the register_response_7072 dialog and lets the username field
                    // take focus again. It then fetches a new captcha with the code field cleared.
                    if(statusCode.equalsIgnoreCase("7072")) {
                        if (register.pageMode == PageMode.USERNAME_PAGE) {
                            register.showMessageDialog(register.getString(R.string.default_title_text),
                                  register.getString(R.string.register_response_7072));
                            register.usernameEdit.setFocusable(true);
                            register.verificationCodeEdit.setText("");
                            register.requestCaptcha();
                        }
                        return;
                    }else if(statusCode.equalsIgnoreCase("2010") || statusCode.equalsIgnoreCase("4002")){
                    	ToastUtil.showToastResource(register, R.string.wlan_error_message_2010_accountnumber_illegal, Toast.LENGTH_LONG);
                    	return;
                    }else if(statusCode.equalsIgnoreCase("7110")){
                        register.showMessageDialog(register.getString(R.string.default_title_text),
                                register.getString(R.string.server_response_7110));
                        register.verificationCodeEdit.setText("");
                        register.requestCaptcha();
                        register.verificationCodeEdit.setFocusable(true);
                        return;
                    }else {
                        // Codes with an ErrorMessages text get that text as a toast. Codes without
                        // one get the generic wlan_register_failed dialog. Then the code field is
                        // cleared, a new captcha is requested, and the switch breaks to the
                        // default handling.
                        if((statusCode != null) && (ErrorMessages.getErrorMessage(statusCode) != null)) {
                            ToastUtil.showToastWithDuration(register, ErrorMessages.getErrorMessage(statusCode), Toast.LENGTH_SHORT);
                            register.verificationCodeEdit.setText("");
                            register.requestCaptcha();
                        } else {
                            if (register.pageMode == PageMode.USERNAME_PAGE) {
                                register.showMessageDialog(register.getString(R.string.default_title_text),
                                        register.getString(R.string.wlan_register_failed));
                                register.verificationCodeEdit.setText("");
                                register.requestCaptcha();
                            }
                        }
                        break;
                    }
                }
            }
            // Reached only for "-1": arg1 = -1 gives "-1", the block above is skipped, and the
            // long network error toast shows.
            ToastUtil.showToastResource(register, R.string.network_error_hint, Toast.LENGTH_LONG);
            return;

        default:
            break;
        }
        super.handleMessage(message);
    }
}
