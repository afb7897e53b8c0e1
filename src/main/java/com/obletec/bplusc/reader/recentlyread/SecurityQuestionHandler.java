/*
 * Handles replies for the security-question screen and hides the progress view on every path. When
 * CancelListener has set loaded, the reply is dropped and the flag is reset. Otherwise codes -1
 * and 7071 open an ErrorDialog that resubmits after login. Replies to request codes 80 and 81 are
 * handled by their result code.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class SecurityQuestionHandler extends Handler {

	final MySpaceSetSecurityQuestionActivity parent;
	
	SecurityQuestionHandler(MySpaceSetSecurityQuestionActivity parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		int requestCode  = msg.what;
		
		// The flag is cleared so only one reply is dropped after a cancel.
		if(parent.loaded)
		{
			parent.hideProgress();
			parent.loaded = false;
		}
		else
		{
			String errorCode = String.valueOf(msg.arg1);
	
			// 开始判断错误码是否为Session过期.
			if (errorCode != null
					&& (errorCode.equalsIgnoreCase("-1") || errorCode
							.equalsIgnoreCase("7071"))) {
				parent.hideProgress();
				if (!ErrorDialog.dismissDialogs(parent))
					new ErrorDialog(parent).handleError(errorCode, new SecurityQuestionRetryCallback(this));
			} else {
				// cancel progress view
				parent.hideProgress();
	
				switch (requestCode) {
				// Result 0 resets state, confirms and closes. Result 7155 resets state and posts
				// ShowViewRunnable to show the setup layout. Any other result shows an error and
				// closes.
				case 80:
					if (errorCode.equals("0")) {
						MySpaceSetSecurityQuestionActivity.resetSecurityState(parent);
						ToastUtil.showToastWithDuration(parent, 
								parent.getResources().getString(R.string.already_set_security_question), Toast.LENGTH_LONG);
						parent.finish();
					} else if (errorCode.equals("7155")) {
						MySpaceSetSecurityQuestionActivity.resetSecurityState(parent);
						parent.handler.post(new ShowViewRunnable(this));
					}
					else
					{
						MySpaceSetSecurityQuestionActivity.showErrorToast(parent, errorCode);
						parent.finish();
					}
					break;
				// On success the question display is posted to the UI handler. On failure only a
				// toast is shown and the screen stays open.
				case 81:
					if ("0".equals(errorCode)) {
						parent.handler.post(new QaDisplayRunnable(this));
					} else {
						MySpaceSetSecurityQuestionActivity.showErrorToast(parent, errorCode);
					}
					break;
				default:
					break;
				}
			} 
		}
	}
}
