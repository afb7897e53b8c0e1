/*
 * Handles the Done action from the login form. If the account, password or verify field is empty,
 * it only hides the keyboard. Otherwise it logs the attempt, sets the shared loginStarted flag and
 * calls startLogin on the activity. Any other action returns false, so the editor's default
 * handling runs.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;

final class LoginEditorActionListener implements TextView.OnEditorActionListener
{
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId,
            KeyEvent event)
    {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            // Any one empty field is enough to skip the login; in that case only the keyboard
            // closes.
            if (StringUtil.isEmpty(activity.accountInput.getText()
                    .toString())
                    || StringUtil.isEmpty(activity.passwordInput.getText()
                            .toString())
                    || StringUtil.isEmpty(activity.verifyInput.getText()
                            .toString()))
            {
                InputMethodManager inputMethodManager = ((InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE));

                if (inputMethodManager.isActive())
                {
                    // The focused view supplies the window token needed to hide the keyboard.
                    inputMethodManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), 0);
                }
            }
            else
            {
                String logMessage = StatusCodes.logPrefix
                        + (StatusCodes.loginLogBase + 1);
                TrackLogHelper.getInstance().logInfo(activity,
                        new CallInfo("Service", logMessage),
                        "LoginActivity.userPasswordLogin() entered");

                // Set before startLogin, so the flag is already true while the login runs.
                LoginActivity.loginStarted = true;

                activity.startLogin();
            }

            // Done is consumed in both cases, so the editor does not apply its own Done behaviour.
            handled = true;
        }

        return handled;
    }
}
