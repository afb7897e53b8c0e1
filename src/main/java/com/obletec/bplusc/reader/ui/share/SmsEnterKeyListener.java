/*
 * Closes the soft keyboard when Enter is pressed in the recipient input and consumes that key;
 * every other key passes through.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SmsEnterKeyListener implements android.view.View.OnKeyListener {
	final ShareSMSActivity activity;
	SmsEnterKeyListener(ShareSMSActivity activity){
		this.activity = activity;
	}
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		 boolean ret = false;
	        //判断触发源
	        if (keyCode == KeyEvent.KEYCODE_ENTER) {
	        	InputMethodManager imm = (InputMethodManager) activity.contactInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
	        	imm.hideSoftInputFromWindow(activity.contactInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            ret = true;
	        }
	        return ret;
	    }
}
