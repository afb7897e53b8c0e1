/*
 * Receives Weibo SDK results for BindWeiBo. The Bundle method builds accessToken from the returned
 * values. If accessToken.a() is true, it stores the token, marks the account bound, refreshes the
 * bind state and saves the flag. Otherwise it shows a failure toast when the values carry a code.
 * The no-argument method shows a cancel toast, and the exception method only logs.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class WeiboAuthListener implements com.sina.weibo.sdk.a.d {
	final BindWeiBo activity;
	WeiboAuthListener(BindWeiBo activity){
		this.activity = activity;
	}
	@Override
	public final void a(Bundle values) {
		activity.accessToken = com.sina.weibo.sdk.a.a_2.a(values);

		if (activity.accessToken.a()) {
			// 保存 Token
			
			AppPrefs.setWeiboToken(activity.accessToken);
			activity.isBound = true;
			activity.updateBindState();
			AppPrefs.setBindWeibo(activity.isBound);
			// Committed after both setters, so the token and the bound flag are saved together.
			AppPrefs.commit();
			ToastUtil.showToastWithDuration(
					activity,
					activity.getResources().getString(
							R.string.bind_sina_success), Toast.LENGTH_SHORT);
			Logger.info("BindWeiBo", "bind success");
		} else {
			String code = values.getString("code");
			Logger.info("BindWeiBo", "bind fail code = " + code);
			// A failure without a code shows no toast and is only logged.
			if (!TextUtils.isEmpty(code)) {
				String message = activity.getString(R.string.bindweibo_fail);
				ToastUtil.showToastWithDuration(activity, message, Toast.LENGTH_SHORT);	
			}
		}
	}

	@Override
	public final void a() {
		ToastUtil.showToastWithDuration(activity,
				activity.getString(R.string.cancel_bind), Toast.LENGTH_SHORT);
	}
	@Override
	public final void a(com.sina.weibo.sdk.b.c e) {
		Logger.info("BindWeiBo", "bind onWeiboException");
		e.printStackTrace();
	}
}
