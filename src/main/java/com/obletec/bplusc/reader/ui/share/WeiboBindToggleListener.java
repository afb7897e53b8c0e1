/*
 * Toggles the Weibo binding from one button. With no network it only shows a toast; otherwise it
 * calls unbind when isBound is true and bind when it is false.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

final class WeiboBindToggleListener implements android.view.View.OnClickListener {
	final BindWeiBo activity;
	WeiboBindToggleListener(BindWeiBo activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtil.showToastWithDuration(activity, activity
					.getResources().getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
		} else {
			if (activity.isBound) {
				activity.unbind();
			} else {
				activity.bind();
			}
		}
	}
}
