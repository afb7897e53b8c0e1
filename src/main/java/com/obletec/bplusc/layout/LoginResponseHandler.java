/*
 * Handles the reply to a login request sent through this handler. Only a message with what 17 and
 * arg1 0 is acted on. Its ResponseData is parsed into a table, and the table's bindPayMsisdn and
 * downloadCodeRate entries set the bound-number flag and the listen-book download quality in
 * AppPrefs.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.util.Logger;

import java.util.Hashtable;

/**
 * 请求的回复
 */
final class LoginResponseHandler extends Handler
{
    final LoginActivity activity;

    LoginResponseHandler(LoginActivity loginActivity)
    {
	activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
	Logger.info("LoginActivity", "send request call back already");
	switch (message.what)
	{
	case 17:
	    // 数据加载完成
	    if (message.arg1 == 0)
	    {
		Hashtable userInfoTable = new Hashtable();
		userInfoTable = UserInfoParser.getInstance().parseUserInfo(((ResponseData) message.obj));
		String downloadCodeRate = (String) userInfoTable.get("downloadCodeRate");
		String bindPayMsisdn = (String) userInfoTable.get("bindPayMsisdn");
		// Only a present, non-empty number marks the account as bound; a missing or empty one
		// clears the flag.
		if (bindPayMsisdn != null && !"".equals(bindPayMsisdn))
		{
		    AppPrefs.setBindNumber(true);
		}
		else
		{
		    AppPrefs.setBindNumber(false);
		}
		if (downloadCodeRate != null)
		{
		    try
		    {
			// A rate that is not a valid integer is printed and skipped, leaving the stored
			// quality unchanged.
			int code_rate = Integer.parseInt(downloadCodeRate);
			AppPrefs.setListenbookDownloadQuality(code_rate);
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
		    }
		}
	    }
	}
    }
}
