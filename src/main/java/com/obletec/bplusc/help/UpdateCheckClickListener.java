/*
 * Starts an update check from the about page. Without a network it only shows a toast; otherwise
 * it shows progress and sends a request through a new CheckUpdatePresenter bound to
 * about.checkUpdateHandler.
 */
package com.obletec.bplusc.help;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 检查更新点击事件处理类
 */
final class UpdateCheckClickListener implements View.OnClickListener
{
	final HelpAbout about;

	UpdateCheckClickListener( HelpAbout about)
	{
		this.about = about;
	}

	@Override
	public final void onClick( View v)
	{
		// 判断网络是否可用
		if ( !NetworkManager.getInstance().isNetworkAvailable())
		{
			ToastUtil.showToastWithDuration(about, about.getString(R.string.network_error_hint), 1);
		}
		else
		{
			about.showProgress();

			// A fresh presenter is made on each click and stored on HelpAbout, so
			// LoginResendCallback can resend through the same one.
			about.checkUpdatePresenter = new CheckUpdatePresenter( about.checkUpdateHandler);
			about.checkUpdatePresenter.sendRequest( (Bundle)null);
		}
	}
}
