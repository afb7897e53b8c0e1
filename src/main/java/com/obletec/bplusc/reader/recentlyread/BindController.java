/*
 * Sends an unbind request for the pay number through UnbindPayMsisdnPresenter and lets
 * BindResultHandler react to the reply. The handler is built once and shared by every presenter
 * this controller creates. Calling unbind() cancels and drops the current presenter, and
 * LoginRetryCallback rebuilds it when needed.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/**
 * 解绑视图控制器。
 */
public final class BindController {
	
	/**
	 * Presenter.
	 */
	UnbindPayMsisdnPresenter presenter;

	/**
	 * Handler来处理服务器返回的信息.
	 */
	Handler handler;
	
	Context context;
	
	public BindController(Context context)
	{
		// Created before any request, so every presenter built by bind() or LoginRetryCallback
		// reports to the same BindResultHandler.
		this.handler = new BindResultHandler(this);
		this.context = context;
	}
	
	/**
	 * 解绑.
	 */
	public void bind() {
		// With no network, the user only sees a hint and no presenter is created.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtil.showToastResource(context, R.string.network_error_hint,Toast.LENGTH_SHORT);
		} else {
			presenter = new UnbindPayMsisdnPresenter(handler);
			presenter.sendRequest((Bundle) null);
		}
	}
	
	/**
	 * Cancels any pending request and clears the presenter; calling it again, or before bind(),
	 * does nothing.
	 */
	public void unbind(){
		if(presenter != null){
			presenter.cancel();
			presenter = null;
		}
	}
}
