/*
 * Handles the server reply to a Weibo unbind request for BindWeiBo, dismissing the dialog first on
 * both reply paths. Only a JSON body whose result field equals "true", ignoring case, clears
 * isBound, refreshes the state, clears the saved token and flag, and shows a toast. Any other body
 * leaves the binding unchanged.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUnbindListener implements com.sina.weibo.sdk.net.h {
	final BindWeiBo activity;
	private WeiboUnbindListener(BindWeiBo activity){
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	WeiboUnbindListener(BindWeiBo activity, byte b) {
		this(activity);
	}

	@Override
	public final void a(String response) {
		activity.dismissDialog();
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				// getString throws JSONException when result is absent, and that exception is
				// logged while the binding stays as it is.
				String result = jsonObj.getString("result");
				if ("true".equalsIgnoreCase(result)) {
					activity.isBound = false;
					activity.updateBindState();
					AppPrefs.setBindWeibo(activity.isBound);
					AppPrefs.setWeiboToken((com.sina.weibo.sdk.a.a_2) null);
					AppPrefs.commit();
					ToastUtil.showToastWithDuration(activity, activity
							.getResources().getString(
									R.string.unbind_sina_success),
							Toast.LENGTH_SHORT);
					Logger.info("BindWeiBo", "unbind success");
				}
			} catch (JSONException e) {
				Logger.info("BindWeiBo", "unbind JSONException");
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void a(com.sina.weibo.sdk.b.c e) {
		activity.dismissDialog();
		Logger.info("BindWeiBo", "unbind onWeiboException");
		e.printStackTrace();
	}
}
