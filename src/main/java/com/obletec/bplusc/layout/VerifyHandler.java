/*
 * Handles the reply to a username check on the register screen, only while the page is
 * USERNAME_PAGE. It stops the countdown, re-enables the action button, closes the progress
 * indicator and sets usernameState from the status code in arg1. "0" gives VERIFY_SUCCESSED, 7072
 * gives REGISTED, and other server codes give VERIFY_FAILED. 7071 opens an error dialog whose
 * retry checks the username again.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class VerifyHandler extends Handler {
    final WLanRegister register;

    VerifyHandler(WLanRegister wlanRegister) {
        super();
        register = wlanRegister;
    }

    public final void handleMessage(Message message) {
    	// The page check comes first, so on other pages the countdown, button and progress
    	// indicator are left as they are.
    	if(register.pageMode != PageMode.USERNAME_PAGE)
    		return;

        register.cancelCountdown();
        register.actionButton.setEnabled(true);

        register.dismissRegisterProgress();

        // The state is reset before the code is read. So the "-1", "-2" and 7071 returns leave the
        // username NOT_VERIFIED, and VerifyFocusListener starts a new check on its next focus
        // gain.
        register.usernameState = RegisterVerifyState.NOT_VERIFIED;

        String statusCode = String.valueOf(message.arg1);

        if(statusCode != null && !statusCode.equalsIgnoreCase("-1")) {
            if(statusCode.equals("-2")) {
            	ToastUtil.showToastWithDuration(register, ErrorMessages.getErrorMessage(statusCode), Toast.LENGTH_SHORT);
            	return;
            }
            if(statusCode != null && statusCode.equalsIgnoreCase("7071")) {
                if(!ErrorDialog.dismissDialogs(register)) {
                    ErrorDialog errorDialog = new ErrorDialog(register);
                    errorDialog.handleError(statusCode, new VerifyResendCallback(this));
                }
                return;
            }
            if(statusCode.equals("0")) {
            	register.usernameState = RegisterVerifyState.VERIFY_SUCCESSED;
            	// With retryRegister set, a successful check resubmits registration, but
            	// only if checkUsernameStatus passes.
            	if(register.retryRegister){
            		Logger.debug("WLanRegister", "Auto Start Register Again");
            		register.startRegister();
            		if(register.checkUsernameStatus()){
            			register.submitUsernameRegister();
            		}
            	}
            } else {
                // Set first, so every code other than 7072 keeps VERIFY_FAILED. A code with no
                // ErrorMessages text, or an empty one, fails without any dialog.
                register.usernameState = RegisterVerifyState.VERIFY_FAILED;
                if(statusCode.equals("7072")) {
                    register.usernameState = RegisterVerifyState.REGISTED;
                    register.showUsernameRegisteredDialog();
                    register.usernameEdit.setFocusable(true);
                } else if(statusCode.equals("7119")) {
                    register.showMessageDialog(register.getString(R.string.default_title_text),
                            register.getString(R.string.server_response_7119));
                    register.usernameEdit.setFocusable(true);
                } else if(ErrorMessages.getErrorMessage(statusCode) != null && !"".equals(ErrorMessages.getErrorMessage(statusCode)))
                    register.showMessageDialog(register.getString(R.string.default_title_text), ErrorMessages.getErrorMessage(statusCode));
            }
        } else {
            ToastUtil.showToastResource(register, R.string.network_error_hint, Toast.LENGTH_LONG);
            return;
        }
        super.handleMessage(message);
    }
}
