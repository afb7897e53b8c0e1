/*
 * Handles the result of an update check started from ErrorDialog, with the code in arg1. Codes -1
 * and 7071 start a fresh error handling with a ResendCallback that reruns the check after relogin.
 * Code -2 shows a toast. Code 0 parses the response and opens the upgrade screen when an update
 * URL is present. Code 7016 and all other codes do nothing.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;

final class LoginResultHandler extends Handler
{
    final ErrorDialog errorDialog;

    LoginResultHandler(ErrorDialog errorDialog)
    {
        this.errorDialog = errorDialog;
    }   

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// arg1 is turned into text so it matches the string codes handleError uses; for example,
		// 7071 becomes "7071".
		String result = String.valueOf(msg.arg1);
		if(result != null)
		{
			if (result.equalsIgnoreCase("-1")
	                || result.equalsIgnoreCase("7071"))
			{
                // With a non-null context, dismissDialogs closes any open dialog and returns
                // false, so a new error handling always starts here.
                if(!ErrorDialog.dismissDialogs(errorDialog.context))
                {
                    new ErrorDialog(errorDialog.context)
                            .handleError(result,
                                    new ResendCallback(this));
                }
			}
			else if(result.equals("-2"))
	        {
	            ToastUtil.showToastWithDuration(errorDialog.context,
	                    ErrorMessages.getMessage(result), Toast.LENGTH_SHORT);
	        }
	        else if (!result.equalsIgnoreCase("7016"))
	        {
	            if(result.equalsIgnoreCase("0"))
	            {
	                // For code 0, the response data is carried in obj; null data ends the
	                // handling.
	                ResponseData data = (ResponseData)msg.obj;
	                if(data != null)
	                {
	                Register_ClientInfo updateInfo = HttpUtils.parseUpdateInfo(data);
	                String downloadUrl = updateInfo.getUpdateUrl();
	                if(downloadUrl != null)
	                {
	                    // Dialog type 1 is used for a forced update and type 3 for an optional
	                    // one; both pass the URL as update_url.
	                    if (updateInfo.isForceUpdate())
	                    {
	                        Intent intent = new Intent(errorDialog.context,
		                                UpgradeDialog.class);
		                        intent.putExtra(UpgradeDialog.dialogTypeKey,
		                                1);
		                        intent.putExtra("update_url",
		                                downloadUrl);
	                        errorDialog.context.startActivity(intent);
	                    }
	                    else
	                    {
	                        Intent intent = new Intent(errorDialog.context,
		                                UpgradeDialog.class);
		                        intent.putExtra(UpgradeDialog.dialogTypeKey,
		                                3);
	                        intent.putExtra("update_url",
		                                downloadUrl);
	                        errorDialog.context.startActivity(intent);
	                    }
	                }}
	            }
	        }
		}
	}

}
