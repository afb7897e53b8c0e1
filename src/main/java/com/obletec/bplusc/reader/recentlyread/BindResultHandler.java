/*
 * Turns the reply to an unbind request into a broadcast and user feedback. Every branch broadcasts
 * the same intent with showLoadingHint set to false, and success also adds UNBIND_SUCCESS. Codes
 * -1 and 7071 go to an ErrorDialog whose LoginRetryCallback resends the request after a successful
 * login.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class BindResultHandler extends Handler{

	final BindController owner;
	
	BindResultHandler(BindController owner)
	{
		this.owner = owner;
	}
	
	/**
	 * 处理服务器返回请求的结果.
	 * 
	 * @param msg
	 *            服务器返回的结果
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.evnoto.client");
		intent.putExtra("showLoadingHint", false);
		// String.valueOf on an int never yields null, so the string form is always compared.
		final String errorCode = String.valueOf(msg.arg1);
		if (errorCode != null
				&& (errorCode.equalsIgnoreCase("-1") || errorCode
						.equalsIgnoreCase("7071"))) {
			owner.context.sendBroadcast(intent);
			// A new ErrorDialog is created only when dismissDialogs returns false.
			if (!ErrorDialog.dismissDialogs(owner.context)) {
				new ErrorDialog(owner.context).handleError(errorCode, new LoginRetryCallback(this));
			}
		} else if (errorCode.equals("0")) { // 解绑成功
			intent.putExtra("UNBIND_SUCCESS", true);
			owner.context.sendBroadcast(intent);
			ToastUtil.showToastResource(owner.context, R.string.unbind_success, Toast.LENGTH_SHORT);
		} else	{ // 默认提示语
			owner.context.sendBroadcast(intent);
			// ErrorMessages supplies a text for known codes. For an unknown code such as 1234, the
			// toast instead joins the network hint, the first fixed text, "1234" and the second
			// fixed text.
			String tipsStr = ErrorMessages.getMessage(errorCode);
			if (tipsStr != null) {
				ToastUtil.showToastWithDuration(owner.context, tipsStr,Toast.LENGTH_SHORT);
			} else {
				tipsStr = owner.context.getResources().getString(R.string.network_error_hint)
					 + owner.context.getResources().getString(R.string.bookabstract_purchase_fix2)
					 + errorCode
					 + owner.context.getResources().getString(R.string.bookabstract_purchase_fix3);
				ToastUtil.showToastWithDuration(owner.context, tipsStr,Toast.LENGTH_SHORT);
			}
		}
	}
}
