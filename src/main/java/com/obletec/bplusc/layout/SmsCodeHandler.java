/*
 * Handles results for SMSCodeRetrievePassword. Every message first dismisses and clears the
 * progress dialog. what = 110 then goes to handleRequestResult with the whole message, and any
 * other what goes to handleResponse with arg1 as a string. The buttons are enabled again last.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class SmsCodeHandler extends Handler {
	final SMSCodeRetrievePassword activity;
	
	SmsCodeHandler(SMSCodeRetrievePassword activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
    	SMSCodeRetrievePassword.dismissProgressDialog(activity);
    	SMSCodeRetrievePassword.clearProgressDialog(activity);
        String status = String.valueOf(msg.arg1);
        Logger.debug("CMActivity", "mHandleResultHandler status = " + status);
        int actionStatus = msg.what;
        if (110 == actionStatus) {
        	activity.handleRequestResult(msg);
        } else {
        	activity.handleResponse(status, actionStatus);
        }
        SMSCodeRetrievePassword.enableButtons(activity);
    }
}
