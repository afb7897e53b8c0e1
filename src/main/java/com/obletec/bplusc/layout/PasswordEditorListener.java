/*
 * Starts a password login when the keyboard's Done action is pressed and the account, msisdn and
 * password inputs on LoginActivity all hold text. If any of them is empty, the same action only
 * hides the soft keyboard. Done is always reported as consumed, and every other action is not.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.bplusc.util.TrackLogHelper;

final class PasswordEditorListener implements TextView.OnEditorActionListener
{
    final LoginActivity activity;

    PasswordEditorListener(LoginActivity loginActivity)
    {
	activity = loginActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
	boolean handled = false;

	if (actionId == EditorInfo.IME_ACTION_DONE)
	{
	    handled = true;
	    if (!StringUtil.isEmpty(this.activity.accountInput.getText().toString()) && !StringUtil.isEmpty(this.activity.msisdnInput.getText().toString())
		    && !StringUtil.isEmpty(this.activity.passwordInput.getText().toString()))
	    {
		// The tracking key is the text of code02 followed by timeoutMedium plus one, joined as
		// strings rather than added.
		String ept_resolveUrl = String.valueOf(StatusCodes.code02) + (1 + StatusCodes.timeoutMedium);
		TrackLogHelper.getInstance().logInfo(this.activity, new CallInfo("Service", ept_resolveUrl), "LoginActivity.userPasswordLogin() entered");
		// The static flag is set before userPasswordLogin is called, so it is already true while
		// that call runs.
		LoginActivity.loginStarted = true;
		this.activity.userPasswordLogin();
	    }
	    else
	    {
		// 键盘处理
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
		{
		    View focusedView = activity.getCurrentFocus();
		    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	    }
	}
	// Return false if you have not consumed the action and want
	// the default behavior to proceed.
	return handled;
    }
}
